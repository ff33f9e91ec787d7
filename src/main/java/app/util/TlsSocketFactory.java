/*
 * Wraps a platform TLS socket factory, built from an SSLContext initialized with a
 * CustomTrustManager, so that every socket it creates passes through enableTls before being
 * returned. Each createSocket overload calls the matching delegate overload and then widens the
 * enabled protocol list. Cipher-suite queries go straight to the wrapped factory.
 */
package app.util;

import app.security.CustomTrustManager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class TlsSocketFactory extends SSLSocketFactory{

    public javax.net.ssl.SSLSocketFactory delegate;

    public TlsSocketFactory() {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            // Only the trust side is customized here; passing null leaves key managers to the
            // provider's defaults.
            context.init(null, new TrustManager[]{new CustomTrustManager()}, new SecureRandom());
            delegate = context.getSocketFactory();
        }catch (Exception e){

        }
    }

    /**
     * Enables TLSv1 through TLSv1.3 on SSL sockets, leaves other sockets untouched, and returns
     * the same instance. If the runtime rejects TLSv1.3 as unsupported, setEnabledProtocols
     * throws, and the catch retries with a list ending at TLSv1.2.
     */
    public final Socket enableTls(Socket socket) {
        if (socket instanceof SSLSocket) {
            try {
                String[] protocols = new String[]{"TLSv1", "TLSv1.1", "TLSv1.2", "TLSv1.3"};
                ((SSLSocket) socket).setEnabledProtocols(protocols);
            } catch (Exception ignore) {
                ((SSLSocket) socket).setEnabledProtocols(new String[]{"TLSv1", "TLSv1.1", "TLSv1.2"});
            }
        }
        return socket;
    }

    @Override
    public Socket createSocket(Socket socket, String s, int i, boolean b) throws IOException {
        // Layers TLS over an already connected socket; the boolean tells the delegate whether
        // closing the TLS socket also closes the underlying one.
        Socket superSocket = delegate.createSocket(socket, s, i, b);
        // The return value is ignored because enableTls changes and returns the same socket
        // object.
        enableTls(superSocket);
        return superSocket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        // The cipher suites are reported unchanged; only protocols are adjusted on created
        // sockets.
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        Socket superSocket = delegate.createSocket(host, port);
        enableTls(superSocket);
        return superSocket;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
        Socket superSocket = delegate.createSocket(host,port,localHost,localPort);
        enableTls(superSocket);
        return superSocket;
    }

    @Override
    public Socket createSocket(InetAddress address, int port) throws IOException {
        Socket superSocket = delegate.createSocket(address,port);
        enableTls(superSocket);
        return superSocket;
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        // This overload follows the same delegate-then-enableTls order, here binding to the given
        // local address and port.
        Socket superSocket = delegate.createSocket(address,port,localAddress,localPort);
        enableTls(superSocket);
        return superSocket;
    }
}
