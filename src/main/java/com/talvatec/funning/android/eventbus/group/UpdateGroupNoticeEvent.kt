/*
 * An immutable pair of a Boolean flag and a text, both set at construction.
 */
package com.talvatec.funning.android.eventbus.group

class UpdateGroupNoticeEvent(val isNotice:Boolean, val text:String)
