/*
 * Stand-in for Cryptix JCE, which no registry serves: only what melrofen.util.EdiSecure calls,
 * Diffie-Hellman key pairs for any p: x is random below p-1, y = g^x mod p.
 */
package cryptix.jce.provider.dh;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.spec.DHParameterSpec;

public class DHKeyPairGenerator extends KeyPairGenerator {
	DHParameterSpec params;
	SecureRandom random;

	public DHKeyPairGenerator() {
		super("DH");
	}

	public void initialize(AlgorithmParameterSpec spec, SecureRandom random) {
		// A spec that is not DH gives ClassCastException here, whereas the KeyPairGenerator API
		// throws InvalidAlgorithmParameterException.
		this.params = (DHParameterSpec) spec;
		this.random = random;
	}

	public KeyPair generateKeyPair() {
		BigInteger p = params.getP();
		BigInteger x;
		do {
			x = new BigInteger(p.bitLength() - 1, random);
		} while (x.signum() == 0);
		BigInteger y = params.getG().modPow(x, p);
		return new KeyPair(new Pub(y, params), new Priv(x, params));
	}

	/** What the two keys share: the group and the algorithm. */
	static class Key {
		final DHParameterSpec params;

		Key(DHParameterSpec params) {
			this.params = params;
		}

		public DHParameterSpec getParams() {
			return params;
		}

		public String getAlgorithm() {
			return "DH";
		}

		public String getFormat() {
			return null;
		}

		public byte[] getEncoded() {
			return null;
		}
	}

	static class Priv extends Key implements cryptix.javax.crypto.interfaces.DHPrivateKey {
		final BigInteger x;

		Priv(BigInteger x, DHParameterSpec params) {
			super(params);
			this.x = x;
		}

		public BigInteger getX() {
			return x;
		}
	}

	static class Pub extends Key implements cryptix.javax.crypto.interfaces.DHPublicKey {
		final BigInteger y;

		Pub(BigInteger y, DHParameterSpec params) {
			super(params);
			this.y = y;
		}

		public BigInteger getY() {
			return y;
		}
	}
}
