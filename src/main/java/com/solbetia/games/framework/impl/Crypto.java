package com.solbetia.games.framework.impl;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the score record sent to the game server, which decrypts it with the same cipher and
 * key: AES/ECB/PKCS5Padding, a 16-byte key, standard Base64 text.
 */
public class Crypto {
	/**
	 * Placeholder key, shared with the server (US-ASCII bytes, 16 of them for AES-128).
	 */
	private static final String KEY = "KEY_PLACEHOLDER!";
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	/**
	 * Encrypts data and returns it in standard Base64 without line breaks. Throws a
	 * RuntimeException if the cipher fails.
	 */
	public String encryptAsBase64(byte[] data) {
		try {
			SecretKeySpec key = new SecretKeySpec(KEY.getBytes(StandardCharsets.US_ASCII), "AES");
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return Base64.getEncoder().encodeToString(cipher.doFinal(data));
		} catch (GeneralSecurityException e) {
			throw new RuntimeException("Could not encrypt", e);
		}
	}
}
