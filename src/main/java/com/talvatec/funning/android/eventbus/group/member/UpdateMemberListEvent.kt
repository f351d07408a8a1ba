/*
 * Has no properties or methods, so instances are interchangeable and carry no payload.
 */
package com.talvatec.funning.android.eventbus.group.member

class UpdateMemberListEvent
