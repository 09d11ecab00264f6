package app.reporting;

import java.net.URI;

import lombok.SneakyThrows;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public abstract class HttpPoster {
    /**
     * Lombok's SneakyThrows lets checked exceptions such as IOException and URISyntaxException
     * leave post without a throws clause.
     */
    @SneakyThrows
    public static void post(String url, UrlEncodedFormEntity postEntity) {
        if (url.startsWith("http://")) {
            HttpPost httpPost = new HttpPost(url);
            HttpClient httpClient = new DefaultHttpClient();
            httpPost.setEntity(postEntity);
            // Reading the body to a string consumes the response entity fully.
            EntityUtils.toString(httpClient.execute(httpPost).getEntity());
            return;
        }

        HttpClient httpClient;
        try {
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");
            SchemeRegistry registry = new SchemeRegistry();
            Scheme scheme = new Scheme(
                    "http", PlainSocketFactory.getSocketFactory(), 80);
            registry.register(scheme);
            scheme = new Scheme("https",
                    SSLSocketFactory.getSocketFactory(), 443);
            registry.register(scheme);

            ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(
                    params, registry);
            httpClient = new DefaultHttpClient(cm, params);
        } catch (Exception e) {
            httpClient = new DefaultHttpClient();
        }

        HttpPost httpPost = new HttpPost();
        // A malformed URL throws URISyntaxException here, and it leaves post through SneakyThrows.
        httpPost.setURI(new URI(url));
        httpPost.setEntity(postEntity);
        // The body is decoded as UTF-8 when the response declares no charset.
        EntityUtils.toString(httpClient.execute(httpPost).getEntity(), "UTF-8");
    }
}
