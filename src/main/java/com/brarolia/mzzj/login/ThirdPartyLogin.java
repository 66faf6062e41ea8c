package com.brarolia.mzzj.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * Third-party sign-in through ShareSDK (WeChat): asks the platform for the user's profile and
 * relays complete / error / cancel to the {@link LoginCallback} on the main thread. The profile
 * is then read from {@code ShareSDK.getPlatform(name).getDb()}.
 */
public class ThirdPartyLogin {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String platformName;
    private LoginCallback callback;

    public void setPlatform(String platformName) {
        this.platformName = platformName;
    }

    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    public void start(Activity activity) {
        Platform platform = ShareSDK.getPlatform(platformName);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform plat, int action, HashMap<String, Object> data) {
                mainHandler.post(() -> callback.onComplete(plat.getName(), data));
            }

            @Override
            public void onError(Platform plat, int action, Throwable t) {
                mainHandler.post(() -> callback.onError());
            }

            @Override
            public void onCancel(Platform plat, int action) {
                mainHandler.post(() -> callback.onCancel());
            }
        });
        platform.showUser(null);
    }

    public void login(Activity activity) {
        start(activity);
    }
}
