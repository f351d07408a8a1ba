/*
 * Builds the full endpoint URL strings the app calls, grouped by server area. A single root is
 * formed from the configured base URL plus "/api/". Each nested object appends its own segment,
 * and each constant appends an action name. Every value is a fixed string fixed when its object is
 * first initialized, so AppConfig must already hold its base URL before any constant here is read.
 */
package com.talvatec.funning.android

import com.talvatec.funning.android.app.AppConfig

object UrlContract {
    @JvmField
    var BASE_URL = "${AppConfig.INSTANCE.baseUrl}/api/"

    /**
     * Each nested object is initialized on its own, the first time it is accessed. That access
     * reads BASE_URL, which forces UrlContract to initialize first.
     */
    object Comm {
        /**
         * Every BASE ends with "/" so constants can append the action name with no separator. For
         * example, a baseUrl of X makes GET_QI_NIU_TOKEN equal to X/api/common/getUploadToken.
         */
        private val BASE = "${BASE_URL}common/"

        val GET_QI_NIU_TOKEN = "${BASE}getUploadToken"
        val SMS_CODE = "${BASE}getCode"
        val AUTH_SMS_CODE = "${BASE}getAuthCode"
        val REPORT = "${BASE}report"
        val CHECK_APP_UPDATE = "${BASE}checkVersion"
    }

    object User {
        private val BASE = "${BASE_URL}user/"

        val LOGIN = "${BASE}login"
        val SIGN_UP = "${BASE}register"

        val RESET_PASSWORD = "${BASE}resetPassword"
        val USER_INFO = "${BASE}getUserInfo"
        val VERIFY_LOGIN_PWD = "${BASE}verifyPwd"
        val CHANGE_FUN_CODE = "${BASE}editUserCode"
        val CHANGE_PROFILE = "${BASE}editUserInfo"
        val OPT_PAYMENT_PWD = "${BASE}editPayPwd"
        val VERIFIED = "${BASE}authentication"
        val GET_VERIFIED_INFO = "${BASE}getAuthInfo"
        val GET_BANKCARD_INFO = "${BASE}getBankInfo"
        val BINDING_BANKCARD = "${BASE}setBankBind"
        val GET_BANKCARD_LIST = "${BASE}getPayBindInfo"
        val BANKCARD_UNBINDING = "${BASE}bankUnBundling"
        val SEARCH_FRIEND = "${BASE}queryList"
        val WALLET_INFO = "${BASE}getUserBalance"
        val BINDING_THIRD_ACCOUNT = "${BASE}thirdBind"
        val THIRD_PART_LOGIN = "${BASE}thirdLogin"
        val BINDING_WX = "${BASE}accountBind"
        val UNBINDING_WX = "${BASE}accountUnbundling"
        val GET_RECHARGE_ORDER = "${BASE}userRecharge"
        val GET_USER_PROFILE = "${BASE}getUserProfile"
        val TRANSACTION_RECORDS = "${BASE}billHistory"
        val CHANGE_PHONE = "${BASE}changePhone"
        val CHANGE_LOGIN_PASSWORD = "${BASE}changePassword"
        /**
         * These two add a further "pc/" level under the user segment, giving
         * .../api/user/pc/scanCode and .../api/user/pc/login.
         */
        val PC_INFO = "${BASE}pc/scanCode"
        val CONFIG_PC_LOGIN = "${BASE}pc/login"
    }

    object Group {
        private val BASE = "${BASE_URL}group/"

