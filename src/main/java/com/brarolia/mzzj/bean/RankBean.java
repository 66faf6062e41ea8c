/*
 * Maps a ranking response into a list of ranked entries under data plus one separate entry under
 * my_data, using Jackson bean accessors. The outer type skips unknown JSON keys. The two nested
 * types carry nearly the same five fields, but DataBean holds ranking as an int while MyDataBean
 * holds it as a String, so the same key binds to different Java types depending on where it
 * appears. All three types are Serializable, so a decoded result can be passed as one object
 * graph.
 */
package com.brarolia.mzzj.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RankBean implements Serializable {


    /**
     * Stays null when the response has no data key, so code that iterates it must check for that
     * first.
     */
    private List<DataBean> data;

    /**
     * Bound through the getMy_data/setMy_data accessors, whose names give the JSON key my_data.
     */
    private MyDataBean my_data;

    public List<DataBean> getData() {
        return data;
    }

    public MyDataBean getMy_data() {
        return my_data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setMy_data(MyDataBean my_data) {
        this.my_data = my_data;
    }

    /**
     * The ignore-unknown setting is declared on the outer class only, so extra keys inside each
     * list element follow the ObjectMapper's own configuration.
     */
    public static class DataBean implements Serializable {
        private String count;
        private String head_img;
        private String nickname;
        /**
         * Primitive int, so it stays 0 when the key is absent and an absent rank reads the same as
         * rank 0.
         */
        private int ranking;
        private String user_id;

        public String getCount() {
            return count;
        }

        public String getHead_img() {
            return head_img;
        }

        public String getNickname() {
            return nickname;
        }

        public int getRanking() {
            return ranking;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public void setHead_img(String head_img) {
            this.head_img = head_img;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setRanking(int ranking) {
            this.ranking = ranking;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }
    }

    public static class MyDataBean implements Serializable {
        private String count;
        private String head_img;
        private String nickname;
        /**
         * Kept as a String, unlike DataBean.ranking, so the raw value is stored as sent with no
         * numeric conversion here; it is null when absent.
         */
        private String ranking;
        private String user_id;

        public String getCount() {
            return count;
        }

        public String getHead_img() {
            return head_img;
        }

        public String getNickname() {
            return nickname;
        }

        public String getRanking() {
            return ranking;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public void setHead_img(String head_img) {
            this.head_img = head_img;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setRanking(String ranking) {
            this.ranking = ranking;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }
    }
}
