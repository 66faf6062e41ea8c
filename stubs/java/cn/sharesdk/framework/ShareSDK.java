// Stand-in for ShareSDK (MobTech, cn.sharesdk.framework.ShareSDK), a sign-in/share service that
// can't be had here. Sign-in reports failure unless a test's own call sets a profile:
//   ShareSDK.setProfile(Wechat.NAME, map)  - showUser then reports onComplete with that map, and
//                                           getPlatform(name).getDb().get(key) answers from it
//                                           ("unionid", "nickname", "icon", "gender").
//   ShareSDK.setProfile(name, null)        - back to failure (onError).
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
    private static final Map<String, Platform> platforms = new HashMap<>();
    private static final Map<String, Map<String, String>> profiles = new HashMap<>();

    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = new Platform(name);
            platforms.put(name, platform);
        }
        return platform;
    }

    /** Test hook: the profile the platform signs in with; null removes it. */
    public static synchronized void setProfile(String name, Map<String, String> profile) {
        if (profile == null) {
            profiles.remove(name);
        } else {
            profiles.put(name, new HashMap<>(profile));
        }
    }

    static synchronized Map<String, String> getProfile(String name) {
        return profiles.get(name);
    }
}
