/*
 * Lets the user hide the settings entry and open the two agreement pages. The switch is loaded
 * from KEY_HIDE_SETTING_ENTRY in the shared "setting" file and writes back to it on every toggle.
 * MainActivity reads the same key in onResume to make its settings button transparent. The two
 * links open WebViewActivity with index 0 or 1.
 */
package com.quanolor.memorandum;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.quanolor.memorandum.activity.R;
import com.quanolor.memorandum.activity.WebViewActivity;

public class SettingActivity extends AppCompatActivity {

  /**
   * Preferences from SettingPreference.getSp, kept in a field so the switch listener can write to
   * them.
   */
  SharedPreferences  sp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_setting_activity);

        sp=SettingPreference.getSp(this);
        SwitchCompat settingSwitch=findViewById(R.id.setting_switch);
        // The default false means that on first use the entry is shown and the switch starts off.
        settingSwitch.setChecked(sp.getBoolean(SettingPreference.KEY_HIDE_SETTING_ENTRY,false));
        settingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The toast appears only when hiding. MainActivity only sets the button's alpha to
                // 0 and leaves it clickable, so the hidden spot can still be tapped to reach this
                // page.
                if(isChecked){
                    Toast.makeText(SettingActivity.this, "隐藏后可通过点击主页左上角进入本页面", Toast.LENGTH_LONG).show();
                }
                // apply() updates the in-memory value at once, so MainActivity's onResume sees the
                // new state as soon as the user goes back.
                sp.edit().putBoolean(SettingPreference.KEY_HIDE_SETTING_ENTRY,isChecked).apply();
            }
        });


        findViewById(R.id.user_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = WebViewActivity.createIntent(SettingActivity.this,0);
                startActivity(intent);
            }
        });
        findViewById(R.id.privacy_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = WebViewActivity.createIntent(SettingActivity.this,1);
                startActivity(intent);
            }
        });
    }
}
