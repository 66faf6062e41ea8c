// Stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb (see ShareSDK.java): the signed-in
// user's fields, answered from the profile a test set with ShareSDK.setProfile (else null).
package cn.sharesdk.framework;

import java.util.Map;

public class PlatformDb {
    private final String platformName;

    PlatformDb(String platformName) {
        this.platformName = platformName;
    }

    public String get(String key) {
        Map<String, String> profile = ShareSDK.getProfile(platformName);
        return profile == null ? null : profile.get(key);
    }
}
