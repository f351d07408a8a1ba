/*
 * Serializable pair of a user id and an avatar; as a plain class, instances compare by identity.
 */
package com.talvatec.funning.android.beans.group.member

import java.io.Serializable

class SelectorMemberInfo(val userId: String, val avatar: String) : Serializable
