/*
 * Drives phone-number sign-in and sign-up with SMS codes on a single screen. The field loginStatus
 * holds the mode: the register button toggles it, and the confirm button reads it to call
 * initRequestLogin or initRequestRegister. Either request, on a "200" reply, keeps the returned
 * token in a field and in preferences and then calls initRequestUserLoginConfirm. That call's own
 * "200" reply fills the stored profile and opens HomeActivity. The send-code button posts the
 * phone number and, on success, runs a 60-second countdown on itself.
 */
package com.ml.bdm;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.ml.bdm.base.BaseFragmentActivity;
import com.ml.bdm.utils.CountDownTimerUtils;
import com.ml.bdm.utils.LogUtils;
import com.ml.bdm.utils.Mediapalyer;
import com.ml.bdm.utils.OkHttpUtils;
import com.ml.bdm.utils.SharedPreUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginOrRegisterActivity extends BaseFragmentActivity {
    private Button sendCode;
    private Button register;
    private Button loginConfirm;
    private EditText login_auth_code;
    private EditText phoneNumber;
    private EditText invite;
    private TextView inviteLine;
    /**
     * 0 means login mode and 1 means register mode. It starts at 0 as the int default, which
     * matches the hidden invite field and the labels from the layout.
     */
    private int loginStatus;
    /**
     * Token from the last successful login or sign-up reply. initRequestUserLoginConfirm writes
     * this field to preferences again, so it must be set before that call.
     */
    private String token;
    /**
     * Plays the tap sound in each of the three button listeners.
     */
    private Mediapalyer mediapalyer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Only log whether a token is stored, never its value
        LogUtils.i("token1:", SharedPreUtils.getString(this, "token", "").equals("") ? "" : "******");
        // Title removal is requested before setContentView, because Android requires window
        // features to be set before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The layout flags and transparent bar colours let the content draw under the status and
        // navigation bars. They need API 21, so older devices get only the fullscreen flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_login_register);
        // initView looks up views in this layout, so it must run after setContentView.
        initView();
    }

    private void initView() {
        login_auth_code = (EditText) findViewById(R.id.login_auth_code);
        phoneNumber = (EditText) findViewById(R.id.login_phone_edit);
        invite = (EditText) findViewById(R.id.login_invite_code);
        inviteLine = (TextView) findViewById(R.id.login_invite_line);
        // Login mode is the starting state, so the invite field and its line start hidden.
        // INVISIBLE, rather than GONE, keeps their space, so the layout does not shift when the
        // mode changes.
        invite.setVisibility(View.INVISIBLE);
        inviteLine.setVisibility(View.INVISIBLE);
        sendCode = (Button) findViewById(R.id.login_sendCode);
        sendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initRequestSmsSend(view);
                mediapalyer.playVoice(LoginOrRegisterActivity.this,R.raw.czy);
            }
        });
        register = (Button) findViewById(R.id.login_register);
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mediapalyer.playVoice(LoginOrRegisterActivity.this,R.raw.czy);
                // In login mode (0) this switches to register mode, shows the invite field and its
                // line, and swaps both button labels to the register wording. Otherwise it
                // reverses all four changes and returns to 0.
                if (loginStatus == 0) {
                    loginStatus = 1;
                    invite.setVisibility(View.VISIBLE);
                    inviteLine.setVisibility(View.VISIBLE);
                    // loginConfirm is assigned further down in initView. That is fine here because
                    // this listener runs only on a click, after initView has finished.
                    loginConfirm.setText("注册并登录");
                    register.setText("登录");
                } else {
                    loginStatus = 0;
                    invite.setVisibility(View.INVISIBLE);
                    inviteLine.setVisibility(View.INVISIBLE);
                    loginConfirm.setText("登录");
                    register.setText("注册");
                }
            }
        });
        loginConfirm = (Button) findViewById(R.id.login_confirm);
        loginConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mediapalyer.playVoice(LoginOrRegisterActivity.this,R.raw.czy);
                // The mode picks the endpoint: 0 sends account and code to login, and 1 also sends
                // the invite code to sign-up.
                if (loginStatus == 0) {
                    initRequestLogin();
                } else {
                    initRequestRegister();
                }
            }
        });
    }

    /**
     * Sends the typed phone number, untrimmed, to the SMS endpoint. The view argument is the
     * tapped send-code button, which is handed to the countdown on success.
     */
    private void initRequestSmsSend(final View view) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phoneNumber.getText().toString());
        OkHttpUtils.postMap(this, "https://www.game-server.example/app/backend/public//api/sms/smsSend", "all", map,
                new OkHttpUtils.OnOkHttpCallback() {
                    @Override
                    public void onSuccessful(String response) {
                        LogUtils.i("sendCode:" + response);
                        // 60 * 1000L = 60000 ms in total with a 1000 ms tick, so the countdown
                        // runs 60 one-second steps on the send-code button.
                        CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils((Button) view, 60 * 1000L, 1000L);
                        mCountDownTimerUtils.start();
                    }

                    @Override
                    public void onFailure(IOException ioException) {
                    }

                    @Override
                    public void onFailure(final String msg) {
                        // The toast is wrapped in runOnUiThread so it is shown from the main
                        // thread, whichever thread delivers the callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showLong(msg);
                            }
                        });
                    }
                });
    }
    /**
     * Called only after a login or sign-up reply has put the token in preferences, and it posts no
     * parameters. On "200" it stores the token, the nickname under "un", "ps", id and account,
     * then replaces this screen with HomeActivity. Any other code, a parse error or a failure
     * leaves the user here with nothing shown.
     */
    private void initRequestUserLoginConfirm(){
        OkHttpUtils.postMap(this, "https://www.game-server.example/app/backend/public//api/user/userLoginConfirm", null, null, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onSuccessful(String response) {
                LogUtils.i("LoginOrRegisterActivity  ---------------------------------     userLogin: response received");
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("code");
                    // The code is compared as a string. A reply whose code is the number 200 still
                    // matches, because JSONObject.getString converts it to "200".
                    if (code.equals("200")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        int id = data.getInt("id");
                        String ps=data.getString("ps");
                        String account=data.getString("account");
                        // Saves the token field set by the earlier login or sign-up reply, not a
                        // value from this response.
                        SharedPreUtils.putString(LoginOrRegisterActivity.this,"token",token);
                        SharedPreUtils.putString(LoginOrRegisterActivity.this,"un",data.getString("nickname"));
                        SharedPreUtils.putString(LoginOrRegisterActivity.this,"ps",ps);
                        SharedPreUtils.putInt(LoginOrRegisterActivity.this,"id",id);
                        SharedPreUtils.putString(LoginOrRegisterActivity.this,"account",account);
                        Intent intent = new Intent(LoginOrRegisterActivity.this, HomeActivity.class);
                        startActivity(intent);
                        // finish removes this screen from the back stack, so Back from
                        // HomeActivity does not return to login.
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(IOException ioException) {

            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }
    /**
     * Posts the phone number as account and the trimmed SMS code. On "200" the token is stored in
     * both the field and preferences before the confirm request starts. A non-"200" code or a
     * parse error does nothing visible.
     */
    private void initRequestLogin() {
        Map<String, String> map = new HashMap<>();
        map.put("account", phoneNumber.getText().toString());
        map.put("code", login_auth_code.getText().toString().trim());
        OkHttpUtils.postMap(this, "https://www.game-server.example/app/backend/public//api/user/userLogin", null, map, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onSuccessful(String response) {
                LogUtils.i("userLogin: response received");
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("code");
                    if (code.equals("200")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        token=data.getString("token");
                        SharedPreUtils.putString(LoginOrRegisterActivity.this,"token",token);
                        initRequestUserLoginConfirm();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(IOException ioException) {
                ToastUtils.showLong("登录失败");
            }

            @Override
            public void onFailure(final String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showLong(msg);
                    }
                });
            }
        });
    }
    /**
     * Same flow as initRequestLogin, plus invitation_code. Here neither the SMS code nor the
     * invite code is trimmed.
     */
    private void initRequestRegister() {
        Map<String, String> map = new HashMap<>();
        map.put("account", phoneNumber.getText().toString());
        map.put("invitation_code", invite.getText().toString());
        map.put("code", login_auth_code.getText().toString());
        OkHttpUtils.postMap(this, "https://www.game-server.example/app/backend/public//api/user/userSignUp", null, map, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onSuccessful(String response) {
                LogUtils.i("userRegister: response received");
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("code");
                    if (code.equals("200")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        token=data.getString("token");
                        SharedPreUtils.putString(LoginOrRegisterActivity.this,"token",token);
                        initRequestUserLoginConfirm();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(IOException ioException) {

            }

            @Override
            public void onFailure(final String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showLong(msg);
                    }
                });
            }
        });
    }
}
