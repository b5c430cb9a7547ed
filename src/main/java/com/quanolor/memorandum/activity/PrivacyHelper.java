package com.quanolor.memorandum.activity;

import android.content.Context;

import com.quanolor.memorandum.ChannelUtils;
import com.umeng.analytics.MobclickAgent;

public class PrivacyHelper {
    /**
     * Initialises analytics only once the user has agreed in UserRule's consent dialog.
     */
    public static void initIfGranted(Context context) {
        if (context.getSharedPreferences("user_rule", Context.MODE_PRIVATE).getBoolean("agreed", false)) {
            MobclickAgent.init(context, ChannelUtils.getChannel(context));
        }
    }
}
