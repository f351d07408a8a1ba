/*
 * Wraps RSAUtils with keys read from app assets: encryption uses a bundled public key and returns
 * Base64 text, and signing uses a bundled private key. Both methods print any exception and return
 * null.
 */
package com.talvatec.funning.android.utils.rsa;

import com.talvatec.funning.android.utils.UITools;

import java.security.PrivateKey;
import java.security.PublicKey;

public class RsaEncryptUtils {
    public static String rsaEncryptData(String content) {
        try {
            // The key is read again from assets on each call; nothing is kept between calls.
            PublicKey publicKey = RSAUtils.loadPublicKey(UITools.INSTANCE.getResources().getAssets().open("group_fun_public_key.pem"));
            byte[] publicEncrypt = RSAUtils.encryptByPublicKey(content.getBytes(), publicKey);
            if (publicEncrypt != null) {
                return Base64Utils.encode(publicEncrypt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null means either an exception or a null cipher result, so callers must check for it.
        return null;
    }


    public static String rsaSignData(String content) {
        try {
            PrivateKey privateKey = RSAUtils.loadPrivateKey(UITools.INSTANCE.getResources().getAssets().open("sample_key.mp3"));
            return RSAUtils.PrivateKeySign(content, privateKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
