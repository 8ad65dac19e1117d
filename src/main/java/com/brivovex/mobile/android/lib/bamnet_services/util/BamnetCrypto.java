package com.brivovex.mobile.android.lib.bamnet_services.util;

/**
 * Decoding of hidden text. Here it keeps the seed but decodes nothing: decryptSimple refuses, so
 * the caller's error path runs.
 */
public class BamnetCrypto {

	private static String seed;

	public static void setSeed(String s) {
		seed = s;
	}

	public static String decryptSimple(String key, String cipherText) throws Exception {
		throw new UnsupportedOperationException("decryption is not available");
	}
}
