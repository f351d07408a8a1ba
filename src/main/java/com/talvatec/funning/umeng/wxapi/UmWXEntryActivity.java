/*
 * Empty subclass, so the umeng WXCallbackActivity does all the callback handling.
 */
package com.talvatec.funning.umeng.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class UmWXEntryActivity extends WXCallbackActivity {

}
