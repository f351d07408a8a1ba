package com.talvatec.funning.android.eventbus.login

/**
 * 关闭登录页面
 **/
class CloseLoginPageEvent
