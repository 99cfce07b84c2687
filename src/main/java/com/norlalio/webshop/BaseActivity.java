/*
 * Base for the app's screens: on creation each one gets a progress HUD, registers itself with
 * AppManager and builds its own Retrofit API client, and on destruction it unregisters from
 * AppManager.
 */
package com.norlalio.webshop;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.norlalio.webshop.net.API;

import retrofit2.Retrofit;

public class BaseActivity extends AppCompatActivity {

    protected SVProgressHUD mSVProgressHUD;

    protected Retrofit wk_Post;//接口请求
    protected API wkapi;//接口实例

    /**
     * Subclasses must call super.onCreate before using mSVProgressHUD or wkapi, because both stay
     * null until this method runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSVProgressHUD = new SVProgressHUD(this);
        AppManager.getAppManager().addActivity(this);

        wk_Post = new Retrofit.Builder().baseUrl("http://shop.example/").build();
        wkapi = wk_Post.create(API.class);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().removeActivity(this);
    }
}
