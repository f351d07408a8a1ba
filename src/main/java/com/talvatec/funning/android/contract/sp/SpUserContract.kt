package com.talvatec.funning.android.contract.sp

/**
 * Per-user key names. Some stored strings differ from the constant names: IS_BINDING_WX is
 * "binding_wx_status" and CHANGE_FAN_CODE is "is_change_fun_code". Always look up through the
 * constants; changing a string orphans saved values.
 */
object SpUserContract {

    /*** @name 用户ID */
    const val USER_ID = "user_id"

    /*** @name 用户token令牌 */
    const val TOKEN = "token"

    /*** @name 绑定微信状态 */
    const val IS_BINDING_WX = "binding_wx_status"

    /*** @name 昵称 */
    const val NICKNAME = "nickname"

    /*** @name 真实姓名 */
    const val REAL_NAME = "real_name"

    /*** @name 身份证号 */
    const val ID_CARD_NUMBER = "id_card_number"

    /*** @name 手机号 */
    const val PHONE_NUMBER = "phone_number"

    /*** @name 签名 */
    const val SIGNATURE = "signature"

    /*** @name 头像地址 */
    const val AVATAR_URL = "avatar_url"

    /*** @name 二维码地址 */
    const val QR_CODE_URL = "qr_code_url"

    /*** @name 所在地 */
    const val ADDRESS = "address"

    /*** @name 所在地编码 */
    const val ADDRESS_CODE = "address_code"

    /*** @name 番链号 */
    const val FUN_CODE = "fun_code"

    /*** @name 性别 */
    const val GENDER = "gender"

    /*** @name 是否修改过番链号 */
    const val CHANGE_FAN_CODE = "is_change_fun_code"

    /*** @name 云信令牌 */
    const val NIM_TOKEN = "nim_token"

    /*** @name 是否设置支付密码 */
    const val SET_UP_PAY_PASSWORD = "set_up_pay_password"

    /*** @name 用户认证类型 */
    const val VERIFIED_TYPE = "verified_type"

    /*** @name 账户余额 */
    const val ACCOUNT_BALANCE = "account_balance"
}
