package com.talvatec.funning.android.utils.rsa;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA keys from PEM streams (X.509 public, PKCS#8 private), encryption with a public key and
 * SHA256withRSA signatures, with the cipher named in {@link ConfigureEncryptAndDecrypt}.
 */
public class RSAUtils {

    private static final String SIGN_ALGORITHM = "SHA256withRSA";

    public static PublicKey loadPublicKey(InputStream in) throws Exception {
        return KeyFactory.getInstance(ConfigureEncryptAndDecrypt.RSA)
                .generatePublic(new X509EncodedKeySpec(readPem(in)));
    }

    public static PrivateKey loadPrivateKey(InputStream in) throws Exception {
        return KeyFactory.getInstance(ConfigureEncryptAndDecrypt.RSA)
                .generatePrivate(new PKCS8EncodedKeySpec(readPem(in)));
    }

    /**
     * Encrypts with the given public key, block by block, since PKCS#1 padding
     * takes at most key size - 11 bytes at a time.
     */
    public static byte[] encryptByPublicKey(byte[] data, PublicKey publicKey) throws Exception {
        Cipher cipher = Cipher.getInstance(ConfigureEncryptAndDecrypt.RSA_ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        int block = ((RSAKey) publicKey).getModulus().bitLength() / 8 - 11;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < data.length; offset += block) {
            out.write(cipher.doFinal(data, offset, Math.min(block, data.length - offset)));
        }
        return out.toByteArray();
    }

    /** Base64 signature of the UTF-8 bytes of content. */
    public static String PrivateKeySign(String content, PrivateKey privateKey) throws Exception {
        Signature signature = Signature.getInstance(SIGN_ALGORITHM);
        signature.initSign(privateKey);
        signature.update(content.getBytes(StandardCharsets.UTF_8));
        return Base64Utils.encode(signature.sign());
    }

    /** The Base64 body of a PEM file, without its "-----" lines. */
    private static byte[] readPem(InputStream in) throws Exception {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null) {
            if (!line.startsWith("-----")) {
                sb.append(line.trim());
            }
        }
        return Base64Utils.decode(sb.toString());
    }
}
