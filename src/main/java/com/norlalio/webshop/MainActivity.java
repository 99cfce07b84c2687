/*
 * Home screen: it shows the logged-in user's phone, or, when nobody is logged in, turns the same
 * text view into a link to the login screen.
 */
package com.norlalio.webshop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norlalio.webshop.net.Cons;

/**
 * 首页
 */
public class MainActivity extends BaseActivity {

    TextView tvUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tvUser = (TextView) findViewById(R.id.tv_user);
        // Login state is read once here, so a later login shows only on a newly created home
        // screen.
        if (Cons.loginInfo != null) {
            tvUser.setText(Cons.loginInfo.getUserPhone());
        } else {
            //未登录，点击去登录
            tvUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                }
            });
        }
    }
}
