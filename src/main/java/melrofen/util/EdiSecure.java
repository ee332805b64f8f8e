/*
 * Wraps the Cryptix JCE provider to agree Diffie-Hellman secrets, turn them into Rijndael keys,
 * and encrypt, decrypt, re-key and hash byte arrays and files. A typical path runs from the DH
 * numbers p, g, x and y through getMaster and getKey to raw key bytes. Those bytes go to initAes,
 * which builds an initialised CBC cipher, and then to one of the doCypher overloads, which stream
 * the data in 1024-byte chunks and close both streams. The file methods report their outcome in a
 * Vector rather than by throwing, with a success flag at index 0 that is set last. Most failures
 * are passed to tX.text or swallowed, leaving null, an empty array or false. The constructors
 * register the provider, which the lookups then name through the provider field.
 */
package melrofen.util;

import cryptix.javax.crypto.Cipher;
import cryptix.javax.crypto.CipherInputStream;
import cryptix.javax.crypto.CipherOutputStream;
import cryptix.javax.crypto.KeyAgreement;
import cryptix.javax.crypto.interfaces.DHPrivateKey;
import cryptix.javax.crypto.interfaces.DHPublicKey;
import cryptix.javax.crypto.spec.DHParameterSpec;
import cryptix.javax.crypto.spec.IvParameterSpec;
import cryptix.jce.provider.CryptixCrypto;
import cryptix.jce.provider.dh.DHKeyPairGenerator;
import cryptix.jce.util.MPIOutputStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.util.Vector;

/** Secure Class.
The CLASS allows for the generation of shared secrets using the Diffie Hellman algorithm plus standard encryption functions.
*/

public class EdiSecure
{

    /**
     * Holds a DH private value x with its group parameters, so a stored x can be used again as a
     * Key for KeyAgreement.init in getMaster.
     */
    private class DhPrivateKeyImpl implements DHPrivateKey
    {
        private final BigInteger x;
        private final DHParameterSpec params;

                                // Constructor

        DhPrivateKeyImpl(BigInteger x, DHParameterSpec params)
        {
            this.x = x;
            this.params = params;
        }

                                // Interface: Key

        public String getAlgorithm()
        {
            return "DH";
        }


        /**
         * Serialises the key as four MPIs in a fixed order: prime p, length l, generator g and
         * then x. The writes go to an in-memory buffer, so an IOException is not expected; if one
         * occurs, the stream is closed and a RuntimeException is thrown instead.
         */
        public byte[] getEncoded()
        {
            MPIOutputStream out = null;

            try
            {
                ByteArrayOutputStream byteOut = new ByteArrayOutputStream();

                out = new MPIOutputStream(byteOut);
                out.write(params.getP());
                out.write(BigInteger.valueOf(params.getL()));
                out.write(params.getG());
                out.write(x);
                out.flush();
                out.close();

                byte[] result = byteOut.toByteArray();
                byteOut.close();
                return result;
            }

            catch (IOException x)
            {
                                // this should never happen, i.e. it should be

                                // ok to make it a RuntimeException.
                try
                {
                 // Inside this handler, x names the caught exception, not the field. If the
                 // MPIOutputStream constructor itself failed, out is still null; the resulting
                 // NullPointerException is swallowed by the inner catch.
                 out.close();
                }
                catch (Exception e)
                {
                }
                throw new RuntimeException("PANIC");
            }
        }


        public String getFormat()
        {
            return "CryptixCrypto";
        }

                                // Interface: DHKey

        public DHParameterSpec getParams()
        {
            return params;
        }

                                // Interface: DHPrivateKey

        public BigInteger getX()
        {
            return x;
        }

    }

    /**
     * Public-value counterpart of DhPrivateKeyImpl: it carries the peer's y so that getMaster can
     * pass it to doPhase, and it encodes p, l, g and y in the same order.
     */
    private class DhPublicKeyImpl  implements DHPublicKey
    {
        private final BigInteger y;
        private final DHParameterSpec params;

                                // Constructor

        DhPublicKeyImpl(BigInteger y, DHParameterSpec params)
        {
            this.y = y;
            this.params = params;
        }

                                // Interface: Key

        public String getAlgorithm()
        {
            return "DH";
        }


        public byte[] getEncoded()
        {
            MPIOutputStream out = null;

            try
            {
                ByteArrayOutputStream byteOut = new ByteArrayOutputStream();

                out = new MPIOutputStream(byteOut);
                out.write(params.getP());
                out.write(BigInteger.valueOf(params.getL()));
                out.write(params.getG());
                out.write(y);
                out.flush();
                out.close();

                byte[] result = byteOut.toByteArray();
                byteOut.close();
                return result;
            }

            catch (IOException x)
            {
                                // this should never happen, i.e. it should be

                                // ok to make it a RuntimeException.
                try
                {
                 out.close();
                }
                catch (Exception e)
                {
                }
                throw new RuntimeException("PANIC");
            }
        }


        public String getFormat()
        {
            return "CryptixCrypto";
        }

                                // Interface: DHKey

        public DHParameterSpec getParams()
        {
            return params;
        }

                                // Interface: DHPublicKey

        public BigInteger getY()
        {
            return y;
        }
    }


                                // Class: RawKey
    private class RawKey implements Key
    {
                                // Constants and variables

        private final byte[] keyBytes;
        /**
         * RawKey labels plain key bytes with an algorithm name so the Cipher accepts them. The
         * constructor keeps the caller's array as given, while getEncoded returns a clone so
         * callers cannot alter the held key.
         */
        private final String alg;

                                // Constructor

        RawKey(String alg, byte[] keyBytes)
        {
            this.alg = alg;
            this.keyBytes = keyBytes;
        }

                                // Interface: Key

        public String getAlgorithm()
        {
            return alg;
        }

        public String getFormat()
        {
            return "RAW";
        }

        public byte[] getEncoded()
        {
            return (byte[]) keyBytes.clone();
        }

    }

