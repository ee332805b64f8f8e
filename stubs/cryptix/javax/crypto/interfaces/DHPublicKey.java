/*
 * Stand-in for Cryptix JCE, which no registry serves: only what melrofen.util.EdiSecure calls,
 * the JDK's javax.crypto.interfaces.DHPublicKey under Cryptix's name.
 */
package cryptix.javax.crypto.interfaces;

public interface DHPublicKey extends javax.crypto.interfaces.DHPublicKey {
}
