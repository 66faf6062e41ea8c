/*
 * Pairs a user (user_id, nickname, head_img, wx) with a prize grade and prize name, filled by
 * Jackson through the setters. Unknown keys are skipped, and the class is Serializable with no
 * serialVersionUID declared.
 */
package com.brarolia.mzzj.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PrizeHit implements Serializable {
    private String user_id;
    private String nickname;
    private String head_img;
    private String wx;
    /**
     * An int, so an absent key reads as 0 and cannot be told apart from a sent 0.
     */
    private int prize_grade;
    private String prize_name;

    public String getHead_img() {
        return head_img;
    }

    public String getNickname() {
        return nickname;
    }

    public int getPrize_grade() {
        return prize_grade;
    }

    public String getPrize_name() {
        return prize_name;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getWx() {
        return wx;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPrize_grade(int prize_grade) {
        this.prize_grade = prize_grade;
    }

    public void setPrize_name(String prize_name) {
        this.prize_name = prize_name;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setWx(String wx) {
        this.wx = wx;
    }
}
