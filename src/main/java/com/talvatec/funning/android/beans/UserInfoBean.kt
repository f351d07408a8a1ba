/*
 * Empty class with no fields or members declared.
 */
package com.talvatec.funning.android.beans

class UserInfoBean
