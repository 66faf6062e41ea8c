package com.brarolia.mzzj.app;

import android.app.Application;
import android.content.Context;

import com.brarolia.mzzj.bean.ShareSettingBean;
import com.brarolia.mzzj.bean.UserInfo;
import com.brarolia.mzzj.bean.WSXCBean;
import com.brarolia.mzzj.db.dao.UserInfoDao;
import com.brarolia.mzzj.util.DensityUtil;
import com.brarolia.mzzj.util.SpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: holds the signed-in user, the login state and the app config the start-up
 * requests bring; stores the app's version name (SpUtils "KEY_VERSION").
 */
public class AMTApplication extends Application {
    private static AMTApplication instance;
    private static UserInfo userInfo;
    private static boolean loggedIn;
    private static ShareSettingBean appConfig;
    private static ArrayList<WSXCBean> goodsList = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        userInfo = null;
        appConfig = null;
        goodsList = new ArrayList<>();
        // A signed-in user stays signed in across starts: take the account back from the
        // local table.
        if ((boolean) SpUtils.get("KEY_IS_LOGIN", false)) {
            List<UserInfo> users = UserInfoDao.getInstance().queryByUserId((String) SpUtils.get("KEY_LOGIN_USERID", "0"));
            if (!users.isEmpty()) userInfo = users.get(0);
        }
        loggedIn = userInfo != null;
        // The version the settings and about screens show.
        SpUtils.put("KEY_VERSION", DensityUtil.getVersionName(this));
    }

    public static AMTApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    /** The signed-in user; while nobody is signed in, a blank user (no user id). */
    public static UserInfo getUserInfo() {
        return userInfo != null ? userInfo : new UserInfo();
    }

    /** Sets the user and keeps the change in the local account table, which a start reads. */
    public static void setUserInfo(UserInfo user) {
        userInfo = user;
        if (user != null) UserInfoDao.getInstance().insert(user);
    }

    public static void saveUserInfo(UserInfo user) {
        setUserInfo(user);
    }

    public static void setLoggedIn(boolean isLoggedIn) {
        loggedIn = isLoggedIn;
    }

    public static void setLogin(boolean isLogin) {
        setLoggedIn(isLogin);
    }

    public static ShareSettingBean getAppConfig() {
        return appConfig;
    }

    public static void setAppConfig(ShareSettingBean config) {
        appConfig = config;
    }

    // ---- the goods the album screens picked, handed to WsGoodSettingActivity ----

    public static void setCopyList(ArrayList<WSXCBean> list) {
        goodsList = list;
    }

    public static void setWsxcBeans(ArrayList<WSXCBean> list) {
        setCopyList(list);
    }

    public static ArrayList<WSXCBean> getGoodsList() {
        return goodsList;
    }

    /** Empties the picked goods, in the list the screens show. */
    public static void clearGoodsList() {
        goodsList.clear();
    }

    public static void clearCache() {
        clearGoodsList();
    }

    public static void resetCopyState() {
        clearGoodsList();
    }
}
