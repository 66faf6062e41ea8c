package com.to.aboomy.banner;

import android.view.View;

/**
 * Told of a tap on a banner page, with the item's real position (0 to item count - 1).
 */
public interface OnBannerItemClickListener {
    void onItemClick(View view, int position);
}
