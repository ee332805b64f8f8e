/*
 * Stand-in for Cryptix JCE, which no registry serves: only what melrofen.util.EdiSecure calls,
 * the JDK's javax.crypto.interfaces.DHPrivateKey under Cryptix's name.
 */
package cryptix.javax.crypto.interfaces;

public interface DHPrivateKey extends javax.crypto.interfaces.DHPrivateKey {
}