        val GROUP_CLASSIFICATION = "${BASE}groupTypes"
        val GROUP_LABELS = "${BASE}getGroupLabels"
        val ADD_GROUP_LABELS = "${BASE}addGroupLabels"
        val DELETE_GROUP_LABELS = "${BASE}delGroupLabels"
        val CREATE_GROUP = "${BASE}createGroup"
        val GROUP_LIST = "${BASE}getGroupList"
        val GROUP_INFO = "${BASE}getGroupInfo"
        val GROUP_HOME = "${BASE}groupCard"
        val GROUP_UPGRADE_INFO = "${BASE}getGroupUpdate"
        val GET_GROUP_NOTICE = "${BASE}getGroupNotice"
        val PUBLISH_GROUP_NOTICE = "${BASE}setGroupNotice"
        val GET_WELCOME_TEXT = "${BASE}getGroupHello"
        val SETTING_WELCOME_TEXT = "${BASE}setGroupHello"
        val SETUP_GROUP_INFO = "${BASE}setGroupInfo"
        val SET_UP_ADMIN = "${BASE}setGroupAdmin"
        val ADD_GROUP_BLACKLIST = "${BASE}addGroupBlack"
        val GET_GROUP_BLACKLIST = "${BASE}getGroupBlacks"
        val REMOVE_GROUP_BLACKLIST = "${BASE}delGroupBlack"
        val SETUP_JOIN_GROUP_METHOD = "${BASE}setAddGroupType"
        val SEARCH_GROUP = "${BASE}query"
        val UPGRADE = "${BASE}updateLevel"
        val CREATE_SUBGROUP = "${BASE}createSubGroup"
        val GROUP_MEMBER_LIST = "${BASE}getMemberList"
        val PAY_JOIN_GROUP = "${BASE}enteringGroupPay"
        val AQ_JOIN_GROUP = "${BASE}enteringGroup"
        val FREE_JOIN_GROUP = "${BASE}joinGroup"
        val GROUP_OWNER_INFO = "${BASE}ownerInfo"
        val MOMENT_PERMISSION_SETTING = "${BASE}setMomentAuth"
    }

    object GroupMoment {
        /**
         * Moment endpoints sit under their own .../api/moment/ root, not under .../api/group/,
         * even though they belong to groups.
         */
        private val BASE = "${BASE_URL}moment/"

        val PUBLISH_MOMENT = "${BASE}publish"
        val GET_MOMENT_LIST = "${BASE}list"
        val RECOMMEND_MOMENT_LIST = "${BASE}recommend"
        val GROUP_MOMENT_LIST_JOINED = "${BASE}myJoin"
        val GROUP_MOMENT_CONFIG = "${BASE}groupTotal"
        val DETAILS = "${BASE}info"
        val ADD_COMMENT = "${BASE}comment"
        val COMMENT_LIST = "${BASE}getCommentList"
        val MOMENT_PRISE = "${BASE}praise"
        val DELETE_MOMENT_COMMENT = "${BASE}deleteComment"
        val REVIEW_LIST = "${BASE}authList"
        val REVIEW_MOMENT = "${BASE}auth"
    }

    object Friend {
        private val BASE = "${BASE_URL}friends/"

        val SETTING_REMARKS = "${BASE}setFriendsAlias"
        val REQUEST_ADD_FRIEND = "${BASE}addFriends"
        val FRIEND_APPLY_LIST = "${BASE}getNewList"
        val ADD_FRIEND = "${BASE}setFriendsAuth"
        /**
         * The action name "list" also appears in GroupMoment.GET_MOMENT_LIST and Collection.LIST.
         * Only the segment tells them apart, so moving a constant to another object changes which
         * server path it targets.
         */
        val FRIEND_LIST = "${BASE}list"
        val OPT_BLACKLIST = "${BASE}setFriendsBlack"
        val BLACKLIST = "${BASE}friendsBlacks"
        val FRIEND_INFO = "${BASE}getFriendsInfo"
        val DELETE_FRIEND = "${BASE}delFriends"
    }

    object RedEnvelope {
        private val BASE = "${BASE_URL}redEnvelope/"

        val SEND = "${BASE}sendRedEnvelope"
        val OPEN = "${BASE}open"
        /**
         * This shares the simple name DETAILS with GroupMoment.DETAILS, so callers must qualify it
         * by object. Its action getInfo also matches Course.COURSE_DETAILS, under the course/
         * segment.
         */
        val DETAILS = "${BASE}getInfo"
        val RECEIVED_USERS = "${BASE}getOpenList"
        val BILLS_LIST = "${BASE}myList"
        val MY_RED_ENVELOPE_INFO = "${BASE}getMyData"
    }

    /**
     * Inside UrlContract, the simple name Collection resolves to this object rather than
     * kotlin.collections.Collection. Any code added here that needs the collection type must
     * qualify it.
     */
    object Collection {
        private val BASE = "${BASE_URL}collection/"

        val ADD = "${BASE}add"
        val LIST = "${BASE}list"
    }

    object Course {
        private val BASE = "${BASE_URL}course/"

        val FEATURED = "${BASE}bestList"
        val COURSE_DETAILS = "${BASE}getInfo"
    }
}
