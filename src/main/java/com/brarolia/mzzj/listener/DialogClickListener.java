package com.brarolia.mzzj.listener;

import android.view.View;

/**
 * Receives the button clicks of a dialog. Dialogs call {@link #onClick}; a listener overrides it
 * or its other name, {@link #onViewClick}.
 */
public interface DialogClickListener {
    default void onClick(View view, Object data) {
        onViewClick(view, data);
    }

    default void onViewClick(View view, Object data) {
    }
}
