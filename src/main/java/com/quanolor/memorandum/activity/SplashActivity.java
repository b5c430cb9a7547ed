/*
 * Runs the launch sequence. onCreate shows UserRule's consent dialog when it still needs showing,
 * and otherwise goes straight to the permission check. After the user agrees, agree starts
 * analytics and runs the same check. The check collects each ad permission not yet granted; if any
 * are missing and UserRule allows asking now, UserRule shows its prompt, which calls back
 * requestPermission or continueWithPermission. Whatever the outcome, the flow ends by opening
 * MainActivity and finishing the splash.
 */
package com.quanolor.memorandum.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.quanolor.memorandum.UserRule;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: asks for consent on the first run, then for the ad permissions, then opens the
 * notes list.
 */
public class SplashActivity extends Activity implements UserRule.Callback {

    private static final String[] AD_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private UserRule mUserRule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserRule = new UserRule(this, this);
        if (mUserRule.needShow()) {
            mUserRule.show();
        } else {
            checkAdPermission();
        }
    }

    private void checkAdPermission() {
        List<String> lackedPermission = new ArrayList<String>();
        for (String permission : AD_PERMISSIONS) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                lackedPermission.add(permission);
            }
        }
        // With nothing lacking, or when UserRule holds the prompt back, the list opens without a
        // prompt.
        if (!lackedPermission.isEmpty() && mUserRule.canRequestAdPermissionNow()) {
            mUserRule.showRequestAdPermissionDialog(lackedPermission);
        } else {
            continueWithPermission();
        }
    }

    @Override
    public void requestPermission(List<String> lackedPermission) {
        requestPermissions(lackedPermission.toArray(new String[0]), 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Granted and denied results are treated alike: the launch only moves on.
        continueWithPermission();
    }

    @Override
    public void continueWithPermission() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void agree() {
        // App ran this before the user agreed; now the consent is stored.
        PrivacyHelper.initIfGranted(this);
        checkAdPermission();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mUserRule.onDestroy();
    }
}
