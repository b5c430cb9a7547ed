package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics client, whose real one sends usage data to its maker's servers.
 * It sends nothing anywhere: it only keeps the channel it was initialised with.
 */
public class MobclickAgent {
    /** The channel given to init, or null while analytics is not initialised. */
    public static String initChannel;

    public static void init(Context context, String channel) {
        initChannel = channel;
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
