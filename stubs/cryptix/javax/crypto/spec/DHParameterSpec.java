/*
 * Stand-in for Cryptix JCE, which no registry serves: only what melrofen.util.EdiSecure calls,
 * the JDK's javax.crypto.spec.DHParameterSpec under Cryptix's name.
 */
package cryptix.javax.crypto.spec;

import java.math.BigInteger;

public class DHParameterSpec extends javax.crypto.spec.DHParameterSpec {

	public DHParameterSpec(BigInteger p, BigInteger g) {
		super(p, g);
	}
}
