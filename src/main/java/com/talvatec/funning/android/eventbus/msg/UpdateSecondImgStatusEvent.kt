/*
 * Wraps a single read-only Int index, with no bounds check applied.
 */
package com.talvatec.funning.android.eventbus.msg

class UpdateSecondImgStatusEvent(val index:Int)
