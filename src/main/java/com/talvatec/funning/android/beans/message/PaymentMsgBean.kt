/*
 * Declares an empty class that holds no fields and defines no behavior.
 */
package com.talvatec.funning.android.beans.message

class PaymentMsgBean
