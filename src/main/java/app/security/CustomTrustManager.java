/*
 * Builds an X509 trust manager that passes every check, unchanged, to the one produced by the
 * platform's default trust manager factory.
 */
package app.security;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The trust manager of the app's TLS sockets: it checks server certificates against the
 * platform's trusted certificate authorities.
 */
public class CustomTrustManager implements X509TrustManager {

    private final X509TrustManager platform;

    public CustomTrustManager() throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the system's default trust store.
        factory.init((KeyStore) null);
        X509TrustManager found = null;
        // If the factory returns several X509 managers, the last one found is kept.
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                found = (X509TrustManager) manager;
            }
        }
        // Construction fails here rather than leaving a null delegate that would break every later
        // check.
        if (found == null) {
            throw new IllegalStateException("No X509TrustManager on this platform");
        }
        platform = found;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platform.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // An untrusted chain makes the delegate throw CertificateException, which propagates to
        // the caller and aborts the handshake.
        platform.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return platform.getAcceptedIssuers();
    }
}
