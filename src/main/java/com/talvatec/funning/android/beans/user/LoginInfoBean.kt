/*
 * Groups an API token, an IM token and a user ID as one value with read-only properties.
 */
package com.talvatec.funning.android.beans.user

data class LoginInfoBean(val apiToken: String, val imToken: String, val userId: String)
