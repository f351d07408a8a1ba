package com.talvatec.funning.android.contract.group

/**
 * @name 加入群验证模式
 */
object JoinGroupVerifyType {

    /**
     * @name 免验证
     */
    const val FREE = 0

    /**
     * @name 回答问题
     */
    const val ANSWER_QUESTION = 1

    /**
     * @name 付费
     */
    const val PAY = 2
}
