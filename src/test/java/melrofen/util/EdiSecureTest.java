/*
 * Tests EdiSecure directly in this JVM. Two instances build Diffie-Hellman key pairs over P with
 * generator 2 and must derive the same 256-bit key. A random 70001-byte file is encrypted by one
 * instance and decrypted back by another that has the same key and IV, and a short byte array
 * makes the same round trip in memory.
 */
package melrofen.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EdiSecureTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The 1536-bit MODP group of RFC 3526. */
	static final BigInteger P = new BigInteger("FFFFFFFFFFFFFFFFC90FDAA22168C234C4C6628B80DC1CD129024E088A67CC74020BBEA63B139B22514A08798E3404DD"
			+ "EF9519B3CD3A431B302B0A6DF25F14374FE1356D6D51C245E485B576625E7EC6F44C42E9A637ED6B0BFF5CB6F406B7EDEE386BFB5A899FA5AE9F2411"
			+ "7C4B1FE649286651ECE45B3DC2007CB8A163BF0598DA48361C55D39A69163FA8FD24CF5F83655D23DCA3AD961C62F356208552BB9ED529077096966D"
			+ "670C354E4ABC9804F1746C08CA237327FFFFFFFFFFFFFFFF", 16);

	@Test
	public void twoSidesAgreeOnADiffieHellmanKey() {
		EdiSecure a = new EdiSecure(), b = new EdiSecure();
		BigInteger g = BigInteger.valueOf(2);
		Vector ka = a.getKeyPairVec(P, g), kb = b.getKeyPairVec(P, g);
		// Each side combines element 0 of its own pair with element 1 of the other's; the keys
		// must be 32 bytes, 256 bits, and equal.
		byte[] k1 = a.getKey((BigInteger) ka.elementAt(0), (BigInteger) kb.elementAt(1), P, g, 256);
		byte[] k2 = b.getKey((BigInteger) kb.elementAt(0), (BigInteger) ka.elementAt(1), P, g, 256);
		assertEquals(32, k1.length);
		assertArrayEquals(k1, k2);
	}

	@Test
	public void aStreamEncryptedWithKeyAndIvDecryptsBack() throws Exception {
		EdiSecure a = new EdiSecure(), b = new EdiSecure();
		byte[] data = new byte[70001];
		new java.util.Random(3).nextBytes(data);
		File in = tmp.newFile("in"), enc = new File(tmp.getRoot(), "enc"), out = new File(tmp.getRoot(), "out");
		Files.write(in.toPath(), data);
		byte[] iv = a.getIv(), key = a.getKey(256);
		// Element 0 of the returned Vector is expected to be Boolean.TRUE on success, here and for
		// decData.
		assertEquals(Boolean.TRUE, a.encData(in.getPath(), enc.getPath(), iv, key).elementAt(0));
		// Only the first 70001 bytes of the encrypted file are compared, so the check holds even
		// if it is longer than the input.
		assertFalse(java.util.Arrays.equals(data, java.util.Arrays.copyOf(Files.readAllBytes(enc.toPath()), data.length)));
		assertEquals(Boolean.TRUE, b.decData(enc.getPath(), iv, key, out.getPath()).elementAt(0));
		assertArrayEquals(data, Files.readAllBytes(out.toPath()));
		// The byte-array forms take the key before the IV, unlike the file forms.
		assertArrayEquals("header".getBytes(), b.decData(key, iv, a.encData(key, iv, "header".getBytes())));
	}
}
