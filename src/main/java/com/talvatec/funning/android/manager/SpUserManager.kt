/*
 * Persists the signed-in user's profile, tokens and status flags as separate keys in an MMKV store
 * with ID UserInfo, through one lazily created shared instance. init sets up MMKV and opens the
 * store, and it must come before any other call, since the store field is only assigned there.
 * Each field has a save method and a read method, and a read falls back to a default such as an
 * empty string or zero when the key is missing. The property getters just forward to those reads.
 * saveUserInfo copies a whole UserInfoBean into the keys, and clearUserInfo wipes the store.
 */
package com.talvatec.funning.android.manager

import android.app.Application
import android.text.TextUtils
import com.getkeepsafe.relinker.ReLinker
import com.tencent.mmkv.MMKV
import com.tencent.mmkv.MMKVLogLevel
import com.talvatec.funning.android.beans.user.UserInfoBean
import kotlin.LazyThreadSafetyMode

/**
 * 功能：管理用户信息
 */
class SpUserManager {

    /**
     * This store is separate from the AppInfo store, so clearing it leaves app-level values alone.
     */
    private lateinit var mmkv: MMKV

        fun init(app: Application) {
            // The first initialize returns the root directory, and the second call reuses it while
            // routing native library loading through ReLinker. A null library name is skipped.
            val rootDir = MMKV.initialize(app.applicationContext)
            MMKV.initialize(
                rootDir, object : MMKV.LibLoader {
                    override fun loadLibrary(libName: String?) {
                        if (libName != null) {
                            ReLinker.loadLibrary(app.applicationContext, libName)
                        }

                    }
                }, MMKVLogLevel.LevelInfo
            )

            // Single-process mode opens this store for use by one process only.
            mmkv = MMKV.mmkvWithID("UserInfo", MMKV.SINGLE_PROCESS_MODE)
    }

    companion object {
        /**
         * SYNCHRONIZED lazy creation means that callers racing on first access all get the same
         * instance.
         */
        val instance: SpUserManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { SpUserManager() }

        // Callers use the getter form too; its JVM name is kept apart from the property's getter.
        @JvmName("instanceOf") fun getInstance() = instance
    }



    /***********------------------------------------------------------USER相关------------------------------------------------*/

    // Callers read these in property form as well; the JVM names are kept apart from the functions'.
    @get:JvmName("userIdValue") val userId get() = getUserId()
    @get:JvmName("nimTokenValue") val nimToken get() = getNimToken()
    @get:JvmName("nicknameValue") val nickname get() = getNickname()
    @get:JvmName("avatarUrlValue") val avatarUrl get() = getAvatarUrl()
    @get:JvmName("genderValue") val gender get() = getGender()
    @get:JvmName("funCodeValue") val funCode get() = getFunCode()
    @get:JvmName("signatureValue") val signature get() = getSignature()
    @get:JvmName("accountBalanceValue") val accountBalance get() = getAccountBalance()
    @get:JvmName("qrCodeUrlValue") val qrCodeUrl get() = getQrCodeUrl()
    @get:JvmName("addressValue") val address get() = getAddress()
    @get:JvmName("phoneNumberValue") val phoneNumber get() = getPhoneNumber()
    @get:JvmName("realNameValue") val realName get() = getRealName()
    @get:JvmName("idCardNumberValue") val idCardNumber get() = getIdCardNumber()
    @get:JvmName("isVerifiedValue") val isVerified get() = isVerified()
    @get:JvmName("isSetUpPayPwdValue") val isSetUpPayPwd get() = isSetUpPayPwd()
    @get:JvmName("isChangeFunCodeValue") val isChangeFunCode get() = isChangeFunCode()

    fun saveUserId(userId: String) {
        mmkv.encode("user_id", userId)
    }

    /**
     * Returns an empty string when no ID has been saved, for example after clearUserInfo.
     */
    fun getUserId(): String {
        return mmkv.decodeString("user_id", "")
    }

    fun saveToken(token: String) {
        mmkv.encode("token", token)
    }

    fun getToken(): String {
        return mmkv.decodeString("token", "")
    }


    fun saveNimToken(nimToken: String) {
        mmkv.encode("nim_token", nimToken)
    }

    fun getNimToken(): String {
        return mmkv.decodeString("nim_token", "")
    }

    fun saveNickname(nickname: String) {
        mmkv.encode("nickname", nickname)
    }

    fun getNickname(): String {
        return mmkv.decodeString("nickname", "")
    }

    fun saveAvatarUrl(avatarUrl: String) {
        mmkv.encode("avatar_url", avatarUrl)
    }

    fun getAvatarUrl(): String {
        return mmkv.decodeString("avatar_url", "")
    }

    fun saveGender(gender: Int) {
        mmkv.encode("gender", gender)
    }

    fun getGender(): Int {
        // Reads 0 when no gender has been saved.
        return mmkv.decodeInt("gender", 0)
    }

    fun saveFunCode(funCode: String) {
        mmkv.encode("fun_code", funCode)
    }

    fun getFunCode(): String {
        return mmkv.decodeString("fun_code", "")
    }

