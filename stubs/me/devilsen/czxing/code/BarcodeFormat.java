/*
 * Stand-in for CZXing's BarcodeFormat (me.devilsen.czxing, not served on Maven Central).
 */
package me.devilsen.czxing.code;

public enum BarcodeFormat {
    QR_CODE
}
