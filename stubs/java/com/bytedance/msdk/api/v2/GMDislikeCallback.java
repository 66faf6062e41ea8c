// Stand-in for GroMore's com.bytedance.msdk.api.v2.GMDislikeCallback (the GroMore / CSJ mediation
// ad SDK), an ad service that can't be had here: the user's answer to an ad's "not interested" menu.
package com.bytedance.msdk.api.v2;

public interface GMDislikeCallback {
    void onShow();

    void onSelected(int position, String value);

    void onCancel();

    void onRefuse();
}
