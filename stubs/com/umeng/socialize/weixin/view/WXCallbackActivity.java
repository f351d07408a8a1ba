/*
 * Stand-in for Umeng share's WeChat callback activity (Umeng share is not served on Maven
 * Central). WeChat opens it to hand back a result; with no WeChat here it only closes itself.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
