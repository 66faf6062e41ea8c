package com.brarolia.mzzj.listener;

import android.view.View;

/**
 * Receives the clicks that ClickUtils binds; {@code data} is what the caller attached, if anything.
 */
public interface OnViewClickListener {
    void onViewClick(View v, Object data);
}
