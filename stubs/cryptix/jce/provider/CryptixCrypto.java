/*
 * Stand-in for Cryptix JCE, which no registry serves: only what melrofen.util.EdiSecure calls,
 * a provider that serves the SHA digests of the JDK and the DH key pair generator beside it.
 */
package cryptix.jce.provider;

import java.security.MessageDigest;
import java.security.MessageDigestSpi;
import java.security.Provider;

public class CryptixCrypto extends Provider {

	/**
	 * Serves only SHA digests and DH key pairs, while Cryptix's provider also serves ciphers and
	 * other digests.
	 */
	public CryptixCrypto() {
		super("CryptixCrypto", "1.0", "Cryptix JCE stand-in over the JDK");
		for (String name : new String[] {"SHA-1", "SHA-256", "SHA-384", "SHA-512"})
			putService(new Service(this, "MessageDigest", name, Digest.class.getName(), null, null) {
				public Object newInstance(Object param) throws java.security.NoSuchAlgorithmException {
					return new Digest(MessageDigest.getInstance(name));
				}
			});
		put("KeyPairGenerator.DH", "cryptix.jce.provider.dh.DHKeyPairGenerator");
	}

	static class Digest extends MessageDigestSpi {
		final MessageDigest md;

		Digest(MessageDigest md) {
			this.md = md;
		}

		protected void engineUpdate(byte b) {
			md.update(b);
		}

		protected void engineUpdate(byte[] b, int off, int len) {
			md.update(b, off, len);
		}

		protected byte[] engineDigest() {
			return md.digest();
		}

		protected void engineReset() {
			md.reset();
		}
	}
}
