/*
 * Has no fields at all, so code handling it can react only to its type.
 */
package com.talvatec.funning.android.eventbus.user

class RefreshUserProfileEvent
