/*
 * Carries nothing, so every instance is identical apart from object identity.
 */
package com.talvatec.funning.android.eventbus.user

class RefreshBankcardListEvent
