/*
 * Holds link type codes; 1 marks a group moment link.
 */
package com.talvatec.funning.android.contract.msg

object LinkType {

    /*** @name 1 群时刻 */
    const val GROUP_MOMENT = 1
}
