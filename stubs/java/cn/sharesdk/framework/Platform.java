// Stand-in for ShareSDK's cn.sharesdk.framework.Platform (see ShareSDK.java): showUser reports
// onError unless a test set a profile with ShareSDK.setProfile, then onComplete with it.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class Platform {
    /** ShareSDK's action code for "get user info". */
    private static final int ACTION_USER_INFOR = 8;

    private final String name;
    private final PlatformDb db;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
        this.db = new PlatformDb(name);
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void showUser(String account) {
        if (listener == null) return;
        Map<String, String> profile = ShareSDK.getProfile(name);
        if (profile == null) {
            listener.onError(this, ACTION_USER_INFOR, new IllegalStateException(name + " sign-in is not available"));
        } else {
            listener.onComplete(this, ACTION_USER_INFOR, new HashMap<String, Object>(profile));
        }
    }
}
