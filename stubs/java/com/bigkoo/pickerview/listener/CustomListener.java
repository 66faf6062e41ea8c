// Stand-in for Android-PickerView's com.bigkoo.pickerview.listener.CustomListener
// (Bigkoo/Android-PickerView), which no registry here serves: handed the inflated custom layout of
// setLayoutRes so the caller wires its own buttons.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
