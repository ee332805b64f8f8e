package melrofen.util;

/**
 * A 24-bit CRC (the CRC-24 of OpenPGP, RFC 4880) of the bytes given to update.
 */
public class PRZ24 {
	long crc = 0xB704CEL;

	public PRZ24() {}

	public void update(byte[] b, int off, int len) {
		for (int i = off; i < off + len; i++) {
			crc ^= (b[i] & 255L) << 16;
			for (int k = 0; k < 8; k++) {
				crc <<= 1;
				// When the shift sets bit 24, the XOR with the polynomial also clears it, so 24
				// bits remain.
				if ((crc & 0x1000000L) != 0)
					crc ^= 0x1864CFBL;
			}
		}
	}

	public long getValue() {
		return crc & 0xFFFFFFL;
	}
}
