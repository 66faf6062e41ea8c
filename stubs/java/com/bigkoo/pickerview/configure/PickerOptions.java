// Stand-in for Android-PickerView's com.bigkoo.pickerview.configure.PickerOptions
// (Bigkoo/Android-PickerView), which no registry here serves: what OptionsPickerBuilder collects
// for the OptionsPickerView it builds (only the settings this stand-in uses).
package com.bigkoo.pickerview.configure;

import android.content.Context;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

public class PickerOptions {
    public Context context;
    public OnOptionsSelectListener optionsSelectListener;

    /** A custom layout (0 for the plain top bar) and the listener that wires it. */
    public int layoutRes;
    public CustomListener customListener;

    /** The indexes first selected in each column. */
    public int option1;
    public int option2;
    public int option3;

    public boolean cancelable = true;

    /** The plain top bar's title, colours (0 keeps the default) and title size in sp (0: default). */
    public String textContentTitle = "";
    public int textColorTitle;
    public int textSizeTitle;
    public int bgColorTitle;
    public int bgColorWheel;
    public int textColorConfirm;
    public int textColorCancel;
}
