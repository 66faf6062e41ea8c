// Stand-in for ShareSDK's WeChat platform, cn.sharesdk.wechat.friends.Wechat (see
// cn/sharesdk/framework/ShareSDK.java); only its name is used.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
