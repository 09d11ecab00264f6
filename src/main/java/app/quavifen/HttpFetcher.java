package app.quavifen;

import java.net.URI;

import lombok.SneakyThrows;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Builds one-off Apache HttpClient instances. fetch shuts down every client it makes once its
 * request finishes.
 */
public final class HttpFetcher {

    /**
     * Sets up HTTP/1.1 with UTF-8 as the content charset and registers the SSL socket factory with
     * the browser-compatible hostname verifier. SingleClientConnManager keeps one connection at a
     * time, so the client suits sequential requests. If any step throws, a DefaultHttpClient with
     * default settings is returned instead of the exception.
     */
    public static HttpClient createHttpClient() {
        try {
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme(
                "http", PlainSocketFactory.getSocketFactory(), 80
            ));
            registry.register(new Scheme("https", sf, 443));

            ClientConnectionManager ccm = new SingleClientConnManager(
                params, registry
            );

            return new DefaultHttpClient(ccm, params);
        } catch (Exception ex) {
            ex.getMessage();
            return new DefaultHttpClient();
        }
    }

    @SneakyThrows
    public static String fetch(String targetUri) {
        String responseText = null;
        HttpGet request = null;
        HttpClient httpClient = null;
        boolean plainHttp;
        if (targetUri.startsWith("http://")) {
            plainHttp = true;
        } else {
            plainHttp = false;
        }
        try {
            if (!plainHttp) {
                httpClient = HttpFetcher.createHttpClient();
                URI url = new URI(targetUri);
                request = new HttpGet();
                request.setURI(url);
            } else {
                request = new HttpGet(targetUri);
                HttpParams httpParams = new BasicHttpParams();
                // Both values are milliseconds. 10000 gives up after 10 seconds without a
                // connection, or after 10 seconds without data while reading.
                int timeoutConnection = 10000;
                HttpConnectionParams.setConnectionTimeout(httpParams,
                        timeoutConnection);
                int timeoutSocket = 10000;
                HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
                httpClient = new DefaultHttpClient(httpParams);
            }

            HttpResponse httpResponse = httpClient.execute(request);
            HttpEntity entity = httpResponse.getEntity();
            if (!plainHttp) {
                // toString reads the whole body into memory. UTF-8 applies only when the entity
                // declares no charset of its own.
                responseText = EntityUtils.toString(entity, HTTP.UTF_8);
            } else {
                responseText = EntityUtils.toString(entity, HTTP.UTF_8);
            }

            return responseText;
        } finally {
            // This runs after the body has been read into responseText. Shutting down earlier
            // would close the connection the entity streams from.
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
    }
}
