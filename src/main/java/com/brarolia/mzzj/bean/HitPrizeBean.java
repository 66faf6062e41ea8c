/*
 * Holds a prize result decoded from JSON by Jackson as four lists: is_prize, whose entries are the
 * nested IsPrizeBean, and one_prize, two_prize and three_prize, whose elements are of type Prize.
 * OnePrizeBean, TwoPrizeBean and ThreePrizeBean share one shape of five string fields with
 * accessors. Every class here implements Serializable, so the object and its is_prize entries can
 * travel together through Java serialization. None declares a serialVersionUID, so the JVM
 * computes it from the class structure, and a field change invalidates earlier serialized copies.
 */
package com.brarolia.mzzj.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * Unknown top-level keys are skipped; a missing list key leaves its field null rather than an
 * empty list, so callers need a null check before iterating.
 */
@JsonIgnoreProperties( ignoreUnknown = true)
public class HitPrizeBean implements Serializable {
    private List<IsPrizeBean> is_prize;
    private List<Prize> one_prize;
    private List<Prize> three_prize;
    private List<Prize> two_prize;

    /**
     * List getters return the stored list itself, so changes a caller makes to it show up in this
     * object.
     */
    public List<IsPrizeBean> getIs_prize() {
        return is_prize;
    }

    public List<Prize> getOne_prize() {
        return one_prize;
    }

    public List<Prize> getThree_prize() {
        return three_prize;
    }

    public List<Prize> getTwo_prize() {
        return two_prize;
    }

    /**
     * Setters keep the caller's list reference, so later changes to that list also change this
     * bean.
     */
    public void setIs_prize(List<IsPrizeBean> is_prize) {
        this.is_prize = is_prize;
    }

    public void setOne_prize(List<Prize> one_prize) {
        this.one_prize = one_prize;
    }

    public void setThree_prize(List<Prize> three_prize) {
        this.three_prize = three_prize;
    }

    public void setTwo_prize(List<Prize> two_prize) {
        this.two_prize = two_prize;
    }

    public static class IsPrizeBean  implements Serializable{

        /**
         * Code 中奖码
         */
        private String code;
        private String cover_img;
        /**
         * Prize_grade 奖次
         */
        private String prize_grade;
        /**
         * Prize_name 奖品名
         */
        private String prize_name;

        public String getCode() {
            return code;
        }

        public String getCover_img() {
            return cover_img;
        }

        public String getPrize_grade() {
            return prize_grade;
        }

        public String getPrize_name() {
            return prize_name;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setCover_img(String cover_img) {
            this.cover_img = cover_img;
        }

        public void setPrize_grade(String prize_grade) {
            this.prize_grade = prize_grade;
        }

        public void setPrize_name(String prize_name) {
            this.prize_name = prize_name;
        }
    }

    /**
     * Has the same five fields as TwoPrizeBean and OnePrizeBean, but the three are separate
     * classes, each with its own copies of the accessors, so a field added to one does not appear
     * in the others.
     */
    public static class ThreePrizeBean implements Serializable {

        private String head_img;
        private String nickname;
        private String prize_grade;
        private String prize_name;
        private String user_id;

        public String getHead_img() {
            return head_img;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPrize_grade() {
            return prize_grade;
        }

        public String getPrize_name() {
            return prize_name;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setHead_img(String head_img) {
            this.head_img = head_img;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setPrize_grade(String prize_grade) {
            this.prize_grade = prize_grade;
        }

        public void setPrize_name(String prize_name) {
            this.prize_name = prize_name;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }


    }

    /**
     * Matches ThreePrizeBean field for field, so a record of either class carries head_img,
     * nickname, prize_grade, prize_name and user_id as text.
     */
    public static class TwoPrizeBean implements Serializable {

        private String head_img;
        private String nickname;
        private String prize_grade;
        private String prize_name;
        private String user_id;

        public String getHead_img() {
            return head_img;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPrize_grade() {
            return prize_grade;
        }

        public String getPrize_name() {
            return prize_name;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setHead_img(String head_img) {
            this.head_img = head_img;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setPrize_grade(String prize_grade) {
            this.prize_grade = prize_grade;
        }

        public void setPrize_name(String prize_name) {
            this.prize_name = prize_name;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }


    }

    /**
     * The third class of this shape; its five fields are strings that stay null when their key is
     * absent.
     */
    public static class OnePrizeBean implements Serializable {
        private String head_img;
        private String nickname;
        private String prize_grade;
        private String prize_name;
        private String user_id;

        public String getHead_img() {
            return head_img;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPrize_grade() {
            return prize_grade;
        }

        public String getPrize_name() {
            return prize_name;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setHead_img(String head_img) {
            this.head_img = head_img;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setPrize_grade(String prize_grade) {
            this.prize_grade = prize_grade;
        }

        public void setPrize_name(String prize_name) {
            this.prize_name = prize_name;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

    }


}
