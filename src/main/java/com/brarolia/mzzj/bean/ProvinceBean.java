package com.brarolia.mzzj.bean;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * A province of the area picker's first column (read from the city.json asset).
 */
public class ProvinceBean implements IPickerViewData {
    private final String name;

    public ProvinceBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
