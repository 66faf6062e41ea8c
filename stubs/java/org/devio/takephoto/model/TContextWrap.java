// Stand-in for TakePhoto's org.devio.takephoto.model.TContextWrap (crazycodeboy/TakePhoto), which
// no registry here serves: the screen a crop result goes back to.
package org.devio.takephoto.model;

import android.app.Activity;

public class TContextWrap {
    private final Activity activity;

    public static TContextWrap of(Activity activity) {
        return new TContextWrap(activity);
    }

    private TContextWrap(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
