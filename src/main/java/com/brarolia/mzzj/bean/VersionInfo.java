/*
 * Holds five String fields that Jackson fills through the setters. Each JSON key is matched to the
 * name Jackson derives from the getter, so getCurrent_version_update reads the key
 * current_version_update. Keys not declared here are skipped because of ignoreUnknown, and any key
 * the response leaves out keeps its field null.
 */
package com.brarolia.mzzj.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The newest app version the server offers, as the update check reads it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VersionInfo {
    /**
     * Kept as text; nothing here compares it with the installed version.
     */
    private String newversion;
    private String current_version_update;
    private String updtype;
    private String updurl;
    private String updinfo;

    public String getNewversion() {
        return newversion;
    }

    public void setNewversion(String newversion) {
        this.newversion = newversion;
    }

    public String getCurrent_version_update() {
        return current_version_update;
    }

    public void setCurrent_version_update(String current_version_update) {
        this.current_version_update = current_version_update;
    }

    public String getUpdtype() {
        return updtype;
    }

    public void setUpdtype(String updtype) {
        this.updtype = updtype;
    }

    public String getUpdurl() {
        return updurl;
    }

    public void setUpdurl(String updurl) {
        this.updurl = updurl;
    }

    public String getUpdinfo() {
        return updinfo;
    }

    public void setUpdinfo(String updinfo) {
        this.updinfo = updinfo;
    }
}
