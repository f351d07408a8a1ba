/*
 * Key names for values passed between screens in Intent extras. The same constant must be used
 * both to put a value and to read it back, so changing a string value breaks every pairing that
 * relies on it. Several keys are generic (KEY, ID, IS, TYPE), so their meaning depends on the
 * screen that uses them.
 */
package com.talvatec.funning.android.contract

/**
 *  功能描述：存放 Intent 的 extra key
 */
object Extras {
    const val TITLE = "title"
    const val BUNDLE = "bundle"
    const val KEY = "key"
    const val NAME = "name"
    const val INDEX = "index"
    const val POSITION = "position"
    const val ID = "id"
    const val IS = "is"
    const val IDS = "ids"
    const val USER_ID = "user_id"
    const val CONTENT = "content"
    const val URL = "url"
    const val TYPE = "type"
    const val MESSAGE_UUID = "message_uuid"
    const val REMARKS = "remarks"

    /**
     * The value mixes upper and lower case. Bundle keys are case-sensitive, so a retyped
     * "is_change" would not find this entry.
     */
    const val IS_CHANGE = "is_CHANGE"

    const val QR_CODE_INFO = "qr_code_info"

    const val ROLES = "roles"

    // 群相关
    const val GROUP_ID = "group_id"
    const val GROUP_CATEGORY_ID = "group_category_id"
    const val GROUP_CATEGORY_NAME = "group_category_name"
    const val MAX_COUNT = "max_count"
    const val ADD_TYPE = "add_type"
    const val VISIBLE_TYPE = "visible_type"
    const val POSTING_PERMISSION = "posting_permission"
    const val SESSION_TYPE = "session_type"
    const val GROUP_CLASSIFICATION_ID = "group_classification_id"
    const val GROUP_DESC = "group_desc"
    const val SESSION_ID = "session_id"
    const val MOMENT_ID = "moment_id"
    const val IS_LOCAL = "is_local"
    const val IS_GROUP_NOTICE = "is_group_notice"
    const val IS_SHOW_CHAT ="is_show_chat"



    //发送消息的参数
    const val USER_IDS = "user_ids"
    /**
     * USER_IDS above has the same value, "user_ids", as ChatMsgExtKey.KEY_USER_IDS, though the two
     * live in separate maps.
     */
    const val IMAGE_PATH = "image_path"
    const val LOCATION_INFO = "location_info"

    //是否是发送的消息
    const val IS_SEND_MSG = "is_send_msg"

    const val BANKCARD = "bankcard"
    const val AMOUNT = "amount"
    //红包id
    const val RED_ENVELOPE_ID = "red_envelope_id"
    //红包消息
    const val RED_ENVELOPE_INFO = "red_envelope_info"
    //红包权限
    const val RED_ENVELOPE_PERMISSION = "red_envelope_permission"
    //返回文件列表
    const val FILE_LIST = "file_list"
    /**
     * This key differs from URL ("url"), so a value stored under one is not found under the other.
     */
    const val WEB_URL = "web_url"
    const val USER_PROFILE = "user_profile"
    const val IS_FRIEND = "is_friend"


}
