package com.evtanix.security;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES-EDE in ECB mode with the keys K1, K2, K1 (the first 16 bytes of the key; a shorter key is
 * padded with zeros). Both methods work in place and keep the length: whole 8-byte blocks are
 * encrypted, a shorter tail stays in clear in both directions.
 */
public class DESEngine {

	private Cipher encryptCipher;
	private Cipher decryptCipher;

	public DESEngine(byte[] key) {
		Init(key);
	}

	public synchronized void Init(byte[] key) {
		byte[] k = new byte[24];
		System.arraycopy(key, 0, k, 0, Math.min(16, key.length));
		System.arraycopy(k, 0, k, 16, 8);
		SecretKeySpec spec = new SecretKeySpec(k, "DESede");
		try {
			encryptCipher = Cipher.getInstance("DESede/ECB/NoPadding");
			encryptCipher.init(Cipher.ENCRYPT_MODE, spec);
			decryptCipher = Cipher.getInstance("DESede/ECB/NoPadding");
			decryptCipher.init(Cipher.DECRYPT_MODE, spec);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	public synchronized void RunDes(byte[] buf, int off, int len, boolean encrypt) {
		int blocks = len & ~7;
		if (blocks == 0) {
			return;
		}
		try {
			(encrypt ? encryptCipher : decryptCipher).doFinal(buf, off, blocks, buf, off);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	public void Packet3Des0(byte[] buf, int len, boolean encrypt) {
		RunDes(buf, 0, len, encrypt);
	}
}
