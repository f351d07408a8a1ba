/*
 * Names the shared preference keys for launch and login state.
 */
package com.talvatec.funning.android.contract.sp

object SpAppContract {

    /*** @name 是否是第一次启动页面 */
    const val IS_FIRST_LUNCH = "is_first_lunch"

    /*** @name 最后登录用户的账号 */
    const val LOGIN_ACCOUNT = "login_account"
}
