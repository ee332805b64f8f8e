/*
 * Stand-in for Cryptix JCE, which no registry serves: only what melrofen.util.EdiSecure calls,
 * handed on to the JDK's javax.crypto.CipherOutputStream.
 */
package cryptix.javax.crypto;

import java.io.DataOutputStream;

public class CipherOutputStream extends javax.crypto.CipherOutputStream {

	/**
	 * This takes only a DataOutputStream, whereas the JCE class takes any OutputStream.
	 */
	public CipherOutputStream(DataOutputStream out, Cipher cipher) {
		super(out, cipher.jce);
	}
}
