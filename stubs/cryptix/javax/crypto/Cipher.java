/*
 * Stand-in for Cryptix JCE, which no registry serves: only what melrofen.util.EdiSecure calls,
 * handed on to the JDK's javax.crypto.Cipher ("Rijndael/CBC/PKCS#5" is AES/CBC/PKCS5Padding).
 */
package cryptix.javax.crypto;

import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.spec.SecretKeySpec;

import cryptix.javax.crypto.spec.IvParameterSpec;

public class Cipher {
	public static final int ENCRYPT_MODE = javax.crypto.Cipher.ENCRYPT_MODE;
	public static final int DECRYPT_MODE = javax.crypto.Cipher.DECRYPT_MODE;

	final javax.crypto.Cipher jce;

	Cipher(javax.crypto.Cipher jce) {
		this.jce = jce;
	}

	/**
	 * The provider name is ignored in this stub, which takes the transformation from the JDK's
	 * installed providers; the Cryptix class uses the named provider.
	 */
	public static Cipher getInstance(String transformation, String provider) throws java.security.GeneralSecurityException {
		return new Cipher(javax.crypto.Cipher.getInstance(transformation.replace("Rijndael", "AES").replace("PKCS#5", "PKCS5Padding")));
	}

	public void init(int mode, Key key, IvParameterSpec iv) throws java.security.GeneralSecurityException {
		jce.init(mode, new SecretKeySpec(key.getEncoded(), "AES"), iv);
	}

	public void init(int mode, Key key, IvParameterSpec iv, SecureRandom random) throws java.security.GeneralSecurityException {
		jce.init(mode, new SecretKeySpec(key.getEncoded(), "AES"), iv, random);
	}

	public int getBlockSize() {
		return jce.getBlockSize();
	}

	public byte[] update(byte[] b) {
		return jce.update(b);
	}

	public byte[] update(byte[] b, int off, int len) {
		return jce.update(b, off, len);
	}

	public byte[] doFinal(byte[] b) throws java.security.GeneralSecurityException {
		return jce.doFinal(b);
	}

	public byte[] doFinal(byte[] b, int off, int len) throws java.security.GeneralSecurityException {
		return jce.doFinal(b, off, len);
	}
}
