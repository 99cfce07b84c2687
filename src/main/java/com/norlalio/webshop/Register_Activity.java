/*
 * Registration entry screen that validates a phone number and asks the server through
 * firstCheckPhone whether the number can be used. On success it moves on to VerifyMessageActivity
 * in register mode; otherwise it shows a centred dialog with the server's message. The dialog's
 * confirm button leads to ForgetPassActivity, so a user whose number is refused can switch to
 * password recovery. The back and go-to-login buttons only finish this screen.
 */
package com.norlalio.webshop;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norlalio.webshop.net.Cons;
import com.norlalio.webshop.utils.L;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class Register_Activity extends BaseActivity {

    EditText edtInputTellphone;
    Button btnNext;
    Button btnGoLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        edtInputTellphone = (EditText) findViewById(R.id.edt_input_tellphone);
        btnNext = (Button) findViewById(R.id.btn_next);
        btnGoLogin = (Button) findViewById(R.id.btn_go_login);

    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                String tellPhone = edtInputTellphone.getText().toString();
                // Empty input is reported before the pattern check, so the two cases get different
                // toasts.
                if (TextUtils.isEmpty(tellPhone)) {
                    Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // Uses the same digit set as LoginActivity: a 1, then 3, 5, 7 or 8, then nine
                    // digits. For example, 15012345678 passes and 16012345678 does not.
                    String telRegex = "[1][3578]\\d{9}";
                    if (!tellPhone.matches(telRegex)) {
                        Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                    } else {
                        //电话是否存在？进行网络请求
                        checkPhone(tellPhone);

                    }
                }
                break;

            case R.id.btn_go_login:
                finish();
                break;

            case R.id.title_back:
                finish();
                break;
        }
    }

    /**
     * Posts the number as userPhone plus whatever Cons.putBaseData adds. The whole setup sits in
     * one try, so if putBaseData throws, no request is sent and only the stack trace is printed.
     */
    private void checkPhone(final String tellPhone) {
        //进行电话号码是否已有账户请求
        Map<String, Object> map = new HashMap<>();
        map.put("userPhone", tellPhone);
        try {
            map = Cons.putBaseData(map);
            Call<ResponseBody> call = wkapi.reqData("firstCheckPhone", map);
            call.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.body() == null) {
                        onFailure(call, new IOException(response.message()));
                        return;
                    }
                    try {
                        // Logs the request URL and the raw body through L before parsing.
                        L.e(call.request().url().toString());
                        String res = response.body().string();
                        L.e(res);
                        JSONObject object = new JSONObject(res);
                        // errcode 100 continues registration; optInt yields 0 when the key is
                        // absent, so a response without errcode goes to the dialog branch.
                        if (object.optInt("errcode") == 100) {
                            Intent intent = new Intent(Register_Activity.this, VerifyMessageActivity.class);
                            intent.putExtra("type", 1);//1代表 用于注册  2 代表用于 修改密码
                            intent.putExtra("account", tellPhone);
                            startActivity(intent);
                        } else {
                            showErrorDilog(object.optString("errmsg"));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    mSVProgressHUD.dismiss();
                    Toast.makeText(Register_Activity.this, "服务器开小差了稍后再试", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //自定义Dilog 如果电话号码已注册～～
    private void showErrorDilog(String errmsg) {
        // Inflated with a null parent because the view is later installed directly as the dialog
        // window's content.
        View view = LayoutInflater.from(Register_Activity.this).inflate(R.layout.dilog_hit_layout, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(Register_Activity.this);
        TextView d_cancel = view.findViewById(R.id.d_cancel);
        TextView d_confirm = view.findViewById(R.id.d_confirm);
        TextView d_tv_content = view.findViewById(R.id.d_tv_content);
        d_tv_content.setText(errmsg);
        // The dialog is shown first because AlertDialog sets up its own content while showing;
        // setting the window content afterwards lets the custom view replace it.
        final Dialog dialog = builder.create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        //获取屏幕的宽高
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        // The width is 85% of the display width, truncated, so a 1080 px display gives 918 px; the
        // height keeps the window's default.
        p.width = (int) (d.getWidth() * 0.85); //宽度设置为屏幕的0.85
        p.alpha = 1.0f;
        window.setAttributes(p);
        window.setContentView(view);
        d_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Confirm closes the dialog and opens password recovery, while cancel only closes it and
        // leaves the number in the field.
        d_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                //找回密码界面
                Intent mIntent = new Intent(Register_Activity.this, ForgetPassActivity.class);
                startActivity(mIntent);
            }
        });


    }
}
