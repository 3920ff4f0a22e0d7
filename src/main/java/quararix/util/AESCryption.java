package quararix.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import quararix.QuararixException;

/**
 * AES encryption of stored secrets (repository password, session password) as Base64 text. The
 * same text always gives the same cipher text, so an unchanged value compares equal.
 */
public final class AESCryption {
	private static final SecretKeySpec KEY = new SecretKeySpec(
			"Quararix-AES-Key".getBytes(StandardCharsets.US_ASCII), "AES");

	private AESCryption() {
	}

	public static String encrypt(String text) {
		return Base64.getEncoder().encodeToString(run(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8)));
	}

	public static String decrypt(String text) {
		return new String(run(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
	}

	private static byte[] run(int mode, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(mode, KEY);
			return cipher.doFinal(data);
		} catch (Exception e) {
			throw new QuararixException(CommonErrorCode.UNKOWN_ERROR, e);
		}
	}
}