	//Class Variables
	String provider="CryptixCrypto";
	/**
	 * curVer is changed only through setSecVer, and secVer is the upper bound that setSecVer
	 * checks against.
	 */
	private int curVer = 1; //Current version of the security module
	private int secVer = 1; //actual security version on this system
	/**
	 * mdSize is passed to getDigest(int), where 512 selects SHA-512 for encDataMd and
	 * getDigestIvBytes.
	 */
	private int mdSize=512; //data integrity value
	private int encSz=256;  //Encryption key size in bits 128 192 256 quantify with isSecure()
	/**
	 * crcSize 160 selects SHA-1 in getDigestFile.
	 */
	private int crcSize=160; //digest size in bits for file checksums

	//Text reporting
	Txt tX = new Txt();
	Array iAr = new Array();
	Util iUtil=null;

	/**
	 * The Util argument is not stored; a fresh Util is built, as in the no-argument constructor.
	 * Registration is attempted only if the provider class loads. Any failure is swallowed, so a
	 * missing provider shows up later as null ciphers and digests. Adding a provider that is
	 * already installed has no effect, so building many instances is harmless.
	 */
	public EdiSecure (Util tu) {
        iUtil=new Util();
        try  {
            Class.forName ("cryptix.jce.provider.CryptixCrypto");
            Security.addProvider (new CryptixCrypto ());
        } catch (Exception e) {}

	}
	
	public EdiSecure () {
        iUtil=new Util();
        try  {
            Class.forName ("cryptix.jce.provider.CryptixCrypto");
            Security.addProvider (new CryptixCrypto ());
        } catch (Exception e) {}

	}
	/**
	 * Sizes the IV to the cipher's block size (16 bytes for Rijndael with its default block) and
	 * fills it from a new SecureRandom. If getAes returns null, the resulting exception is
	 * reported and iv stays null.
	 */
	public byte[] getIv() {
		byte[] iv=null;
		try {
			iv = new byte[getAes().getBlockSize()];
			SecureRandom secrand = new SecureRandom();
			secrand.nextBytes (iv);
		} catch (Exception e) {
			tX.text("getIv:"+e.toString(), true, null);
		}
		return new Copy().arrayCopy(iv);
	}
	/**
	 * Same as getIv() but draws from the caller's generator, so a seeded SecureRandom gives a
	 * repeatable IV sequence.
	 */
	public byte[] getIv(SecureRandom secrand) {
		byte[] iv=null;
		try {
			iv = new byte[getAes().getBlockSize()];
			secrand.nextBytes (iv);
		} catch (Exception e) {
			tX.text("getIv:"+e.toString(), true, null);
		}
		return new Copy().arrayCopy(iv);
	}
	/**
	 * Takes the block size from the given cipher instead of building another one through getAes.
	 */
	public byte[] getIv(Cipher cipher) {
		byte[] iv=null;
		try {
			iv = new byte[cipher.getBlockSize()];
			SecureRandom secrand = new SecureRandom();
			secrand.nextBytes (iv);
		} catch (Exception e) {
			tX.text("getIv:"+e.toString(), true, null);
		}
		return new Copy().arrayCopy(iv);
	}
	public void initRand (byte[] seed) {
		SecureRandom secrand = new SecureRandom (seed);
	}
	
	public void initRand () {
		SecureRandom secrand = new SecureRandom (SecureRandom.getSeed(20));
	}

	/**
	 * Each call returns a new, uninitialised CBC cipher with PKCS#5 padding from the named
	 * provider, or null after reporting the failure. Callers must pass it through initAes before
	 * use.
	 */
	public Cipher getAes() {
		Cipher cipher=null;
		try {
			cipher = Cipher.getInstance ("Rijndael/CBC/PKCS#5", provider);
		} catch (Exception e) {
			tX.text("getAes:"+e.toString(), true, null);
		}
		return cipher;
	}

	/**
	 * Looks up a digest by algorithm name; getDigest(int) below maps bit sizes to names instead.
	 */
	public MessageDigest getDigest(String type) {
		MessageDigest md=null;
		try {
			md = MessageDigest.getInstance (type, provider);
		} catch (Exception e) {
					tX.text("getDigest:"+e.toString(), true, null);
		}
		return md;
	}
	
	/**
	 * The IV used here comes from getIv(cipher), so it is fresh and random on every call, and this
	 * method does not return it to the caller.
	 */
	public Cipher initAes(byte[] key, boolean mode) {
		Cipher cipher = getAes();
		byte[] iv = getIv(cipher);
		return initAes(cipher, key, iv, mode);
	}

	/**
	 * Builds a new cipher through getAes and initialises it with the caller's key and IV; this is
	 * the path used by encData and decData for byte arrays.
	 */
	public Cipher initAes(byte[] key, byte[] iv, boolean mode) {
		Cipher cipher=null;
		try {
			cipher = initAes(getAes(), key, iv, mode);
		} catch (Exception e) {
			tX.text("initAes:"+e.toString(), true, null);
		}
		return cipher;
	}

	/**
	 * mode true selects encryption and false selects decryption. The key bytes are wrapped as a
	 * Rijndael RawKey, and their length must be one the provider accepts. On failure the error is
	 * reported and the cipher is returned uninitialised, so a later update or doFinal on it will
	 * fail.
	 */
	public Cipher initAes(Cipher cipher, byte[] rawkey, byte[] iv, boolean mode) {
		try {
	        IvParameterSpec ivSpec = new IvParameterSpec (iv);

			if(mode == true)
			{
                //encryption
                cipher.init (Cipher.ENCRYPT_MODE, new RawKey ("Rijndael", rawkey), ivSpec);
			}

			else
			{
                //decryption
                cipher.init (Cipher.DECRYPT_MODE, new RawKey ("Rijndael", rawkey), ivSpec);
			}
			
		} catch (Exception e) {
			tX.text("initAes:"+e.toString(), true, null);
		}
		return cipher;
	}

	/**
	 * Same as the four-argument initAes but hands rand to Cipher.init, so the caller controls the
	 * random source used during initialisation.
	 */
	public Cipher initAes(Cipher cipher, byte[] rawkey, byte[] iv, boolean mode,SecureRandom rand) {
		try {
	        IvParameterSpec ivSpec = new IvParameterSpec (iv);

			if(mode == true)
			{
                //encryption
                cipher.init (Cipher.ENCRYPT_MODE, new RawKey ("Rijndael", rawkey), ivSpec,rand);
			}
			else
			{
                                //decryption
                cipher.init (Cipher.DECRYPT_MODE, new RawKey ("Rijndael", rawkey), ivSpec,rand);
			}
		} catch (Exception e) {
			tX.text("initAes:"+e.toString(), true, null);
		}
		return cipher;
	}

