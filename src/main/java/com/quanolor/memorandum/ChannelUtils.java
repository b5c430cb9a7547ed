/*
 * Reads the UMENG_CHANNEL string from the application's manifest meta-data. It returns "*" when
 * there is no meta-data bundle, when the value is missing or empty, or when the lookup throws.
 */
package com.quanolor.memorandum;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

public class ChannelUtils {

    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            //从apk包中获取
            Bundle b = info.metaData;
            if (b != null) {
                String channel = b.getString("UMENG_CHANNEL");
                // TextUtils.isEmpty treats a missing key (getString returns null) the same as an
                // empty value, so callers never receive null or "".
                if (!TextUtils.isEmpty(channel)) {
                    return channel;
                }
            }
            return "*";
        } catch (Exception e) {
            e.printStackTrace();
            return "*";
        }
    }


}
