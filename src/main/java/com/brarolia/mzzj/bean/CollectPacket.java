/*
 * Holds a record of id, name, user_id, favorites_count and is_private read by Jackson from JSON,
 * skipping unknown keys.
 */
package com.brarolia.mzzj.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CollectPacket {
    /**
     * The count arrives and stays a string; parse it before comparing or adding.
     */
    private String favorites_count;
    private String id;
    /**
     * A primitive int, so a missing key reads as 0.
     */
    private int is_private;
    private String name;
    private String user_id;

    public String getFavorites_count() {
        return favorites_count;
    }

    public String getId() {
        return id;
    }

    public int getIs_private() {
        return is_private;
    }

    public String getName() {
        return name;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setFavorites_count(String favorites_count) {
        this.favorites_count = favorites_count;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_private(int is_private) {
        this.is_private = is_private;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
