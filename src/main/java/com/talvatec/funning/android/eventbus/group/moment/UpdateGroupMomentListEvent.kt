/*
 * Holds a String id and three Ints, all read-only and set at construction.
 */
package com.talvatec.funning.android.eventbus.group.moment

/**
 * 更新圈子列表
 **/
class UpdateGroupMomentListEvent(val momentId:String, val position:Int, val priseStatus:Int,
                                 val  priseCount:Int){

    /**
     * The text leaves out priseStatus.
     */
    override fun toString(): String {
        return "UpdateGroupMomentListEvent(momentId='$momentId', position=$position, priseCount=$priseCount)"
    }
}
