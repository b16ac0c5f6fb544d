/*
 * Splash screen that waits one second, then shows a consent dialog while the consent flag is set.
 * Next it requests location and storage permissions, starts push services and opens either the
 * guide pages on first start or the main activity. The dialog text carries two links that open
 * NVMainActivity on the agreement or policy page. Each step hands control to the next through
 * callbacks, and only getHome finishes this activity.
 */
package com.ralrera.parking.parkinguser;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.ralrera.parking.parkinguser.push.AppIntentService;
import com.ralrera.parking.parkinguser.push.AppPushService;
import com.ralrera.parking.parkinguser.session.SessionUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.lang.reflect.Field;
import java.util.List;

public class WelcomeActivity extends AppCompatActivity {

    /**
     * Any exception from checkPolicy, such as a failed reflection lookup, falls back to the
     * permission request so that startup still continues.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            try {
                checkPolicy();
            }catch(Exception e){
                getPermission();
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_welcome);
        // This single delayed message drives the handler above, keeping the splash layout on
        // screen for one second.
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    protected void onDestroy() {
        // Left within the first second: the consent check must not run on a finished screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void getHome() {
        Class gotoWhere;
        // The first launch goes to GuidePageActivity and clears the flag at once, so every later
        // launch goes straight to NVMainActivity.
        boolean isFirstStart = SessionUtil.getFirstStart(this, "firstStart");
        if (isFirstStart) {
            SessionUtil.saveFirstStart(this, "firstStart", false);
            gotoWhere = GuidePageActivity.class;
        } else {
            gotoWhere = NVMainActivity.class;
        }

        Intent intent = new Intent(WelcomeActivity.this, gotoWhere);
        startActivity(intent);
        // Finishing removes the splash, so pressing Back on the next screen does not return here.
        finish();
    }

    private void checkPolicy() throws Exception {
        // While this returns true the dialog is shown; agreeing sets it to false, so later
        // launches go straight to permissions.
        boolean checkPolicy = SessionUtil.getCheckPolicy(this, "firstStart");
        if (checkPolicy) {
            AlertDialog dialog =  new AlertDialog.Builder(this)
                    .setTitle("温馨提示")
                    .setMessage("")
                    .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SessionUtil.setCheckPolicy(WelcomeActivity.this,"firstStart", false);
                            getPermission();
                        }
                    })
                    .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining ends the whole process, not just this activity.
                            System.exit(0);
                        }
                    }).create();
            dialog.show();
            // AlertDialog offers no getter for its message TextView, so reflection reads the
            // private mAlert controller and then its mMessageView. This runs after show(), once
            // the dialog's views exist.
            Field field = AlertDialog.class.getDeclaredField("mAlert");
            field.setAccessible(true);
            // 获取mAlert对象
            Object mAlert = field.get(dialog);
            // 获取mAlert对象中的mMessageView字段
            Field mMessage = mAlert.getClass().getDeclaredField("mMessageView");
            mMessage.setAccessible(true);
            // 强制设置字段修改权限还可行
            TextView mMessageView = (TextView) mMessage.get(mAlert);
            mMessageView.setText(getClickableSpan());
            // Without LinkMovementMethod the ClickableSpans would only render and would not
            // respond to taps.
            mMessageView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            getPermission();
        }
    }

    private SpannableString getClickableSpan() {
        SpannableString spanStr = new SpannableString(
                "欢迎使用云泊APP！在您使用我们的产品/服务时，需要连接移动网络或WLAN，产生的流量费用请咨询当地运营商。云泊为了更好保护您的隐私和信息安全，根据国家相关法律规定和国家定制了《云泊用户协议》、《云泊隐私保护政策》，请在使用前务必仔细阅读并透彻理解，您同意并接受全部条款后再开始使用我们的产品/服务。");
        // Each link gets three spans over one range: underline, click and red colour. The end is
        // exclusive, so 88 + 8 covers indices 88 to 95 and 97 + 10 covers 97 to 106. These offsets
        // must change with the text.
        spanStr.setSpan(new UnderlineSpan(), 88, 88 + 8,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Opens NVMainActivity without finishing the splash, so pressing Back returns to
                // the consent dialog still showing.
                Intent intent = new Intent(WelcomeActivity.this, NVMainActivity.class);
                intent.putExtra("startCode", "policy");
                startActivity(intent);
            }
        }, 88, 88 + 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new ForegroundColorSpan(Color.RED), 88, 88 + 8,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new UnderlineSpan(), 97, 97 + 10,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(WelcomeActivity.this, NVMainActivity.class);
                intent.putExtra("startCode", "privicy");
                startActivity(intent);
            }
        }, 97, 97 + 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new ForegroundColorSpan(Color.RED), 97, 97 + 10,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanStr;
    }

    /**
     * Called again after the settings round trip, so a user can loop until both permissions are
     * granted or they tap cancel.
     */
    private void getPermission()  {
        AndPermission.with(this)
            .runtime()
            .permission("android.permission.ACCESS_COARSE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE")
            .onGranted(data -> {
                // Push registration happens only when both permissions are granted; denying and
                // then cancelling reaches getHome without it.
                initGeTui();
                getHome();
            })
            .onDenied(data -> {
                List<String> permissionNames = Permission.transformText(WelcomeActivity.this, data);
                // Lists the denied permissions by readable name. The positive button opens app
                // settings and asks again on return; cancel continues home without the
                // permissions.
                new AlertDialog.Builder(WelcomeActivity.this)
                        .setTitle("权限获取失败")
                        .setMessage("还请允许这些权限："+ permissionNames.toString()+"，不然APP不能正常使用了呢，是否进入应用设置中进行权限中设置!")
                        .setPositiveButton("好的", (dialog, which) -> AndPermission.with(WelcomeActivity.this).runtime().setting().onComeback(() -> getPermission()).start())
                        .setNegativeButton("取消", (dialog, which) -> getHome())
                        .create()
                        .show();
            }).start();
    }

    private void initGeTui() {
        // Passes the application context, which outlives this splash activity that getHome
        // finishes right afterwards.
        PushManager.getInstance().initialize(getApplicationContext(), AppPushService.class);
        PushManager.getInstance().registerPushIntentService(getApplicationContext(), AppIntentService.class);
    }
}
