/*
 * Declares no members, so any meaning rests solely on the class type.
 */
package com.talvatec.funning.android.eventbus.group

class UpdateGroupProfileEvent
