// Stand-in for Android-PickerView's com.contrarywind.interfaces.IPickerViewData (the wheelview
// module of Bigkoo/Android-PickerView), which no registry here serves: an item that gives the
// picker its own text; other items show their toString().
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
