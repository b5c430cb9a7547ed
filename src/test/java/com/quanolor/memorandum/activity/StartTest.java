/*
 * Tests the first-run flow and provides helpers that NotesTest reuses to reach the notes list.
 * launch starts the activity the manifest marks as launcher, next builds the activity that another
 * one just asked to start after checking its class, and click presses a view in the newest dialog.
 * The tests observe state through the user_rule preferences and MobclickAgent.initChannel: the
 * consent links, quitting, agreeing with the permission prompt, and later starts.
 */
package com.quanolor.memorandum.activity;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Starts the launcher activity as Android does: from the manifest's MAIN/LAUNCHER intent. */
    static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Taking the class from the launch intent tests the manifest's launcher entry instead of
        // naming SplashActivity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /** Starts the activity that from has just asked for, checking that it is the expected one. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> expected) {
        // Robolectric removes this intent from its queue, so successive calls see successive
        // starts.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup();
    }

    static void click(int id) {
        // Acts on whichever dialog opened last, so callers must click in the order the dialogs
        // appear.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** Agrees to the consent, quits the ad-permission prompt and lands on the notes list. */
    static ActivityController<MainActivity> startNotesList() throws Exception {
        Activity splash = launch();
        // The first click agrees in the consent dialog; the permission prompt that follows is
        // dismissed with quit, and the list still opens.
        click(R.id.agree);
        click(R.id.quit);
        return next(splash, MainActivity.class);
    }

    static void assertDocument(Activity from, String title, String file) throws Exception {
        WebViewActivity page = next(from, WebViewActivity.class).get();
        assertEquals(title, page.getSupportActionBar().getTitle());
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("file:///android_asset/" + file, shadowOf(webView).getLastLoadedUrl());
        // The \A delimiter matches only at the start of input, so next returns the whole asset,
        // which must mention the title.
        assertTrue(new Scanner(page.getAssets().open(file), "UTF-8").useDelimiter("\\A").next().contains(title));
    }

    @Test
    public void consentLinksOpenAgreementAndPrivacyPages() throws Exception {
        Activity splash = launch();
        TextView description = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.description);
        // The description holds two clickable spans: the agreement first, then the privacy policy.
        ClickableSpan[] links = ((Spanned) description.getText()).getSpans(0, description.length(), ClickableSpan.class);
        links[0].onClick(description);
        assertDocument(splash, "用户协议", "user_agreement.html");
        links[1].onClick(description);
        assertDocument(splash, "隐私政策", "privacy_policy.html");
    }

    @Test
    public void quitFinishesWithoutConsentAndTheNextStartAsksAgain() throws Exception {
        Activity splash = launch();
        Dialog consent = ShadowDialog.getLatestDialog();
        click(R.id.quit);
        assertTrue(splash.isFinishing());
        assertFalse(consent.isShowing());
        // Quitting stores nothing, so the next launch shows a new consent dialog.
        assertFalse(splash.getSharedPreferences("user_rule", 0).contains("agreed"));
        launch();
        assertNotSame(consent, ShadowDialog.getLatestDialog());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.description));
    }

    @Test
    public void agreeStartsAnalyticsThenThePromptRequestsTheLackedPermissions() throws Exception {
        // Clearing initChannel and re-running the application's onCreate checks that analytics
        // stays off while consent is missing.
        MobclickAgent.initChannel = null;
        RuntimeEnvironment.getApplication().onCreate();
        assertNull(MobclickAgent.initChannel);
        Activity splash = launch();
        click(R.id.agree);
        assertTrue(splash.getSharedPreferences("user_rule", 0).getBoolean("agreed", false));
        // Agreeing starts analytics at once with the app's channel.
        assertEquals("yingyonghui", MobclickAgent.initChannel);
        // The newest dialog is now the permission prompt, which has no description view.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.description));
        click(R.id.agree);
        String[] permissions = {READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE};
        assertArrayEquals(permissions, shadowOf(splash).getLastRequestedPermission().requestedPermissions);
        // Both permissions are denied (-1), yet the splash still opens the list.
        splash.onRequestPermissionsResult(0, permissions, new int[]{-1, -1});
        next(splash, MainActivity.class);
    }

    @Test
    public void laterStartsSkipConsentAndThePromptForTwoDays() throws Exception {
        // After a first run that agreed, a fresh application start initialises analytics from the
        // stored consent.
        startNotesList();
        MobclickAgent.initChannel = null;
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals("yingyonghui", MobclickAgent.initChannel);
        Dialog prompt = ShadowDialog.getLatestDialog();
        Activity splash = launch();
        // A launch right after shows no new dialog and goes straight to the list, since the prompt
        // was shown moments ago.
        assertSame(prompt, ShadowDialog.getLatestDialog());
        next(splash, MainActivity.class);
        // Backdating the prompt's stored time by three days makes the next launch show the prompt
        // again, without the consent dialog.
        splash.getSharedPreferences("user_rule", 0).edit()
                .putLong("last_show_ad_dialog_time", System.currentTimeMillis() - 3 * 24 * 3600 * 1000L).apply();
        launch();
        assertNotSame(prompt, ShadowDialog.getLatestDialog());
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.description));
    }
}