	/**
	 * Runs the whole input through one doFinal, which includes padding when encrypting and its
	 * removal when decrypting. A failure, for example bad padding or a wrong key on decrypt, is
	 * reported, and result stays null.
	 */
	public byte[] doCypher(byte[] input,Cipher cipher){
		byte[] result=null;
		try {
			result = cipher.doFinal (input);
		} catch (Exception e) {
            tX.text("doCyper:"+e.toString(), true, null);
		}
		return new Copy().arrayCopy(result);
	}

	/**
	 * With PKCS#5 and a 16-byte block, the ciphertext is padded up to the next full block: 20
	 * plaintext bytes become 32, and 32 become 48. Null is returned only if an exception escapes
	 * the two calls.
	 */
	public byte[] encData(byte[] key, byte[] iv, byte[] data) {
		Cipher cipher=null;
		try {
			cipher = initAes(key, iv, true);

			return doCypher (data, cipher);
		} catch (Exception e) {
					tX.text("encData:"+e.toString(), true, null);
		}
		return null;
	}

	public byte[] encData(byte[] key, byte[] iv, byte[] data, SecureRandom rand) {
		Cipher cipher=null;
		try {
			cipher = initAes(getAes(), key, iv, true, rand);
            
			return doCypher (data, cipher);
		} catch (Exception e) {
					tX.text("encData:"+e.toString(), true, null);
		}
		return null;
	}

	/**
	 * No try block is needed here because initAes and doCypher each catch and report their own
	 * failures. The key and IV must match those used for encryption.
	 */
	public byte[] decData(byte[] key, byte[] iv, byte[] data) {
		Cipher cipher=null;
		cipher = initAes( key, iv, false);
		return doCypher(data, cipher);
	}

	public byte[] decData(byte[] key, byte[] iv, byte[] data,SecureRandom rand) {
		Cipher cipher=null;
		cipher = initAes(getAes(), key, iv, false, rand);
		return doCypher(data,cipher);
	}

	/**
	 * Result Vector layout: index 0 is a Boolean success flag and index 1 is a Long holding the
	 * output file length, or null. Any exception from opening the files or from doCypher, which
	 * rethrows as RuntimeException, leaves index 0 false. sockWaitTx may be null; otherwise it is
	 * cast to HdWait inside doCypher.
	 */
	public Vector encData (String fileipath, String fileopath, byte[] iv, byte[] key, Object sockWaitTx, SecureRandom secrand) {
		Vector encOut = new Vector(2);
		DataInputStream dis;
		DataOutputStream dos;
		Cipher aes ;
		Cipher desAES;
		long fileLen = 0;
		long len = 0;
		aes = getAes();
		encOut.addElement(new Boolean (false));
		encOut.addElement(null);
		try {
			fileLen = new File (fileipath).length();
			dis = new DataInputStream (new FileInputStream (fileipath));
			dos = new DataOutputStream (new FileOutputStream (fileopath));

			// doCypher closes both streams itself, so they are not closed here.
			desAES = initAes(aes, key, iv, true, secrand);
			doCypher (dis, dos, desAES, fileLen, sockWaitTx);
			// The length is read only after doCypher has flushed and closed dos, so it reflects
			// the complete output file.
			len = new File (fileopath).length();
			encOut.setElementAt(new Long (len), 1);
			// The flag is set after the length, so a true flag always comes with a length at index
			// 1.
			encOut.setElementAt(new Boolean (true), 0);
		} catch (Exception e) {
			tX.text("encData:"+e.toString(), true, null);

		}
		return encOut;
	}
	
	/**
	 * Same as the six-argument encData but without a caller-supplied SecureRandom.
	 */
	public Vector encData (String fileipath, String fileopath, byte[] iv, byte[] key, Object sockWaitTx) {
		Vector encOut = new Vector(2);
		DataInputStream dis;
		DataOutputStream dos;
		Cipher aes ;
		Cipher desAES;
		long fileLen = 0;
		long len = 0;
		aes = getAes();
		encOut.addElement(new Boolean (false));
		encOut.addElement(null);
		try {
			fileLen = new File (fileipath).length();
			dis = new DataInputStream (new FileInputStream (fileipath));
			dos = new DataOutputStream (new FileOutputStream (fileopath));

			desAES = initAes(aes, key, iv, true);
			doCypher (dis, dos, desAES, fileLen, sockWaitTx);
			len = new File (fileopath).length();
			encOut.setElementAt(new Long (len), 1);
			encOut.setElementAt(new Boolean (true), 0);
		} catch (Exception e) {
			tX.text("encData:"+e.toString(), true, null);
			
		}
		return encOut;
	}

	/**
	 * Passing null for sockWaitTx turns off the 30-second wait signalling in doCypher.
	 */
	public Vector encData (String fileipath, String fileopath, byte[] iv, byte[] key) {
		return encData(fileipath, fileopath, iv, key, null);
	}	
    /**
     * Decrypts the input with keyi and ivi and re-encrypts it with keyo and ivo in a single pass,
     * so the plaintext is never written to disk. It fills the same two-slot Vector as encData, but
     * exceptions are swallowed without a report.
     */
    public Vector encData (String fileipath, byte[] ivi, byte[] keyi, String fileopath, byte[] ivo, byte[] keyo) {
		Vector encOut = new Vector(2);
		DataInputStream dis;
		DataOutputStream dos;
		Cipher aes ;
		Cipher desAES;
		Cipher desAES1;
		long fileLen = 0;
		aes = getAes();
		encOut.addElement(new Boolean (false));
		encOut.addElement(null);
		try {
			fileLen = new File (fileipath).length();
			dis = new DataInputStream (new FileInputStream (fileipath));
			dos = new DataOutputStream (new FileOutputStream (fileopath));

			desAES = initAes(aes, keyi, ivi, false);
			desAES1 = initAes(getAes(), keyo, ivo, true);
			// The five-argument doCypher chains the two ciphers chunk by chunk: the decrypted
			// output of one update is fed straight into the second cipher.
			doCypher (dis, dos, desAES, desAES1, fileLen);
			long len = new File (fileopath).length();
			encOut.setElementAt(new Long (len), 1);
			encOut.setElementAt(new Boolean (true), 0);
		} catch (Exception e) {

		}
		return encOut;
	}

