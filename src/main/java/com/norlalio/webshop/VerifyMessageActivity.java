/*
 * Shows the account to be verified and titles the screen by the type extra; only the back arrow is
 * handled.
 */
package com.norlalio.webshop;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 短信验证：type 1代表 用于注册  2 代表用于 修改密码
 */
public class VerifyMessageActivity extends BaseActivity {

    GreenTitle greenTitle;
    TextView tvAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_message);
        greenTitle = (GreenTitle) findViewById(R.id.green_title);
        tvAccount = (TextView) findViewById(R.id.tv_account);
        tvAccount.setText(getIntent().getStringExtra("account"));
        // A missing type defaults to 1 and so gets the registration title; any other value, such
        // as 2 or 3, gets the password title.
        if (getIntent().getIntExtra("type", 1) == 1) {
            greenTitle.setTitle_text("注册");
        } else {
            greenTitle.setTitle_text("找回密码");
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
        }
    }
}
