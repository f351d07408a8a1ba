/*
 * Defines a class with no properties, constructor parameters or methods.
 */
package com.talvatec.funning.android.beans.wallet

class RedEnvelopReceivedBean {
}
