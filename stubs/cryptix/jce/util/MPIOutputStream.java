/*
 * Stand-in for Cryptix JCE, which no registry serves: only what melrofen.util.EdiSecure calls,
 * writes each BigInteger as an MPI: its bit count in two bytes, then its magnitude.
 */
package cryptix.jce.util;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.math.BigInteger;

public class MPIOutputStream extends FilterOutputStream {

	public MPIOutputStream(ByteArrayOutputStream out) {
		super(out);
	}

	public void write(BigInteger n) throws IOException {
		byte[] b = n.toByteArray();
		int skip = b.length > 1 && b[0] == 0 ? 1 : 0;
		int bits = n.bitLength();
		out.write(bits >> 8);
		out.write(bits);
		out.write(b, skip, b.length - skip);
	}
}
