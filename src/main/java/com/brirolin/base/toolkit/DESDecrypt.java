/*
 * Decrypts with DES in ECB mode with PKCS5 padding. The key is rebuilt on each decrypt call from
 * the UTF-8 bytes of the string given to the constructor.
 */
package com.brirolin.base.toolkit;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Decrypts the DES-encrypted payloads of cloud recordings: DES/ECB/PKCS5Padding with the first 8 bytes of the key.
 */
public class DESDecrypt {
    private final String key;

    public DESDecrypt(String key) {
        this.key = key;
    }

    public byte[] decrypt(byte[] data) throws GeneralSecurityException {
        if (key == null) {
            throw new GeneralSecurityException("no DES key");
        }
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE,
                SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
        return cipher.doFinal(data);
    }
}
