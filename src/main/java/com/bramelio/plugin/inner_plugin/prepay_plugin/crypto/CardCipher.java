/*
 * Encrypts bytes with AES under the caller's key. Any checked crypto failure, such as a key of the
 * wrong length, becomes an IllegalStateException.
 */
package com.bramelio.plugin.inner_plugin.prepay_plugin.crypto;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 卡号、密码的加密：AES/ECB/PKCS5Padding，服务端用同一密钥解密
 *
 */

final class CardCipher {

	static byte[] encrypt(byte[] key, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
			// PKCS5 padding always adds 1 to 16 bytes, so 10 bytes of input give 16 bytes of
			// output and 16 bytes give 32.
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
