/*
 * Login screen that pre-fills the phone and password saved by an earlier login and validates the
 * input. It then posts an appLogin2 request through BaseActivity's wkapi and, on success, stores
 * the credentials and opens MainActivity. The remember checkbox drives isSavaPass, which decides
 * whether the password and the isAuto flag are saved, and therefore whether LodingActivity logs in
 * automatically on the next launch. A progress HUD covers the request, onCreate also sets up an
 * IWXAPI handle and a second Retrofit client, and a ripple animation runs while the screen is
 * visible.
 */
package com.norlalio.webshop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.norlalio.webshop.bean.BaseRes;
import com.norlalio.webshop.bean.UserInfo;
import com.norlalio.webshop.net.API;
import com.norlalio.webshop.net.Cons;
import com.norlalio.webshop.utils.SPUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    EditText edtUserName;
    EditText edtUserPass;
    CheckBox cbRember;
    TextView tvForgetPassword;
    TextView tvRegisterNow;
    Button btnLogin;
    RippleLayout ripple_layout;
    TextView tv_login_wx_login;//微信登陆

    String userName;//用户名
    String userPass;//用户密码
    boolean isSavaPass;//是否保存密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        //微信登陆部分
        api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp("WX_APP_ID_PLACEHOLDER");
        wx_post = new Retrofit.Builder().baseUrl("http://wxpay.weixin.qq.com/").build();
        wx_req = wx_post.create(API.class);

        // Reads the same preference keys LodingActivity uses, so the form shows the last saved
        // phone and, if remembering was on, the password; the defaults leave both fields empty and
        // the box unchecked.
        isSavaPass = (boolean) SPUtils.get(this, "isAuto", false);
        userName = (String) SPUtils.get(this, "userId", "");
        userPass = (String) SPUtils.get(this, "uPass", "");
        ripple_layout = (RippleLayout) findViewById(R.id.rippleLayout);
        edtUserName = (EditText) findViewById(R.id.edt_userName);
        edtUserPass = (EditText) findViewById(R.id.edt_userPass);
        cbRember = (CheckBox) findViewById(R.id.cb_rember);
        tvForgetPassword = (TextView) findViewById(R.id.tv_forget_password);
        tvRegisterNow = (TextView) findViewById(R.id.tv_Register_Now);
        btnLogin = (Button) findViewById(R.id.btn_login);
        tv_login_wx_login = (TextView) findViewById(R.id.tv_login_wx_login);
        tv_login_wx_login.setOnClickListener(this);

        edtUserName.setText(userName);
        edtUserPass.setText(userPass);
        cbRember.setChecked(isSavaPass);
        // Keeps isSavaPass in step with the box; the callback reads the field when the response
        // arrives, so the box state at that moment decides what is saved.
        cbRember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isSavaPass = b;
            }
        });
        // Puts the cursor after the pre-filled text, so typing appends instead of inserting at the
        // start.
        edtUserName.setSelection(edtUserName.getText().toString().length());
        edtUserPass.setSelection(edtUserPass.getText().toString().length());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;

            case R.id.tv_forget_password:
                Intent intent = new Intent(this, ForgetPassActivity.class);
                startActivity(intent);
                break;

            case R.id.tv_Register_Now:
                Intent mIntent = new Intent(this, Register_Activity.class);
                startActivity(mIntent);
                break;

            case R.id.btn_login:
                //调用登陆接口！！
                String userName = edtUserName.getText().toString();
                String userPass = edtUserPass.getText().toString();
                // Accepts eleven digits: a 1, then 3, 5, 7 or 8, then nine more. For example,
                // 13812345678 passes, while 12812345678 or any ten-digit number fails.
                String telRegex = "[1][3587]\\d{9}";

                // The checks run in order and stop at the first failure, so each tap shows one
                // toast: empty name, then bad phone format, then empty password.
                if (TextUtils.isEmpty(userName)) {
                    Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
                } else if (!userName.matches(telRegex)) {
                    Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(userPass)) {
                    Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    //进行登陆接口调用
                    mSVProgressHUD.showWithStatus("加载中...", SVProgressHUD.SVProgressHUDMaskType.BlackCancel);
                    // The BlackCancel HUD shown just above must be dismissed in both callbacks,
                    // and each one does that first.
                    Map<String, Object> map = new HashMap<>();
                    map.put("userPhone", userName);
                    map.put("userPass", userPass);
                    try {
                        // As in LodingActivity, a throw here leaves map with only the phone and
                        // password.
                        map = Cons.putBaseData(map);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Call<ResponseBody> call = wkapi.reqData("appLogin2", map);
                    call.enqueue(new retrofit2.Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            mSVProgressHUD.dismiss();
                            // A null body, as with a non-2xx status, is routed to onFailure so the
                            // server-error toast appears.
                            if (response.body() == null) {
                                onFailure(call, new IOException(response.message()));
                                return;
                            }
                            try {
                                String res = response.body().string();
                                Gson gson = new Gson();
                                BaseRes<UserInfo> baseRes = gson.fromJson(res, new TypeToken<BaseRes<UserInfo>>() {
                                }.getType());
                                // Only errcode 100 is treated as success; any other code, or a
                                // null parse result, shows the wrong-credentials toast and keeps
                                // the user on this screen.
                                if (baseRes != null && baseRes.getErrcode() == 100) {
                                    Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                                    //记住密码？记住下来
                                    SPUtils.put(LoginActivity.this, "userId", userName);
                                    if (isSavaPass) {
                                        SPUtils.put(LoginActivity.this, "uPass", userPass);
                                        SPUtils.put(LoginActivity.this, "isAuto", isSavaPass);
                                    } else {
                                        SPUtils.put(LoginActivity.this, "uPass", "");
                                        SPUtils.put(LoginActivity.this, "isAuto", false);
                                    }
                                    // loginInfo is set before MainActivity starts, so the next
                                    // screen can read the logged-in user; finish then drops the
                                    // login screen from the back stack.
                                    Cons.loginInfo = baseRes.getO2o();
                                    Intent mIntent = new Intent(LoginActivity.this, MainActivity.class);
                                    startActivity(mIntent);
                                    finish();


                                } else {
                                    Toast.makeText(LoginActivity.this, "用户名或密码错误", Toast.LENGTH_SHORT).show();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            mSVProgressHUD.dismiss();
                            Toast.makeText(LoginActivity.this, "服务器开小差了稍后再试", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;
        }
    }


    //微信登陆部分！

    //微信登陆请求实例类
    private Retrofit wx_post;
    private API wx_req;
    private IWXAPI api;
    String url = "http://wxpay.weixin.qq.com/pub_v2/app/app_pay.php?plat=android";

    @Override
    protected void onStart() {
        super.onStart();
        // The ripple runs only while the activity is visible: it starts in onStart and stops in
        // onStop.
        ripple_layout.startRippleAnimation();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ripple_layout.stopRippleAnimation();
    }
}
