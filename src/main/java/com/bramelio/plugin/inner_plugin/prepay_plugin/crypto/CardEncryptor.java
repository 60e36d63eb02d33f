/*
 * Turns a card string into an uppercase hex string. The string's UTF-8 bytes are Base64-encoded
 * and passed with the UTF-8 bytes of PayConfig.ENCRYPT_KEY to CardCipher.encrypt, and each result
 * byte becomes two hex digits. Null is returned only when UTF-8 encoding is unsupported.
 */
package com.bramelio.plugin.inner_plugin.prepay_plugin.crypto;

import android.util.Base64;

import com.bramelio.plugin.config.PayConfig;

import java.io.UnsupportedEncodingException;

public final class CardEncryptor {
	
	public static String encrypt(String source) {
		String rst;
		try {
			byte[] keyByte = PayConfig.ENCRYPT_KEY.getBytes("UTF-8");
			byte[] srcByte = source.getBytes("UTF-8");
			byte[] encode = Base64.encode(srcByte, Base64.DEFAULT);
			byte[] cipherBytes = CardCipher.encrypt(keyByte, encode);
			//把所得到的结果转换成16进制
			rst = "";
			for(int i=0;i<cipherBytes.length;i++) {
				// Masking with 0xFF maps a negative byte such as -1 to 255, giving "ff". A single
				// digit, like "a" for 10, is padded to "0a", so each byte yields exactly two
				// characters.
				int num = cipherBytes[i] & 0xFF;
				String hexString = Integer.toHexString(num);
				if(hexString.length()==1) {
					rst = rst + "0" + hexString;
				} else {
					rst = rst + hexString;
				}
			}
			return rst.toUpperCase();
		} catch(UnsupportedEncodingException e) {
			rst = null;
		}
		return rst;
	}
}
