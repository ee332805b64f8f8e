/*
 * Stand-in for Cryptix JCE, which no registry serves: only what melrofen.util.EdiSecure calls,
 * handed on to the JDK's javax.crypto.KeyAgreement.
 */
package cryptix.javax.crypto;

import java.security.PrivateKey;
import java.security.PublicKey;

public class KeyAgreement {
	final javax.crypto.KeyAgreement jce;

	KeyAgreement(javax.crypto.KeyAgreement jce) {
		this.jce = jce;
	}

	public static KeyAgreement getInstance(String algorithm) throws java.security.GeneralSecurityException {
		return new KeyAgreement(javax.crypto.KeyAgreement.getInstance(algorithm));
	}

	public void init(PrivateKey key) throws java.security.GeneralSecurityException {
		jce.init(key);
	}

	/**
	 * This returns nothing, whereas the JCE API returns a Key.
	 */
	public void doPhase(PublicKey key, boolean lastPhase) throws java.security.GeneralSecurityException {
		jce.doPhase(key, lastPhase);
	}

	public byte[] generateSecret() {
		return jce.generateSecret();
	}
}
