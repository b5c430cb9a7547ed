package com.quanolor.memorandum;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingPreference {
  public   static final String KEY_HIDE_SETTING_ENTRY = "hide_setting_entry";

    public  static SharedPreferences getSp(Context context) {
        // Every settings reader and writer must use this same "setting" file.
        return context.getSharedPreferences("setting", Context.MODE_PRIVATE);
    }
}
