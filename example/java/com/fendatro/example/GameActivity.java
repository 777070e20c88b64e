/*
 * Sample game screen built in code, with one column of six tagged buttons and a result TextView.
 * Each button passes this activity to one API singleton job. onCreate sets the content view,
 * forwards onCreate to API and only then calls initSDK with callBack. Every SDKCallBack method
 * goes through show, which appends to results, redraws resultView and prints to stdout. The other
 * lifecycle overrides call API after super on the way up and before super on the way down.
 */
package com.fendatro.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendatro.PayParams;
import com.fendatro.SDKCallBack;
import com.fendatro.UserExtraData;
import com.fendatro.sdk.API;
import com.fendatro.sdk.model.ExtensionBean;
import com.fendatro.sdk.model.SDKUser;

/**
 * The example game: the part a game does with the SDK. It forwards its lifecycle to API, calls
 * initSDK in onCreate, offers the SDK's jobs on buttons and shows each SDKCallBack result.
 */
public class GameActivity extends Activity {

    /**
     * Every callback line, each ended by a newline; ExampleLauncher reads it and asserts it
     * contains "onInitResult 1".
     */
    public final StringBuilder results = new StringBuilder();
    /**
     * Assigned in onCreate before initSDK, so show already has a view when the first callback
     * arrives.
     */
    private TextView resultView;

    /**
     * The single listener handed to initSDK; every method turns its argument into one log line for
     * show.
     */
    private final SDKCallBack callBack = new SDKCallBack() {
        @Override
        public void onInitResult(int code) {
            show("onInitResult " + code);
        }

        @Override
        public void onLoginResult(SDKUser user) {
            // A null user prints "onLoginResult null"; otherwise the name and id, e.g.
            // "onLoginResult player1 uid 42".
            show("onLoginResult " + (user == null ? "null" : user.getUsername() + " uid " + user.getUserID()));
        }

        @Override
        public void onLogoutResult(int code) {
            show("onLogoutResult " + code);
        }

        @Override
        public void onPayResult(int code) {
            show("onPayResult " + code);
        }

        @Override
        public void onExitResult(boolean exit) {
            show("onExitResult " + exit);
            // Only a true answer closes the game; false leaves it running.
            if (exit) {
                finish();
            }
        }

        @Override
        public void onExtension(ExtensionBean extensionBean) {
            show("onExtension");
        }

        @Override
        public void onAuthentication(SDKUser user) {
            show("onAuthentication " + (user == null ? "null" : user.getUsername()));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Each tag ("login", "pay", "role", "center", "logout", "exit") lets code find the button
        // with findViewWithTag, as ExampleLauncher does for "login".
        addButton(root, "login", "登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                API.getInstance().login(GameActivity.this);
            }
        });
        addButton(root, "pay", "支付 6 元", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                API.getInstance().pay(GameActivity.this, examplePayParams());
            }
        });
        addButton(root, "role", "上报角色", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the sample role with dataType 3.
                API.getInstance().reportUserInfo(GameActivity.this, exampleRole(3));
            }
        });
        addButton(root, "center", "用户中心", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                API.getInstance().accountCenter(GameActivity.this);
            }
        });
        addButton(root, "logout", "注销", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                API.getInstance().logout(GameActivity.this);
            }
        });
        addButton(root, "exit", "退出", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                API.getInstance().exit(GameActivity.this);
            }
        });
        resultView = new TextView(this);
        root.addView(resultView);
        setContentView(root);
        // API sees onCreate before initSDK, keeping the same order as the activity's own
        // lifecycle.
        API.getInstance().onCreate(this, savedInstanceState);
        API.getInstance().initSDK(this, savedInstanceState, callBack);
    }

    /**
     * Buttons are appended in call order, so their top-to-bottom order matches the order of the
     * calls in onCreate.
     */
    private void addButton(LinearLayout root, String tag, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setTag(tag);
        button.setText(text);
        button.setOnClickListener(listener);
        root.addView(button);
    }

    /**
     * The whole accumulated text is set again on each call, so the view always shows every result
     * so far.
     */
    private void show(String line) {
        results.append(line).append('\n');
        resultView.setText(results);
        System.out.println("[game] " + line);
    }

    /**
     * Fixed 6-unit order for one product; buyNum and coinNum stay 0 and roleLevel and vip stay
     * null because nothing sets them.
     */
    public static PayParams examplePayParams() {
        PayParams params = new PayParams();
        params.setPrice(6);
        params.setProductId("gem_60");
        params.setProductName("60 钻石");
        params.setProductDesc("60 钻石");
        params.setRoleId("1");
        params.setRoleName("勇者");
        params.setServerId("1");
        params.setServerName("一区");
        params.setExtension("example");
        return params;
    }

    /**
     * The caller picks dataType; money, guild and time fields are left null or 0.
     */
    public static UserExtraData exampleRole(int dataType) {
        UserExtraData data = new UserExtraData();
        data.setDataType(dataType);
        data.setServerID("1");
        data.setServerName("一区");
        data.setRoleID("1");
        data.setRoleName("勇者");
        data.setRoleLevel("1");
        data.setOccupationId("1");
        data.setSex("1");
        return data;
    }

    @Override
    protected void onStart() {
        super.onStart();
        API.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        API.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        // API is told before super.onPause, mirroring onResume, where it is told after super.
        API.getInstance().onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        API.getInstance().onStop(this);
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        API.getInstance().onRestart(this);
    }

    @Override
    protected void onDestroy() {
        API.getInstance().onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Runs after super, so outState already holds the framework's saved view state when API
        // adds to it.
        super.onSaveInstanceState(outState);
        API.getInstance().onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        API.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        API.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        API.getInstance().onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        API.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        API.getInstance().onWindowFocusChanged(hasFocus);
    }
}
