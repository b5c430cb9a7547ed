/*
 * Gates first use behind a consent dialog and throttles an ad-permission dialog, keeping both
 * flags in the private "user_rule" preferences. The host checks needShow() and calls show(). In
 * that dialog, agreeing stores "agreed" and calls Callback.agree(), while quitting finishes the
 * host activity. canRequestAdPermissionNow() and showRequestAdPermissionDialog() share the
 * "last_show_ad_dialog_time" timestamp, and the dialog's buttons lead to continueWithPermission or
 * requestPermission. Only one dialog is tracked at a time; each show method dismisses the previous
 * one first, and the host should call onDestroy.
 */
package com.quanolor.memorandum;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quanolor.memorandum.activity.R;
import com.quanolor.memorandum.activity.WebViewActivity;

import java.util.List;

public class UserRule {
    Activity mActivity;
    SharedPreferences mSharedPreferences;
    Callback mCallback;

    /**
     * Holds whichever dialog was shown last. It is overwritten by each show method and never reset
     * to null, so dismiss() may act on an already closed dialog.
     */
    AlertDialog mAlertDialog;
    public UserRule(Activity activity,Callback callback){
        mActivity = activity;
        mSharedPreferences = mActivity.getSharedPreferences("user_rule",Context.MODE_PRIVATE);
        mCallback = callback;
    }

    /**
     * Returns true until the agree button has stored "agreed"; quitting stores nothing, so the
     * dialog returns on the next launch.
     */
    public boolean needShow(){
        boolean hasAgree = mSharedPreferences.getBoolean("agreed",false);
        if (hasAgree){
            return false;
        }else {
            return true;
        }
    }

    private static final String str1 = "欢迎使用《苹果备忘录》！\n" +
            "\n" +
            "为了保护您的隐私和使用安全，请您务必仔细阅读我们的";
    private static final String strUserRule = "《用户协议》";
    private static final String str2 = "和";
    private static final String strPrivacy = "《隐私政策》";

    private static final String str3 = "。\n" +
            "\n" +
            "1.我们会遵循隐私政策收集、使用信息，但不会因您同意了隐私政策而进行强制捆绑式收集信息; \n" +
            "2.相关权限均不会默认开启，只有经过您明示授权后才会在实现功能或服务时使用。\n" +
            "\n" +
            " 请您在确认充分理解并同意后使用此应用。感谢！";

    public void show(){
        // Dismissing first keeps a repeated call from stacking a second dialog over the first.
        dismiss();
        View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_user_rule_dialog,null);
         TextView tvDesc = view.findViewById(R.id.description);

        // Span offsets are computed from the piece lengths. Both titles are six characters and the
        // joiner is one, so the agreement link covers [len(str1), len(str1)+6) and the privacy
        // link covers [len(str1)+7, len(str1)+13). Editing any piece shifts the spans with it.
        SpannableStringBuilder userRuleString = new SpannableStringBuilder(str1+strUserRule+str2+strPrivacy+str3);
        userRuleString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = WebViewActivity.createIntent(mActivity,0);
                mActivity.startActivity(intent);

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Keeps the theme's link colour but removes the default underline.
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        },str1.length(),str1.length()+strUserRule.length()
                ,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        userRuleString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = WebViewActivity.createIntent(mActivity,1);
                // This adds a "type" extra of 1 on top of the index given to createIntent; the
                // agreement span sets no such extra.
                intent.putExtra("type",1);
                mActivity.startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        },str1.length()+strUserRule.length()+str2.length()
                ,str1.length()+strUserRule.length()+str2.length()+strPrivacy.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvDesc.setText(userRuleString);
        // Without LinkMovementMethod the clickable spans would be drawn but would not receive
        // taps.
        tvDesc.setMovementMethod(LinkMovementMethod.getInstance());

        TextView tvQuit = view.findViewById(R.id.quit);
        tvQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // Finishing the host without storing anything leaves needShow() true.
                mActivity.finish();
            }
        });

        TextView tvAgree = view.findViewById(R.id.agree);
        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // The flag is saved before the callback runs, so a needShow() call inside agree()
                // already returns false.
                mSharedPreferences.edit().putBoolean("agreed",true).apply();
                mCallback.agree();

            }
        });

        // Because the dialog is not cancelable, back presses and outside taps cannot close it;
        // only its two buttons or dismiss() can.
        mAlertDialog = new AlertDialog.Builder(mActivity).setView(view).setCancelable(false).show();

    }

    public void onDestroy(){
        dismiss();
    }

    /**
     * Any exception from closing is printed and ignored, so this can be called at any time,
     * including from onDestroy.
     */
    private void dismiss(){
        if (mAlertDialog!=null){
            try {
                mAlertDialog.dismiss();
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }


    //距上次弹出广告权限对话框是否已超过两天
    public boolean canRequestAdPermissionNow() {
        // With no stored time the default 0 makes the elapsed span enormous, so the first check
        // returns true.
        long lastRequestTime = mSharedPreferences.getLong("last_show_ad_dialog_time",0);
        // 1000*60*60*24*2 is 172,800,000 ms (two days), which fits in an int; the subtraction
        // itself is done in long.
        if ((System.currentTimeMillis()-lastRequestTime)>1000*60*60*24*2) {
           return true;
        }else {
            return false;
        }
    }
    public void showRequestAdPermissionDialog(final List<String> lackedPermission){
        dismiss();
        // The time is recorded as soon as the dialog opens, whichever button is pressed later, so
        // the two-day wait counts from showing rather than answering.
        mSharedPreferences.edit().putLong("last_show_ad_dialog_time",System.currentTimeMillis()).apply();
        View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_ad_permission_dialog,null);
        TextView tvQuit = view.findViewById(R.id.quit);
        tvQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // The quit button skips the request and lets the host continue with the
                // permissions it already has.
                mCallback.continueWithPermission();
            }
        });

        TextView tvAgree = view.findViewById(R.id.agree);
        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // The same list passed in is handed back unchanged, so the host decides which
                // permissions to request.
                mCallback.requestPermission(lackedPermission);
            }
        });
        mAlertDialog = new AlertDialog.Builder(mActivity).setView(view).setCancelable(false).show();
    }


    /**
     * Implemented by the host. agree() follows the consent dialog, and the other two methods are
     * the two outcomes of the ad-permission dialog.
     */
    public interface Callback{
        void requestPermission(List<String> lackedPermission);
        void continueWithPermission();
        void agree();
    }

}
