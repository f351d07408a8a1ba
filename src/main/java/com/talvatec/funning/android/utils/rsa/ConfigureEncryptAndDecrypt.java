/*
 * Cipher transformation names, charset name and key algorithm name shared as constants by the rsa
 * utilities.
 */
package com.talvatec.funning.android.utils.rsa;

public class ConfigureEncryptAndDecrypt {

    /**
     * 生成的RSA相关参数
     */
    public static final String RSA_ALGORITHM       = "RSA/ECB/PKCS1Padding";
    /**
     * AES相关代码
     */
    public static final String AES_ALGORITHM      = "AES/CBC/PKCS5Padding";
    public static final String CHAR_ENCODING       = "UTF-8";
    public static final String RSA                 = "RSA";                 // 非对称加密密钥算法
}
