/*
 * Has no fields or members, so an instance conveys only its type.
 */
package com.talvatec.funning.android.eventbus.friend

class ReceivedApplyAddFriendEvent