    /**
     * Adds index 2 to the result: a SHA-512 digest (mdSize) of the ciphertext as it is written. A
     * receiver can hash the file it receives and compare the result with this value.
     */
    public Vector encDataMd (String fileipath, String fileopath, byte[] ivi, byte[] keyi) {
		byte[] hashvalue;
		Vector encOut = new Vector(3);
		DataInputStream dis;
		DataOutputStream dos;
		Cipher aes ;
		Cipher desAES;
		MessageDigest digest;
		long fileLen = 0;
		aes = getAes();
		encOut.addElement(new Boolean (false));
		encOut.addElement(null);
		encOut.addElement(null);
		try {
			fileLen = new File (fileipath).length();
			dis = new DataInputStream (new FileInputStream (fileipath));
			dos = new DataOutputStream (new FileOutputStream (fileopath));

			desAES = initAes(aes, keyi, ivi, true);
			digest = getDigest(mdSize);
			// encfl true makes doCypher digest the cipher output rather than the plain input. That
			// overload does not rethrow, so on a stream failure execution continues and index 0
			// can still become true.
			doCypher (dis, dos, desAES, fileLen, digest, true);
			// The digest is read only after doCypher returns, once every chunk, including the
			// final padded block, has been added.
			hashvalue = digest.digest();
			long len = new File (fileopath).length();
			encOut.setElementAt(new Copy().arrayCopy(hashvalue), 2);
			encOut.setElementAt(new Long (len), 1);
			encOut.setElementAt(new Boolean (true), 0);
		} catch (Exception e) {

		}
		return encOut;
	}

    /**
     * Re-keying version of encDataMd: the digest at index 2 covers the re-encrypted output, so it
     * matches the file as written with keyo.
     */
    public Vector encDataMd (String fileipath, byte[] ivi, byte[] keyi, String fileopath, byte[] ivo, byte[] keyo) {
		byte[] hashvalue;
		Vector encOut = new Vector(3);
		DataInputStream dis;
		DataOutputStream dos;
		Cipher desAES;
		Cipher desAES1;
		MessageDigest digest;
		long fileLen = 0;
		encOut.addElement(new Boolean (false));
		encOut.addElement(null);
		encOut.addElement(null);
		try {
			fileLen = new File (fileipath).length();
			dis = new DataInputStream (new FileInputStream (fileipath));
			dos = new DataOutputStream (new FileOutputStream (fileopath));

			desAES = initAes(getAes(), keyi, ivi, false);
			desAES1 = initAes(getAes(), keyo, ivo, true);
			digest = getDigest(mdSize);
			doCypher (dis, dos, desAES, desAES1, fileLen, digest);
			hashvalue = digest.digest();
			long len = new File (fileopath).length();
			encOut.setElementAt(new Copy().arrayCopy(hashvalue), 2);
			encOut.setElementAt(new Long (len), 1);
			encOut.setElementAt(new Boolean (true), 0);
		} catch (Exception e) {

		}
		return encOut;
	}

	/**
	 * Decrypting counterpart of the file encData. It uses the same Vector layout, and exceptions
	 * are swallowed without a report.
	 */
	public Vector decData (String fileipath, byte[] iv, byte[] key, String fileopath) {
		Vector encOut = new Vector(2);
		DataInputStream dis;
		DataOutputStream dos;
		Cipher aes ;
		Cipher desAES;
		long fileLen = 0;
		aes = getAes();
		encOut.addElement(new Boolean (false));
		encOut.addElement(null);

		try {
			fileLen = new File (fileipath).length();
			dis = new DataInputStream (new FileInputStream (fileipath));
			dos = new DataOutputStream (new FileOutputStream (fileopath));

			desAES = initAes(aes, key, iv, false);
			// Output is smaller than the input because the padding is removed on the last chunk: a
			// 48-byte file from a 20-byte plaintext decrypts back to 20 bytes.
			doCypher (dis, dos, desAES, fileLen);
			long len = new File (fileopath).length();
			encOut.setElementAt(new Long (len), 1);
			encOut.setElementAt(new Boolean (true), 0);

		} catch (Exception e) {
		}
		return encOut;

	}

	/**
	 * Adds sockWaitTx, so that long decryptions can send wait signals every 30 seconds through
	 * doCypher.
	 */
	public Vector decData (String fileipath, byte[] iv, byte[] key, String fileopath, Object sockWaitTx) {
		Vector encOut = new Vector(2);
		DataInputStream dis;
		DataOutputStream dos;
		Cipher aes ;
		Cipher desAES;
		long fileLen = 0;
		aes = getAes();
		encOut.addElement(new Boolean (false));
		encOut.addElement(null);

		try {
			fileLen = new File (fileipath).length();
			dis = new DataInputStream (new FileInputStream (fileipath));
			dos = new DataOutputStream (new FileOutputStream (fileopath));

			desAES = initAes(aes, key, iv, false);
			doCypher (dis, dos, desAES, fileLen, sockWaitTx);
			long len = new File (fileopath).length();
			encOut.setElementAt(new Long (len), 1);
			encOut.setElementAt(new Boolean (true), 0);

		} catch (Exception e) {
		}
		return encOut;

	}

