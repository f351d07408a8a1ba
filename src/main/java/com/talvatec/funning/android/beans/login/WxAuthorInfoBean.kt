/*
 * Holds the profile and token fields of a login authorization response, parsed by Gson with each
 * property bound to its JSON key, and is Serializable so the whole object can be passed between
 * components. The camelCase and underscore spellings of the token and expiry keys are kept as
 * separate properties, so either spelling in the JSON is captured. avatarUrl and nickname start as
 * copies of parsed values but can be changed afterwards.
 */
package com.talvatec.funning.android.beans.login

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class WxAuthorInfoBean(
        @SerializedName("accessToken")
        val accessToken: String,
        @SerializedName("access_token")
        val access_token: String,
        @SerializedName("city")
        val city: String,
        @SerializedName("country")
        val country: String,
        @SerializedName("expiration")
        val expiration: String,
        @SerializedName("expires_in")
        val expiresIn: String,
        @SerializedName("gender")
        val gender: String,
        @SerializedName("iconurl")
        val iconurl: String,
        @SerializedName("language")
        val language: String,
        @SerializedName("name")
        val name: String,
        @SerializedName("openid")
        val openid: String,
        @SerializedName("profile_image_url")
        val profileImageUrl: String,
        @SerializedName("province")
        val province: String,
        @SerializedName("refreshToken")
        val refreshToken: String,
        @SerializedName("screen_name")
        val screenName: String,
        @SerializedName("uid")
        val uid: String,
        @SerializedName("unionid")
        val unionid: String,
):Serializable{
    /**
     * Copied once when the object is built, so later changes to avatarUrl or nickname leave
     * profileImageUrl and name unchanged.
     */
    var avatarUrl = profileImageUrl
    var nickname = name

    /**
     * Prints every constructor field followed by the two vars, including both access tokens and
     * the refresh token as plain text.
     */
    override fun toString(): String {
        return "WxAuthorInfoBean(" +
                "accessToken='$accessToken', " +
                "access_token='$access_token', " +
                "city='$city', " +
                "country='$country', " +
                "expiration='$expiration', " +
                "expiresIn='$expiresIn', " +
                "gender='$gender', " +
                "iconurl='$iconurl', " +
                "language='$language', " +
                "name='$name', " +
                "openid='$openid', " +
                "profileImageUrl='$profileImageUrl', " +
                "province='$province'," +
                " refreshToken='$refreshToken'," +
                " screenName='$screenName', " +
                "uid='$uid', " +
                "unionid='$unionid', " +
                "avatarUrl='$avatarUrl', " +
                "nickname='$nickname'" +
                ")"
    }
}
