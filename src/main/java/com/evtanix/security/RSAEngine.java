/*
 * Encrypts bytes with an RSA public key. init stores the modulus and exponent as a key spec, and
 * each RSAPublicEncrypt call builds the key from that spec, so init must come first.
 */
package com.evtanix.security;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * RSA public-key encryption with PKCS#1 v1.5 padding.
 */
public class RSAEngine {

	private RSAPublicKeySpec keySpec;

	public void init(boolean forEncryption, BigInteger modulus, BigInteger exponent) {
		keySpec = new RSAPublicKeySpec(modulus, exponent);
	}

	public byte[] RSAPublicEncrypt(byte[] in, int off, int len) throws GeneralSecurityException {
		// A new Cipher is made for each call, so calls share no cipher state; PKCS#1 v1.5 padding
		// limits len to the modulus length in bytes minus 11.
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(keySpec));
		return cipher.doFinal(in, off, len);
	}
}
