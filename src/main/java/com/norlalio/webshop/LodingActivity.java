/*
 * Launch screen that waits two seconds and then routes by saved preferences. A first run goes to
 * SplashActivity. When auto-login is on and a phone and password are saved, it sends an appLogin2
 * request and then opens MainActivity. Any other case opens MainActivity directly. Cons.loginInfo
 * gets the returned user after a successful login and is set to null on the first-run, direct and
 * failed-request routes, and every route finishes this activity so it leaves the back stack.
 */
package com.norlalio.webshop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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

/**
 * 起始页
 */
public class LodingActivity extends BaseActivity {

    /**
     * Created while the activity is constructed on the main thread, so the Handler uses that
     * thread's looper and the delayed Runnable can start activities.
     */
    private Handler mHander = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The 2000 ms delay is how long the launch screen shows before any routing decision is
        // made.
        mHander.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The defaults matter: isFrist defaults to true, so a fresh install counts as a
                // first run, while isAuto false and the empty credentials leave auto-login off
                // until LoginActivity saves them.
                boolean isFirst = (boolean) SPUtils.get(LodingActivity.this, "isFrist", true);
                boolean isAuto = (boolean) SPUtils.get(getApplicationContext(), "isAuto", false);
                String uId = (String) SPUtils.get(getApplicationContext(), "userId", "");
                String uPass = (String) SPUtils.get(getApplicationContext(), "uPass", "");
                if (isFirst) {
                    //首次进入引导
                    Cons.loginInfo = null;
                    Intent mIntent = new Intent(getApplicationContext(), SplashActivity.class);
                    startActivity(mIntent);
                    finish();
                } else {
                    //自动登陆？
                    if (isAuto && !uId.equals("") && !uPass.equals("")) {
                        //进行登陆-自动
                        Map<String, Object> map = new HashMap<>();
                        // Auto-login runs only when isAuto is set and both the stored phone and
                        // password are non-empty; the pair is sent as the userPhone and userPass
                        // form fields.
                        map.put("userPhone", uId);
                        map.put("userPass", uPass);
                        try {
                            // If putBaseData throws, the stack trace is printed and map keeps only
                            // the phone and password, because the reassignment never happens.
                            map = Cons.putBaseData(map);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Builds its own client with the same base URL BaseActivity uses for
                        // wkapi; without a converter the body arrives as a raw ResponseBody and is
                        // parsed by hand with Gson.
                        Retrofit wk_Post = new Retrofit.Builder().baseUrl("http://shop.example/").build();
                        Call<ResponseBody> call = wk_Post.create(API.class).reqData("appLogin2", map);
                        call.enqueue(new retrofit2.Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                // A missing body, as with a non-2xx status, is sent to onFailure
                                // so it takes the same null-login route to MainActivity.
                                if (response.body() == null) {
                                    onFailure(call, new IOException(response.message()));
                                    return;
                                }
                                try {
                                    String res = response.body().string();
                                    Gson gson = new Gson();
                                    // The TypeToken keeps the UserInfo type argument, so getO2o
                                    // returns a UserInfo rather than a generic map.
                                    BaseRes<UserInfo> baseRes = gson.fromJson(res, new TypeToken<BaseRes<UserInfo>>() {
                                    }.getType());
                                    // Only errcode 100 counts as success; any other code, or a
                                    // null parse result, leaves loginInfo null for this session.
                                    if (baseRes != null && baseRes.getErrcode() == 100) {
                                        Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
                                        //保存登录信息
                                        SPUtils.put(getApplicationContext(), "userId", baseRes.getO2o().getUserPhone());
                                        SPUtils.put(getApplicationContext(), "uPass", baseRes.getO2o().getUserPass());
                                        SPUtils.put(getApplicationContext(), "isAuto", true);
                                        Cons.loginInfo = baseRes.getO2o();
                                    } else {
                                        Cons.loginInfo = null;
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // MainActivity opens whether or not the login succeeded; the
                                // outcome is visible only through Cons.loginInfo.
                                Intent mIntent = new Intent(getApplicationContext(), MainActivity.class);
                                startActivity(mIntent);
                                finish();
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                Cons.loginInfo = null;
                                Intent mIntent = new Intent(getApplicationContext(), MainActivity.class);
                                startActivity(mIntent);
                                finish();
                            }
                        });
                    } else {
                        //直接进入主页
                        Cons.loginInfo = null;
                        Intent mIntent = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(mIntent);
                        finish();
                    }
                }
            }
        }, 2000);
    }

}
