package com.brarolia.mzzj.bean;

/**
 * A chat message kept on the device (ChatDbManager): the sender's head picture, the text, the
 * merchant the conversation is with, the time (epoch milliseconds as text) and the side:
 * {@link #TYPE_RECEIVED} from the merchant, {@link #TYPE_SENT} by the user.
 */
public class ChatBean {
    public static final int TYPE_RECEIVED = 1;
    public static final int TYPE_SENT = 2;

    private final String headImg;
    private final String content;
    private final String userId;
    private final String time;
    private final int type;

    public ChatBean(String headImg, String content, String userId, String time, int type) {
        this.headImg = headImg;
        this.content = content;
        this.userId = userId;
        this.time = time;
        this.type = type;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getContent() {
        return content;
    }

    public String getUserId() {
        return userId;
    }

    public String getTime() {
        return time;
    }

    public int getType() {
        return type;
    }
}
