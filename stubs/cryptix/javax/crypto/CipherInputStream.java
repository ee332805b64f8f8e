/*
 * Stand-in for Cryptix JCE, which no registry serves: only what melrofen.util.EdiSecure calls,
 * handed on to the JDK's javax.crypto.CipherInputStream.
 */
package cryptix.javax.crypto;

import java.io.DataInputStream;

public class CipherInputStream extends javax.crypto.CipherInputStream {

	/**
	 * This takes only a DataInputStream, whereas the JCE class takes any InputStream.
	 */
	public CipherInputStream(DataInputStream in, Cipher cipher) {
		super(in, cipher.jce);
	}
}