    fun saveSignature(signature: String) {
        mmkv.encode("signature", signature)
    }

    fun getSignature(): String {
        return mmkv.decodeString("signature", "")
    }

    fun saveAccountBalance(accountBalance: String) {
        mmkv.encode("account_balance", accountBalance)
    }

    fun getAccountBalance(): String {
        // Unlike the other string reads, a missing balance reads as "0" rather than as an empty
        // string.
        return mmkv.decodeString("account_balance", "0")
    }
    fun saveQrCodeUrl(qrCodeUrl: String) {
        mmkv.encode("qr_code_url", qrCodeUrl)
    }

    fun getQrCodeUrl(): String {
        return mmkv.decodeString("qr_code_url", "")
    }

    fun saveAddress(address: String) {
        mmkv.encode("address", address)
    }

    fun getAddress(): String {
        return mmkv.decodeString("address", "")
    }
    fun saveAddressCode(addressCode: String) {
        mmkv.encode("address_code", addressCode)
    }

    fun getAddressCode(): String {
        return mmkv.decodeString("address_code", "")
    }

    fun savePhoneNumber(phoneNumber: String) {
        mmkv.encode("phone_number", phoneNumber)
    }

    fun getPhoneNumber(): String {
        return mmkv.decodeString("phone_number", "")
    }

    fun saveChangeFunCode(status: Int) {
        mmkv.encode("is_change_fun_code", status)
    }

    fun isChangeFunCode(): Boolean {
        // True when the stored status is 0 or nothing was stored. Any other number, say 1, gives
        // false.
        return mmkv.decodeInt("is_change_fun_code", 0) == 0
    }

    fun savePaymentPwdStatus(status: Int) {
        mmkv.encode("set_up_pay_password", status)
    }

    fun isSetUpPayPwd(): Boolean {
        // Only a stored 1 counts as set, so 0, a missing key or, say, 2 all give false.
        return mmkv.decodeInt("set_up_pay_password", 0) == 1
    }

    fun saveVerifiedType(verifiedType: Int) {
        mmkv.encode("verified_type", verifiedType)
    }

    fun getVerifiedType(): Int {
        return mmkv.decodeInt("verified_type", 0)
    }

    fun isVerified(): Boolean {
        return mmkv.decodeBool("verified_type", false)
    }

    fun saveRealName(realName: String) {
        mmkv.encode("real_name", realName)
    }

    fun getRealName(): String {
        return mmkv.decodeString("real_name", "")
    }

    fun saveIdCardNumber(idCardNumber: String) {
        mmkv.encode("id_card_number", idCardNumber)
    }

    fun getIdCardNumber(): String {
        return mmkv.decodeString("id_card_number", "")
    }

    /**
     * 保存微信绑定状态
     */
    fun saveBindingWxStatus(bindingWx: Boolean) {
        mmkv.encode("binding_wx_status", bindingWx)
    }

    fun isBindingWx(): Boolean {
        // False until a binding status has been saved.
        return mmkv.decodeBool("binding_wx_status", false)
    }


    /**
     * 保存用户信息
     */

    fun saveUserInfo(userInfo: UserInfoBean) {
        // Avatar, nickname, gender and fun code are written unconditionally, so an empty value
        // from the bean replaces the stored one.
        saveAvatarUrl(userInfo.avatar)
        saveNickname(userInfo.nickName)
        saveGender(userInfo.gender)
        saveFunCode(userInfo.code)
        // The next five fields are saved only when non-empty. An empty signature, address name,
        // address code, balance or phone number leaves the earlier stored value in place.
        if (!TextUtils.isEmpty(userInfo.signature)) {
            saveSignature(userInfo.signature)
        }
        if (!TextUtils.isEmpty(userInfo.addressName)) {
            saveAddress(userInfo.addressName)
        }
        if (!TextUtils.isEmpty(userInfo.addressCode)) {
            saveAddressCode(userInfo.addressCode)
        }
        if (!TextUtils.isEmpty(userInfo.balance)) {
            saveAccountBalance(userInfo.balance)
        }
        if (!TextUtils.isEmpty(userInfo.phoneNumber)) {
            savePhoneNumber(userInfo.phoneNumber)
        }
        // The QR code URL and the integer statuses below always overwrite their keys.
        saveQrCodeUrl(userInfo.qrCodeUrl)
        saveChangeFunCode(userInfo.isChangeFunCode)
        savePaymentPwdStatus(userInfo.isSetupPayPwd)
        saveVerifiedType(userInfo.isAuth)
        // The binding flag is stored as a boolean. A 1 becomes true, and any other value, say 0 or
        // 2, becomes false.
        saveBindingWxStatus(userInfo.isBindingWx== 1)
    }

    /**
     * 清除所有数据
     */
    fun clearUserInfo() {
        if (mmkv != null) {
            // clearAll removes every key in the UserInfo store, including the tokens and the user
            // ID. Later reads then return their defaults, for example an empty user ID and a
            // balance of "0".
            mmkv!!.clearAll()
        }
    }


}
