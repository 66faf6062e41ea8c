package com.brarolia.mzzj.bean;

import com.contrarywind.interfaces.IPickerViewData;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A brand qualification type (资质类型): its id and title. The type picker of AddBrandActivity
 * shows the title.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ZiZhiBean implements Serializable, IPickerViewData {
    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getPickerViewText() {
        return title;
    }
}
