package com.talvatec.funning.android.contract.friend

/**
 * @name 好友管理操作方式
 */
object FriendOptType {

    /**
     * @name 创建群：自己在通讯录中，群时刻为不可见
     */
    const val CREATE_GROUP = 1

    /**
     * @name 点击名片：自己不在通信录中
     */
    const val BUSINESS_CARD = 2


    /**
     * @name 拉我进群：自己不在通讯录中；2.未拉我进群前，其他群成员时不知道我，我能看到其他群成员；
     */
    const val ADD_GROUP_MEMBER = 3
}
