/*
 * Subclass of Apache's SSLSocketFactory that creates both new and layered sockets from its own TLS
 * SSLContext instead of the parent's factory.
 */
package app.reporting;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLSocketFactory;

public final class TrustAllSocketFactory extends SSLSocketFactory {
    /**
     * The field initializer runs before the constructor body, so the context exists when init is
     * called; getInstance may throw NoSuchAlgorithmException, which the constructor declares.
     */
    public final SSLContext sslContext = SSLContext.getInstance("TLS");

    public TrustAllSocketFactory(KeyStore truststore)
            throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException {
        super(truststore);

        // Null key managers, trust managers and random source make JSSE use its defaults, so the
        // truststore passed to super is not what these sockets use.
        sslContext.init(null, null, null);
    }

    @Override
    public final Socket createSocket(Socket socket, String host, int port,
                                     boolean autoClose) throws IOException {
        // Wraps an already connected socket in TLS for the given host and port; autoClose decides
        // whether closing the TLS socket also closes the underlying one.
        return sslContext.getSocketFactory().createSocket(socket, host, port,
                autoClose);
    }

    @Override
    public final Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }
}
