package org.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.free.unlimited.fast.secure.vpn.R;

import org.ad.AdSDKApi;
import org.norvevia.SplashBiz;

/**
 * The launcher: shows the loading text while the ads start loading, then SplashBiz opens the
 * connect screen.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        AdSDKApi.getInstance().initAd(this);
        SplashBiz.getInstance(this).refreshUI((TextView) findViewById(R.id.loading_text));
        SplashBiz.getInstance(this).initOtherData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SplashBiz.getInstance(this).onDestroy();
    }
}
