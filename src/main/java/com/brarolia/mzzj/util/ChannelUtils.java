package com.brarolia.mzzj.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.brarolia.mzzj.app.AMTApplication;

/**
 * The build's distribution channel ("huawei", "oppo", "vivo", ...): the {@code channel}
 * meta-data of the manifest's application element, or "" when there is none.
 */
public class ChannelUtils {

    public static String getChannel() {
        Context context = AMTApplication.getContext();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object channel = metaData == null ? null : metaData.get("channel");
            return channel == null ? "" : channel.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