	/**
	 * Same as the five-argument decData but passes secrand to Cipher.init.
	 */
	public Vector decData (String fileipath, byte[] iv, byte[] key, String fileopath, Object sockWaitTx, SecureRandom secrand) {
		Vector encOut = new Vector(2);
		DataInputStream dis;
		DataOutputStream dos;
		Cipher aes ;
		Cipher desAES;
		long fileLen = 0;
		aes = getAes();
		encOut.addElement(new Boolean (false));
		encOut.addElement(null);

		try {
			fileLen = new File (fileipath).length();
			dis = new DataInputStream (new FileInputStream (fileipath));
			dos = new DataOutputStream (new FileOutputStream (fileopath));

			desAES = initAes(aes, key, iv, false, secrand);
			doCypher (dis, dos, desAES, fileLen, sockWaitTx);
			long len = new File (fileopath).length();
			encOut.setElementAt(new Long (len), 1);
			encOut.setElementAt(new Boolean (true), 0);

		} catch (Exception e) {
		}
		return encOut;

	}
    /**
     * Checksum of a file's contents alone, with SHA-1 selected through crcSize 160.
     */
    public byte[] getDigestFile(String filepath){
        return getDigestIvFile(null,filepath,crcSize);
	}
    /**
     * Feeds the optional iv into the digest first and then the file contents, so the same file
     * with a different iv gives a different hash. It returns an empty array if the file cannot be
     * read or the digest is null.
     */
    public byte[] getDigestIvFile(byte[] iv,String filepath,int digestSize){

	    DataInputStream dis=null;
		byte[] result=new byte[0];

    	try {
			long len = 0;
			long fileLen = 0;
			fileLen = new File (filepath).length();
			dis = new DataInputStream (new FileInputStream (filepath));
		    MessageDigest digest = getDigest(digestSize);
			if(iv!=null){
                digest.update(iv, 0, iv.length);
			}
			int buffSize = 1024;
			byte[] buff = new byte[buffSize];
			long byteCnt = 0;
			// The loop stops once fileLen bytes are counted, or at end of stream when read returns
			// -1.
			while (byteCnt < fileLen) {
				len  = dis.read (buff);
				if (len > -1) {
					byteCnt += len;
					digest.update (buff, 0, (int)len);
				}else{
					byteCnt = fileLen;
				}
			}
			dis.close();
		    result = digest.digest();
    	}catch (Exception e) {
    		try{
				dis.close();
			} catch (Exception ee) {
			}
	  }
	  return new Copy().arrayCopy (result);
    }


	/**
	 * The order here is data first, then iv, which is the reverse of getDigestIvFile. Equal bytes
	 * hashed through the two methods therefore give different results. If data or iv is null, the
	 * exception is swallowed and result stays null.
	 */
	public byte[] getDigestIvBytes(byte[] data, byte[] iv, int digestSize){
	    MessageDigest digest = getDigest(digestSize);
	    byte[] result=null;
		try  {
			digest.update (data, 0, data.length);
			digest.update (iv, 0, iv.length);
			result = digest.digest();
	    } catch (Exception e) {
		   	    }
		return new Copy().arrayCopy (result);
    }
	/**
	 * Default variant, using SHA-512 through mdSize.
	 */
	public byte[] getDigestIvBytes(byte[] data,byte[] iv){
        return getDigestIvBytes(data,iv,mdSize);
	}

	/**
	 * Eight random bytes, passed to iUtil.intBtoS16 to produce the returned string.
	 */
	public String getNewSec() {
		byte[] sec=new byte[8];
		SecureRandom secrand = new SecureRandom();
		secrand.nextBytes(sec);
		String newSec= iUtil.intBtoS16(sec);
		return newSec;
	}

	/**
	 * Returns a two-element Vector of BigIntegers: the private x at index 0 and the public y at
	 * index 1. If getKeyPair returns null, the NullPointerException from getPrivateKey is not
	 * caught here.
	 */
	public Vector getKeyPairVec (BigInteger p, BigInteger g ) {
        // Generate Diffie-Hellman KeyPair.
        Vector keyVec=new Vector(2);
		KeyPair kp = getKeyPair(p,g);
		DHPrivateKey xi = (DHPrivateKey) getPrivateKey(kp);
        DHPublicKey yi = (DHPublicKey) getPublicKey(kp);
        keyVec.addElement(getX(xi));
		keyVec.addElement(getY(yi));
	    return keyVec;
	}
	
	/**
	 * Creates a fresh DH key pair in the group given by prime p and generator g, seeding a new
	 * SecureRandom. It returns null after reporting if the provider is missing or the parameters
	 * are rejected.
	 */
	public KeyPair getKeyPair(BigInteger p, BigInteger g ) {
		KeyPair keyPair=null;
	try{
            // Generate CryptixCrypto DH parameter objects from p and g.
            DHParameterSpec dhSpec = new DHParameterSpec (p, g);
            // The cast requires Cryptix's own generator class; a different provider's generator
            // would throw ClassCastException, which is caught and reported.
            DHKeyPairGenerator dhGen = (DHKeyPairGenerator)KeyPairGenerator.getInstance("DH", provider);
            dhGen.initialize(dhSpec, new SecureRandom());
            keyPair = dhGen.generateKeyPair();

    } catch (Exception e) {
           tX.text("getKeyPair:"+e.toString(), true, null);
    }

    return keyPair;
	}

	/**
	 * Cast to DHPrivateKey so that getX can read x, even though the return type is the general
	 * PrivateKey.
	 */
	public PrivateKey getPrivateKey(KeyPair kp){
		DHPrivateKey xi = (DHPrivateKey) kp.getPrivate();
		return (PrivateKey)xi;
	}
	
    /**
     * Rebuilds a private key from a stored x and the group p and g, without any generator, so a
     * saved x can take part in getMaster later.
     */
    public PrivateKey getPrivateKey(BigInteger xi, BigInteger p, BigInteger g) {
	    // Generate CryptixCrypto DH parameter objects from p and g.
	    DHParameterSpec dhSpec = new DHParameterSpec (p, g);
	    DhPrivateKeyImpl dhPrivKey = null;
	    try {
    		dhPrivKey = new DhPrivateKeyImpl(xi, dhSpec);
		} catch (Exception e) {
  	    }
    	return (PrivateKey)dhPrivKey;
    }
	
    public BigInteger getX(DHPrivateKey xi) {
    	return xi.getX();    
    }
        
    public PublicKey getPublicKey(KeyPair kp){
	    DHPublicKey yi = (DHPublicKey) kp.getPublic();
	    return (PublicKey)yi;
	}
    
    /**
     * Wraps a peer's public y, received as a number, as a PublicKey for getMaster.
     */
    public PublicKey getPublicKey(BigInteger yi, BigInteger p, BigInteger g) {
        // Generate CryptixCrypto DH parameter objects from p and g.
        DHParameterSpec dhSpec = new DHParameterSpec (p, g);
        DhPublicKeyImpl dhPublKey = null;
        try {
        	dhPublKey = new DhPublicKeyImpl(yi, dhSpec);
        } catch (Exception e) {
        }
    	return (PublicKey)dhPublKey;
    }
    
