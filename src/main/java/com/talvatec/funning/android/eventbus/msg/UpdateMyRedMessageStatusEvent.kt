/*
 * Three read-only values: two Strings and an Int status, stored as given.
 */
package com.talvatec.funning.android.eventbus.msg

class UpdateMyRedMessageStatusEvent(val sessionId:String, val msgUid:String, val status:Int)
