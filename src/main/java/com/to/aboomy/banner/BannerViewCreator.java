package com.to.aboomy.banner;

import android.content.Context;
import android.view.View;

/**
 * Makes the page view of one banner item; {@link Banner} asks it for each page, copies included.
 */
public interface BannerViewCreator {
    View createView(Context context, int index, Object data);
}