    public BigInteger getY(DHPublicKey yi) {
    	return yi.getY();
    	
    }
    
    /**
     * Classic two-party DH: our private key, then the peer's public key as the last and only
     * phase. Both keys must use the same p and g. On any failure the error is swallowed and
     * keyAgreement stays null.
     */
    public byte[] getMaster(PrivateKey privateKey, PublicKey publicKey ) {
        byte[] keyAgreement=null;
    	try {
    		// No provider is named here, so the JCA picks the first installed provider that
    		// supports DH.
    		KeyAgreement keyAgree = KeyAgreement.getInstance("DH");
        	keyAgree.init(privateKey);
        	keyAgree.doPhase(publicKey, true);
        	keyAgreement = keyAgree.generateSecret();

    	} catch (Exception e) {}
    	return new Copy().arrayCopy(keyAgreement);
    }
    
    /**
     * xi is our own private value and yi is the peer's public value; the other side calls this
     * with the roles swapped and gets the same key. size is in bits.
     */
    public byte[] getKey(BigInteger xi, BigInteger yi, BigInteger p, BigInteger g,int size ) {
		byte[] keyAgreement = getMaster (
                    		getPrivateKey(xi, p, g),
							getPublicKey(yi, p, g));

    	return new Copy().arrayCopy(getKey(keyAgreement,size));
    }
    
   /**
    * For size 256 the key has 32 bytes, taken from secret indices 9, 14, 19 … 164. The shared
    * secret must therefore be at least 165 bytes long, or an ArrayIndexOutOfBoundsException is
    * thrown.
    */
   public byte[] getKey(byte[] keyAgreement, int size) {
	// size is in bits and truncated to whole bytes: 128 gives 16 bytes and 100 gives 12.
	byte[] key = new byte[size/8];
	// take every fifth byte of the shared secret, starting at index 9
	for(int kc=0,kk=4;kc<key.length;kc++){
		key[kc]= keyAgreement[(kk+=5)];
	}
    return new Copy().arrayCopy(key);
   }

    /**
     * Returns size/8 random bytes; getKey(int) below does the same and is the one used for key
     * generation.
     */
    public byte[] getRand(int size) {
	    byte[] rand = new byte[size/8];
    	SecureRandom srand = new SecureRandom();
    	srand.nextBytes(rand);
	    return new Copy().arrayCopy(rand);
    }

    public byte[] getKey(int size) {
	    byte[] key = new byte[size/8];
    	SecureRandom srand = new SecureRandom();
    	srand.nextBytes(key);
	    return new Copy().arrayCopy(key);
	}

	/**
	 * Hashes the UTF-8 bytes of secret with the digest that matches size, then converts the result
	 * through iUtil.intBtoS16.
	 */
	public String getHash(String secret,int size) {
    	byte[] ba=null;
		byte[] hashValue=null;
		try  {
			ba = secret.getBytes ("UTF8");
			hashValue = getHash (ba,size);
		} catch (Exception e) {
		}
		return iUtil.intBtoS16(hashValue);
    }

	/**
	 * size picks the algorithm through getDigest(int): 160 gives SHA-1, 384 gives SHA-384, 512
	 * gives SHA-512, and any other value gives SHA-256.
	 */
	public byte[] getHash(byte[] secret,int size) {
		byte[] hashValue=null;
		MessageDigest digest ;
		try  {
		 digest = getDigest(size);
		 hashValue = digest.digest(secret);
		} catch (Exception e) {
		tX.text("getHash:"+e.toString(), true, null);
		}
		return new Copy().arrayCopy(hashValue);
    }
	
	/**
	 * Hashes a file with a digest chosen by algorithm name, reading it in 16 KB chunks through a
	 * read-only RandomAccessFile.
	 */
	public byte[] getHash(String filepath,String CRCalg){
	    byte[] digestValue=null;
		MessageDigest digest =null;
		RandomAccessFile raf = null;
		try  {
			raf = new RandomAccessFile(filepath,"r");
			long fileLen=0;
			int readLen=0;
	        digest = getDigest(CRCalg);
	        int buffSize = 16*1024;
			byte[] buff = new byte[buffSize];
			long byteCnt = 0;
			fileLen=raf.length();
			while (byteCnt < fileLen) {
	        	// The last read is trimmed to the remaining bytes: a 40,000-byte file reads 16384,
	        	// 16384 and then 7232.
	        	if(fileLen-byteCnt < buffSize){
	        		buffSize = (int)(fileLen-byteCnt);
	        	}
				
	        	readLen = raf.read(buff, 0, buffSize);
	        	byteCnt += readLen;
	        	digest.update (buff, 0, readLen);
			}
			digestValue = digest.digest();
		} catch (Exception e) {
			tX.text("getHash file type:"+e.toString(), true, null);
		}
		try{
			// raf is null if the open failed; the NullPointerException is swallowed here.
			raf.close();
		} catch (Exception ee) {
			
		}
	  return new Copy().arrayCopy (digestValue);
	}

       
	/**
	 * Same as getHash(byte[], int), but the digest is chosen by algorithm name rather than bit
	 * size.
	 */
	public byte[] getHash(byte[] secret,String CRCalg) {
		byte[] hashValue=null;
		MessageDigest digest ;
		try  {
		 digest = getDigest(CRCalg);
		 hashValue = digest.digest(secret);
		} catch (Exception e) {
		tX.text("getHash type:"+e.toString(), true, null);
		}
		return new Copy().arrayCopy(hashValue);
    }

