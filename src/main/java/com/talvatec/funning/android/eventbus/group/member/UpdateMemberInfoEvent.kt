/*
 * A fieldless marker type: it takes no constructor arguments and stores no state.
 */
package com.talvatec.funning.android.eventbus.group.member

class UpdateMemberInfoEvent
