/*
 * A stateless class: an instance has no fields, only its type.
 */
package com.talvatec.funning.android.eventbus.wallet

class WxRechargeSuccessEvent