	/**
	 * Runs without wait signalling.
	 */
	public void doCypher (DataInputStream dis, DataOutputStream dos, Cipher cip, long fileLen) {

		doCypher (dis, dos, cip, fileLen, null);
	}
	/**
	 * Streams fileLen bytes through cip. Every chunk except the last goes through update, and the
	 * last goes through doFinal, which adds or strips padding. Any failure closes both streams and
	 * is rethrown as RuntimeException. If fileLen is 0, the loop never runs, doFinal is not
	 * called, and the output stays empty.
	 */
	public void doCypher (DataInputStream dis, DataOutputStream dos, Cipher cip, long fileLen, Object sockWaitTx) {
		int len = 0;
		boolean isTkTx=false;
		if(sockWaitTx!=null){
			isTkTx=true;
		}
		int buffSize = 1024;
		byte[] buff = new byte[buffSize];
		long byteCnt = 0;
		byte[] out;
		long anchorTime=System.currentTimeMillis();
		try {
			while (byteCnt < fileLen) {
				buffSize=1024;
	        	// For the last chunk the buffer is resized to the remainder, so readFully does not
	        	// hit end of file. For a 2500-byte file the chunks are 1024, 1024 and 452, and the
	        	// third one reaches fileLen and goes through doFinal.
	        	if(fileLen-byteCnt < buffSize){
	        		buffSize = (int)(fileLen-byteCnt);
	        		buff = new byte[buffSize];
	        	}
				len = buffSize;
				try {
					// readFully fills the whole buffer or throws. A short or failed read sets len
					// to -1, which ends the loop without doFinal.
					dis.readFully (buff);
				} catch (Exception ee) {
					len = -1;
				}
				if (len > -1) {
					byteCnt += len;
					// The strict comparison sends only the chunk that reaches fileLen to doFinal.
					if(byteCnt<fileLen){

						out = cip.update (buff, 0, len);
						dos.write (out,0,out.length);
					}else{

						out = cip.doFinal (buff, 0, len);
						dos.write (out,0,out.length);
						
					}
				}else{
					byteCnt = fileLen;
				}


			// keep the peer waiting every 30 seconds; stop if it no longer waits
			if(isTkTx && (System.currentTimeMillis()-anchorTime) > 30000){
				// The timer is reset only after a signal is sent, so signals go out at most once
				// every 30 seconds. The check runs between chunks.
				anchorTime=System.currentTimeMillis();
				// If sendWait returns false, byteCnt jumps to fileLen, the loop ends without
				// doFinal, and the output holds only the chunks written so far.
				if(!((HdWait)sockWaitTx).sendWait()){
					byteCnt=fileLen;
				}
			}
			}		
			dis.close();
			dos.flush();
			dos.close();
	} catch (Exception e) {
		try{
			dis.close();
		} catch (Exception ee) {
			
		}
		try{
			dos.close();
		} catch (Exception ee) {
						
		}
		// Only the message text is kept in the rethrown exception; the cause is not chained.
		throw new RuntimeException(e.toString());
	  }
	}

	/**
	 * Re-keying pipeline: desAES decrypts and desAES2 re-encrypts. On the last chunk both ciphers
	 * are finalised, so the inner padding is removed and the outer padding is added.
	 */
	public void doCypher (DataInputStream dis, DataOutputStream dos, Cipher desAES, Cipher desAES2, long fileLen) {
		int len = 0;
		int buffSize = 1024;
		byte[] buff = new byte[buffSize];
		long byteCnt = 0;
		byte[] out;
	try {
		while (byteCnt < fileLen) {
			buffSize=1024;
	        if(fileLen-byteCnt < buffSize){
	        	buffSize = (int)(fileLen-byteCnt);
	        	buff = new byte[buffSize];
	        }
			len = buffSize;
			
				try {
					dis.readFully (buff);
				} catch (Exception ee) {
					len = -1;
				}
				if (len > -1) {
					byteCnt += len;
					if(byteCnt<fileLen){
						// The intermediate cipher may hold back a partial block, so the plaintext
						// passed on can be shorter than len; desAES2 buffers it until the next
						// chunk or doFinal.
						out = desAES2.update (desAES.update (buff, 0, len));
						dos.write (out,0,out.length);
					}else{
						out = desAES2.doFinal (desAES.doFinal (buff, 0, len));
						dos.write (out,0,out.length);
					}
				}else{
					byteCnt = fileLen;
				} 

		}		
		} catch (Exception e) {
			try{
				dis.close();
			} catch (Exception ee) {
			
			}
			try{
				dos.close();
			} catch (Exception ee) {
			
			}
			throw new RuntimeException(e.toString());
	  }
	  	// The streams are closed after the loop, and a failure while closing is swallowed.
	  	try{
			dis.close();
			dos.flush();
			dos.close();						
	  		} catch (Exception e) {
	  	}
	}
	
	
	/**
	 * Same pipeline as the five-argument overload, but each block of re-encrypted output is added
	 * to digest before it is written. The digest therefore covers exactly the bytes of the output
	 * file.
	 */
	public void doCypher (DataInputStream dis, DataOutputStream dos, Cipher desAES, Cipher desAES2, long fileLen, MessageDigest digest ) {
		int len = 0;
		int buffSize = 1024;
		byte[] buff = new byte[buffSize];
		long byteCnt = 0;
		byte[] out;
	try {
		while (byteCnt < fileLen) {
			buffSize=1024;
	        if(fileLen-byteCnt < buffSize){
	        	buffSize = (int)(fileLen-byteCnt);
	        	buff = new byte[buffSize];
	        }
			len = buffSize;
			
				try {
					dis.readFully (buff);
				} catch (Exception ee) {
					len = -1;
				}
				if (len > -1) {
					byteCnt += len;
					if(byteCnt<fileLen){
						out = desAES2.update (desAES.update (buff, 0, len));
						digest.update (out, 0, out.length);
						dos.write (out,0,out.length);
					}else{
						out = desAES2.doFinal (desAES.doFinal (buff, 0, len));
						digest.update (out, 0, out.length);
						dos.write (out,0,out.length);
					}
				}else{
					byteCnt = fileLen;
				} 

		}		
		} catch (Exception e) {
			try{
				dis.close();
			} catch (Exception ee) {
			
			}
			try{
				dos.close();
			} catch (Exception ee) {
			
			}
			throw new RuntimeException(e.toString());
	  }
	  	try{
			dis.close();
			dos.flush();
			dos.close();						
	  		} catch (Exception e) {
	  	}
	}
	
