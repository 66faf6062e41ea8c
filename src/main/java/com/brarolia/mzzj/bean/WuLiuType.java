package com.brarolia.mzzj.bean;

import com.contrarywind.interfaces.IPickerViewData;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A courier the merchant can ship a prize with: its name and code. The courier picker shows the
 * name.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WuLiuType implements IPickerViewData {
    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
