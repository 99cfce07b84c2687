/*
 * Guide screen shown on first start; its click handler records that the guide is done and moves on
 * to home.
 */
package com.norlalio.webshop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norlalio.webshop.utils.SPUtils;

/**
 * 首次进入引导
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
    }

    public void onClick(View view) {
        //引导结束，下次启动不再进入
        SPUtils.put(this, "isFrist", false);
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes the guide, so back from home does not return to it.
        finish();
    }
}
