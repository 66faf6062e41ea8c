/*
 * Holds one prize-draw record that Jackson fills from JSON, and it is marked Serializable. The top
 * level carries the draw's ids, titles, counters, time strings and int status codes. Three nested
 * classes model the list of prize tiers, the user record and the template entries. Every member is
 * a private field with a plain getter and setter, so no value is checked, derived or kept in step
 * with another, and a caller reads back exactly what was set. Jackson matches JSON keys through
 * these accessors, so renaming a getter or setter changes the key it reads.
 */
package com.brarolia.mzzj.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import org.devio.takephoto.model.TImage;

/**
 * Unknown JSON keys are skipped instead of failing. A key that is absent leaves String and List
 * fields null, int fields 0 and boolean false. No serialVersionUID is declared, so Java
 * serialization derives one from the class's shape, and an object serialized before a field change
 * will not read back after it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Prize implements Serializable {
    private String id;
    private String task_id;
    private String merchant_id;
    private String title;
    private String user_id;
    /**
     * type, like status, save_type, draw_type, collar_prize and is_attention below, is a raw int
     * code that this class never interprets or range-checks, and a value of 0 cannot be told apart
     * from a missing key.
     */
    private int type;
    private String img;
    /**
     * create_time, time_tran and draw_time are kept as the text received, with no parsing or
     * time-zone handling here, so a caller comparing times must parse them itself.
     */
    private String create_time;
    private String nickname;
    /**
     * nickname, head_img and is_attention repeat fields of the UserBean held in user, but they are
     * separate fields: setting one copy never updates the other.
     */
    private String head_img;
    private int attention_num;
    private String time_tran;
    private String photo;
    /**
     * Template entries, each an int type with a data string; null rather than empty when the key
     * is absent.
     */
    private List<TemplateBean> template;
    /**
     * A File rather than a URL string like cover_img. Java serialization of a File carries only
     * its path, not the image bytes.
     */
    private File coverImageFile;
    private int join_count;//参与人数
    /**
     * draw_count, join_num, release_num and count are independent ints; none is computed from
     * join_count or from the size of the prize list.
     */
    private int draw_count;
    /**
     * prize_number, prize_name, prize_grade, cover_img, collar_prize and photo share their names
     * with PrizeBean fields. The same JSON keys therefore fill either the single prize at this
     * level or each entry of the prize list, depending on where they sit in the JSON.
     */
    private int prize_number;
    private List<PrizeBean> prize;//奖项数组
    private String prize_name;//奖品名称
    private int prize_grade;
    private String cover_img;//封面图片
    private int join_num;
    private int release_num;
    private int count;
    private int status;
    private String number;
    private int save_type;
    private int draw_type;
    private int collar_prize;
    private int is_attention;
    private String draw_time;//开奖时间
    /**
     * TImage entries from the takephoto library. Jackson reaches this field only through
     * getTImageList and setTImageList, so its property name comes from those accessors and not
     * from the m-prefixed field.
     */
    private List<TImage> mTImageList;
    private String code;
    /**
     * Ids for the first, second and third prize tiers, held as three fields beside the prize list;
     * nothing keeps them in step with the list's entries.
     */
    private String one_prize_id;
    private String two_prize_id;
    private String three_prize_id;
    private String next_id;
    /**
     * template_id and template_title sit beside the template list with no link to it in this
     * class.
     */
    private String template_id;
    private String template_title;
    private UserBean user;
    /**
     * Read through isCheck() and written through setCheck(), so Jackson names this property check.
     * A JSON key spelled isCheck is therefore skipped as unknown rather than read.
     */
    private boolean isCheck;

    public int getAttention_num() {
        return attention_num;
    }

    public String getCode() {
        return code;
    }

    public int getCollar_prize() {
        return collar_prize;
    }

    public int getCount() {
        return count;
    }

    public File getCoverImageFile() {
        return coverImageFile;
    }

    public String getCover_img() {
        return cover_img;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getDraw_count() {
        return draw_count;
    }

    public String getDraw_time() {
        return draw_time;
    }

    public int getDraw_type() {
        return draw_type;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public int getIs_attention() {
        return is_attention;
    }

    public int getJoin_count() {
        return join_count;
    }

    public int getJoin_num() {
        return join_num;
    }

    public String getMerchant_id() {
        return merchant_id;
    }

    public String getNext_id() {
        return next_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getNumber() {
        return number;
    }

    public String getOne_prize_id() {
        return one_prize_id;
    }

    public String getPhoto() {
        return photo;
    }

    public List<PrizeBean> getPrize() {
        return prize;
    }

    public int getPrize_grade() {
        return prize_grade;
    }

    public String getPrize_name() {
        return prize_name;
    }

    public int getPrize_number() {
        return prize_number;
    }

    public int getRelease_num() {
        return release_num;
    }

    public int getSave_type() {
        return save_type;
    }

    public int getStatus() {
        return status;
    }

    public List<TImage> getTImageList() {
        return mTImageList;
    }

    public String getTask_id() {
        return task_id;
    }

    public List<TemplateBean> getTemplate() {
        return template;
    }

    public String getTemplate_id() {
        return template_id;
    }

    public String getTemplate_title() {
        return template_title;
    }

    public String getThree_prize_id() {
        return three_prize_id;
    }

    public String getTime_tran() {
        return time_tran;
    }

    public String getTitle() {
        return title;
    }

    public String getTwo_prize_id() {
        return two_prize_id;
    }

    public int getType() {
        return type;
    }

    public UserBean getUser() {
        return user;
    }

    public String getUser_id() {
        return user_id;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setAttention_num(int attention_num) {
        this.attention_num = attention_num;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCollar_prize(int collar_prize) {
        this.collar_prize = collar_prize;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCoverImageFile(File coverImageFile) {
        this.coverImageFile = coverImageFile;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setDraw_count(int draw_count) {
        this.draw_count = draw_count;
    }

    public void setDraw_time(String draw_time) {
        this.draw_time = draw_time;
    }

    public void setDraw_type(int draw_type) {
        this.draw_type = draw_type;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setIs_attention(int is_attention) {
        this.is_attention = is_attention;
    }

    public void setJoin_count(int join_count) {
        this.join_count = join_count;
    }

    public void setJoin_num(int join_num) {
        this.join_num = join_num;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public void setNext_id(String next_id) {
        this.next_id = next_id;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setOne_prize_id(String one_prize_id) {
        this.one_prize_id = one_prize_id;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setPrize(List<PrizeBean> prize) {
        this.prize = prize;
    }

    public void setPrize_grade(int prize_grade) {
        this.prize_grade = prize_grade;
    }

    public void setPrize_name(String prize_name) {
        this.prize_name = prize_name;
    }

    public void setPrize_number(int prize_number) {
        this.prize_number = prize_number;
    }

    public void setRelease_num(int release_num) {
        this.release_num = release_num;
    }

    public void setSave_type(int save_type) {
        this.save_type = save_type;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTImageList(List<TImage> TImageList) {
        mTImageList = TImageList;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public void setTemplate(List<TemplateBean> template) {
        this.template = template;
    }

    public void setTemplate_id(String template_id) {
        this.template_id = template_id;
    }

    public void setTemplate_title(String template_title) {
        this.template_title = template_title;
    }

    public void setThree_prize_id(String three_prize_id) {
        this.three_prize_id = three_prize_id;
    }

    public void setTime_tran(String time_tran) {
        this.time_tran = time_tran;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTwo_prize_id(String two_prize_id) {
        this.two_prize_id = two_prize_id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * One prize tier inside Prize.prize. It also skips unknown keys, and an absent int field stays
     * 0.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PrizeBean implements Serializable{
        private int collar_prize;
        private String cover_img;
        private String id;
        private String merchant_id;
        private String photo;
        /**
         * A plain int grade, never checked against the parent's one_prize_id, two_prize_id or
         * three_prize_id.
         */
        private int prize_grade;
        private String prize_name;
        private int prize_number;

        public int getCollar_prize() {
            return collar_prize;
        }

        public String getCover_img() {
            return cover_img;
        }

        public String getId() {
            return id;
        }

        public String getMerchant_id() {
            return merchant_id;
        }

        public String getPhoto() {
            return photo;
        }

        public int getPrize_grade() {
            return prize_grade;
        }

        public String getPrize_name() {
            return prize_name;
        }

        public int getPrize_number() {
            return prize_number;
        }

        public void setCollar_prize(int collar_prize) {
            this.collar_prize = collar_prize;
        }

        public void setCover_img(String cover_img) {
            this.cover_img = cover_img;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setMerchant_id(String merchant_id) {
            this.merchant_id = merchant_id;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public void setPrize_grade(int prize_grade) {
            this.prize_grade = prize_grade;
        }

        public void setPrize_name(String prize_name) {
            this.prize_name = prize_name;
        }

        public void setPrize_number(int prize_number) {
            this.prize_number = prize_number;
        }
    }

    /**
     * The user record nested under Prize.user, holding qq, tel, wx and sign as plain Strings. user
     * is null when its key is missing, so reading these through getUser() needs a null check
     * first.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class UserBean implements Serializable{
        private String head_img;
        private String id;
        /**
         * Separate from Prize.is_attention; each is filled only from its own level of the JSON.
         */
        private int is_attention;
        private String nickname;
        private String qq;
        private String sign;
        private String tel;
        private String wx;

        public String getHead_img() {
            return head_img;
        }

        public String getId() {
            return id;
        }

        public int getIs_attention() {
            return is_attention;
        }

        public String getNickname() {
            return nickname;
        }

        public String getQq() {
            return qq;
        }

        public String getSign() {
            return sign;
        }

        public String getTel() {
            return tel;
        }

        public String getWx() {
            return wx;
        }

        public void setHead_img(String head_img) {
            this.head_img = head_img;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIs_attention(int is_attention) {
            this.is_attention = is_attention;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setQq(String qq) {
            this.qq = qq;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public void setWx(String wx) {
            this.wx = wx;
        }
    }

    /**
     * One template entry: type is an int code and data its String payload. Nothing here interprets
     * data by type, so code that decodes data must branch on type itself.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class TemplateBean implements Serializable{
        private String data;
        private int type;

        public String getData() {
            return data;
        }

        public int getType() {
            return type;
        }

        public void setData(String data) {
            this.data = data;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
