// Stand-in for Android-PickerView's com.bigkoo.pickerview.listener.OnOptionsSelectListener
// (Bigkoo/Android-PickerView), which no registry here serves: receives the chosen index of each
// column and the view the picker was shown for.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
