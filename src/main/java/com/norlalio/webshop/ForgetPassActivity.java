/*
 * Password-recovery entry screen that takes an account phone number and, if it is non-empty, opens
 * VerifyMessageActivity with that account and type 2, the value Register_Activity marks as the
 * password-change flow.
 */
package com.norlalio.webshop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class ForgetPassActivity extends BaseActivity {

    EditText edtInputAccount;
    Button btn_forget_next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pass);
        edtInputAccount = (EditText) findViewById(R.id.edt_input_account);
        btn_forget_next = (Button) findViewById(R.id.btn_forget_next);

    }

    /**
     * Dispatches by view id; title_back is the back icon that GreenTitle inflates, so tapping it
     * closes this screen.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_forget_next:
                String account = edtInputAccount.getText().toString();
                // Only emptiness is checked here, while registration and login also match the
                // input against a phone pattern.
                if(TextUtils.isEmpty(account)){
                    Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                }else{
                    Intent intent = new Intent(this,VerifyMessageActivity.class);
                    intent.putExtra("account",account);
                    intent.putExtra("type",2);
                    startActivity(intent);

                }
                break;

            case R.id.title_back:
                finish();
                break;
        }
    }
}
