/*
 * Decrypts Base64 text with DES under a single key built once in a static field, and reports any
 * failure as a QuararixException.
 */
package quararix.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import quararix.QuararixException;

public final class EncryptUtil {
	private static final SecretKeySpec DES_KEY = new SecretKeySpec(
			"Quararix".getBytes(StandardCharsets.US_ASCII), "DES");

	private EncryptUtil() {
	}

	/**
	 * Decrypts Base64 text that was encrypted with DES (ECB, PKCS5 padding) under the project's key.
	 */
	public static String decryptDES(String text) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, DES_KEY);
			return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			// Bad Base64 and padding that does not check out both land here, with the cause kept.
			throw new QuararixException(CommonErrorCode.UNKOWN_ERROR, e);
		}
	}
}
