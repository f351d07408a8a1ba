/*
 * Four read-only values fixed at construction, with the Ints stored unchecked in any range.
 */
package com.talvatec.funning.android.eventbus.group.moment

class MomentRedReceivedEvent(val momentId:String, val index:Int, val redStatus:Int, val  myReceivedStatus:Int)
