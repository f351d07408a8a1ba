/*
 * Update modes 1 to 4: forced and recommended, each with a FUN_ counterpart.
 */
package com.talvatec.funning.android.contract.comm

object AppUpdateType {

    /**
     * 强制
     */
    const val FORCE = 1

    /**
     * 推荐
     */
    const val RECOMMEND = 2

    /**
     * 趣艺强制
     */
    const val FUN_FORCE = 3

    /**
     * 趣艺推荐
     */
    const val FUN_RECOMMEND = 4
}
