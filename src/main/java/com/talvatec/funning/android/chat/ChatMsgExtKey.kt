/*
 * String keys for extra fields attached to chat messages: recipient user ids, message id, audio
 * played state, second-picture flags and location address and image.
 */
package com.talvatec.funning.android.chat

object ChatMsgExtKey {

    const val KEY_USER_IDS = "user_ids"

    //消息UUID
    const val KEY_MSG_UID = "msg_uid"

    //音频消息是否播放过
    const val AUDIO_IS_PLAY = "audio_is_play"

    //是否是第二图片
    const val SECOND_PICTURE_IS = "isSecond"

    //是否是查看第二图片
    const val SECOND_PICTURE_IS_VIEW = "is_view_second"

    //地图地址
    const val LOCATION_ADDRESS = "address"

    //地图图片
    const val LOCATION_IMAGE_URL = "image_url"
}
