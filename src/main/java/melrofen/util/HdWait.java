package melrofen.util;

/**
 * Keeps the peer of a long transfer waiting.
 */
public interface HdWait {
	/** @return false when the peer no longer waits */
	public boolean sendWait();
}
