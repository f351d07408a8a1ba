/*
 * Wraps one read-only, non-null String named remarks.
 */
package com.talvatec.funning.android.eventbus.user

class SettingRemarksEvent(val remarks:String)
