package com.brarolia.mzzj.listener;

import android.view.View;

/**
 * Receives the button clicks of a dialog.
 */
public interface DialogClickListener {
    void onClick(View view, Object data);
}