	// encfl: digest the cipher output when true, the plain input when false
	public void doCypher (DataInputStream dis, DataOutputStream dos, Cipher cip, long fileLen, MessageDigest digest,boolean encfl ) {
		// Unlike the other overloads, failures here close both streams and return normally instead
		// of throwing, so callers cannot tell a truncated run from a complete one.
		int len = 0;
		int buffSize = 1024;
		byte[] buff = new byte[buffSize];
		long byteCnt = 0;
		byte[] out;
	try {
		// The chunking and final-chunk rule are the same as in the stream-only doCypher; only the
		// digest placement differs.
		while (byteCnt < fileLen) {
			buffSize=1024;
        	if(fileLen-byteCnt < buffSize){
        		buffSize = (int)(fileLen-byteCnt);
        		buff = new byte[buffSize];
        	}
			len = buffSize;
			
				try {
					dis.readFully (buff);
				} catch (Exception ee) {
					len = -1;
				}
				if (len > -1) {
					byteCnt += len;
					if(byteCnt<fileLen){
						// For encfl false the digest sees the plain chunk before it enters the
						// cipher.
						if(!encfl){
						  digest.update (buff, 0, len);
						}
						out = cip.update (buff, 0, len);
						if(encfl){
						  digest.update (out, 0, out.length);
						}
						dos.write (out,0,out.length);
					}else{
						if(!encfl){
						  digest.update (buff, 0, len);
						}
						out = cip.doFinal (buff, 0, len);
						if(encfl){
						  digest.update (out, 0, out.length);
						}
						dos.write (out,0,out.length);
					}
				}else{
					byteCnt = fileLen;
				} 

		}		
		} catch (Exception e) {
			try{
				dis.close();
			} catch (Exception ee) {
			
			}
			try{
				dos.close();
			} catch (Exception ee) {
			
			}
	  }
	  	try{
			dis.close();
			dos.flush();
			dos.close();						
	  		} catch (Exception e) {
	  	}
	}

	/**
	 * Maps a bit size to a SHA variant: 512 gives SHA-512, 160 gives SHA-1, 384 gives SHA-384, and
	 * any other value gives SHA-256. It returns null silently if the provider lacks the algorithm.
	 */
	public MessageDigest getDigest(int digestSize) {
		 MessageDigest digest = null;
		try{
			if(digestSize==512){
				digest = MessageDigest.getInstance("SHA-512", provider);
			}else if(digestSize==160){
				digest = MessageDigest.getInstance("SHA-1", provider);
			}else if(digestSize==384){
				digest = MessageDigest.getInstance("SHA-384", provider);
			}else{
				digest = MessageDigest.getInstance("SHA-256", provider);
			}
        }catch(Exception e){
        }
        return digest;
    }
    
    /**
     * Builds a throwaway cipher just to read its block size.
     */
    public int getBlockSize(){
        return getAes().getBlockSize();
    }
    
    /**
     * Opens a buffered data stream on the named file, or returns null if it cannot be opened.
     */
    public DataInputStream getDataInStream(String stIp){
	    	DataInputStream dIn=null;
	    	try {
	    		FileInputStream in = new FileInputStream(stIp);
	    		BufferedInputStream ioOut = new BufferedInputStream(in);
	    		dIn = new DataInputStream(ioOut);            
    		} catch (Exception e) {
    	}
    	return dIn;
    }

    public DataOutputStream getDataOutStream(String stIp){
    	DataOutputStream dOut=null;
	    	try {
	    		FileOutputStream out = new FileOutputStream(stIp);
	    		BufferedOutputStream ioOut = new BufferedOutputStream(out);
	    		dOut = new DataOutputStream(ioOut);            
    		} catch (Exception e) {
    	}
    	return dOut;
    }

    /**
     * Wraps a buffered file stream so that data read from it passes through cip. The cipher must
     * already be initialised through initAes.
     */
    public CipherInputStream getCryInStream(String stIp,Cipher cip){
    	CipherInputStream cIn=null;
	    	try {
	    		FileInputStream in = new FileInputStream(stIp);
	    		BufferedInputStream ioOut = new BufferedInputStream(in);
	    		cIn = new CipherInputStream(new DataInputStream(ioOut),cip);            
    		} catch (Exception e) {
    	}
    	return cIn;
    }

    /**
     * Output counterpart of getCryInStream. Data written passes through cip, which must already be
     * initialised.
     */
    public CipherOutputStream getCryOutStream(String stIp,Cipher cip){
    	CipherOutputStream cOut=null;
	    	try {
	    		FileOutputStream out = new FileOutputStream(stIp);
	    		BufferedOutputStream ioOut = new BufferedOutputStream(out);
	    		cOut = new CipherOutputStream(new DataOutputStream(ioOut),cip);            
    		} catch (Exception e) {
    	}
    	return cOut;
    }

	/**
	 * Accepts only the three Rijndael key sizes, 128, 192 and 256 bits; any other value returns
	 * false.
	 */
	public boolean isSecure(int level){
		boolean ret=false;
		try{
			if(level==128 || level==192 || level==256){
				ret=true;
			}
		}catch(Exception e){

		}
		return ret;
	  }

	public int getSecVer (){
		return secVer;
	}

	/**
	 * Returns false only when ver is above secVer. Any other value, including 0 or a negative
	 * number, is stored in curVer and returns true.
	 */
	public boolean setSecVer (int ver){
		if(ver > secVer){
			return false;
		}
		curVer = ver;
		if(curVer > 0){
			return true;
		}
		return true;
	}

    /**
     * MessageDigest.isEqual returns false for arrays of different lengths, as well as for arrays
     * with differing content.
     */
    public boolean isEqual(byte[] b1,byte[] b2) {
		return MessageDigest.isEqual(b1,b2);
    }

	// right-aligns the UTF-8 bytes of text in a zero-filled array of len/8 bytes
	public byte[] textStoB16(String text,int len){
   		// For len 64 and text "abc", ba2 has 8 bytes, with 'a', 'b' and 'c' at indices 5, 6 and 7.
   		// If the UTF-8 text is longer than len/8 bytes, the start index is negative and an
   		// ArrayIndexOutOfBoundsException is thrown.
   		byte[] ba=new byte[0];
   		byte[] ba2=new byte[len/8];

   		try {
            ba = text.getBytes ("UTF8");
        } catch (Exception e) {
        }
        for(int kc=len/8-ba.length,kk=0;kc<ba2.length;kc++){
			ba2[kc]= ba[kk++];
		}
		return new Copy().arrayCopy(ba2);
	}
	
	//get encryption key size
	public int getEncSz(){
		// Returns the fixed 256, a value that isSecure accepts.
		return encSz;
	}
}
