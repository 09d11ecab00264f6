package app.remote;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import app.core.DeviceUrlBuilder;
import app.model.ConnectionInfo;
import app.model.ServerConnection;
import app.model.ServerResponse;
import app.util.FileUtils;

/**
 * Posts a request and parses the reply; every failure gives a null result.
 */
public final class HttpPostRequest extends FileUtils {
    // 0 reads a return reply (as RemoteFetcher does), 1 reads the university list
    public final int kind;

    /**
     * super(0) uses FileUtils' constructor that does nothing. kind is fixed here and picks the
     * parser for every later fetch.
     */
    public HttpPostRequest(int kind) {
        super(0);
        this.kind = kind;
    }

    @Override
    public final ServerResponse fetch(String address) {
        // Kind 0 hands the whole request to RemoteFetcher(1). The connection code below runs only
        // for other kinds.
        if (this.kind == 0) {
            return new RemoteFetcher(1).fetch(address);
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setDoOutput(true);
            // Timeouts are seconds from DeviceUrlBuilder scaled to milliseconds, so 30 gives 30000
            // ms. A value of 0 means wait without limit.
            connection.setReadTimeout(DeviceUrlBuilder.timeoutSec * 1000);
            connection.setConnectTimeout(DeviceUrlBuilder.connectTimeoutSec * 1000);
            // getResponseCode opens the connection. Any status but 200, other 2xx codes included,
            // gives null.
            if (connection.getResponseCode() != 200) {
                connection.disconnect();
                return null;
            }
            InputStream inputStream = connection.getInputStream();
            // The stream is closed and the connection dropped whether parsing returns or throws.
            try {
                return parseUniversities(inputStream);
            } finally {
                inputStream.close();
                connection.disconnect();
            }
        } catch (Exception e) {
            // Network, timeout and parse failures all end here as null, so callers cannot tell
            // them apart.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the universities element's settings, its return element and one ServerConnection for
     * each university element, in document order.
     */
    public ServerResponse parseUniversities(InputStream inputStream) throws Exception {
        ConnectionInfo info = new ConnectionInfo();
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        // With namespaces on, getName returns the local name without any prefix.
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(inputStream, "UTF-8");
        // Only start tags are acted on, and nesting is ignored, so a university element at any
        // depth is taken.
        for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
            if (eventType != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            // Tag names match regardless of case, but attribute names must match exactly; a
            // missing attribute stays null.
            if (name.equalsIgnoreCase("universities")) {
                info.universityVisibility = FileUtils.getAttribute(parser, "universityVisibility");
                info.latestVersion = FileUtils.getAttribute(parser, "latestVersion");
                info.latestVersionCompulsory = FileUtils.getAttribute(parser, "latestVersionCompulsory");
                info.latestVersionDownloadAddress = FileUtils.getAttribute(parser, "latestVersionDownloadAddress");
                info.loginCss = FileUtils.getAttribute(parser, "loginCss");
                info.loginCssDark = FileUtils.getAttribute(parser, "loginCssDark");
                info.titleCss = FileUtils.getAttribute(parser, "titleCss");
                info.loginTextStyle = FileUtils.getAttribute(parser, "loginTextStyle");
                info.loginIdMsg = FileUtils.getAttribute(parser, "loginIdMsg");
                info.loginPasswordMsg = FileUtils.getAttribute(parser, "loginPasswordMsg");
                info.loginNoticeMessage = FileUtils.getAttribute(parser, "loginNoticeMessage");
                info.infoMessage = FileUtils.getAttribute(parser, "infoMessage");
                info.infoTermsOfUse = FileUtils.getAttribute(parser, "infoTermsOfUse");
                info.siteTitle = FileUtils.getAttribute(parser, "siteTitle");
                info.siteUrl = FileUtils.getAttribute(parser, "siteUrl");
            } else if (name.equalsIgnoreCase("return")) {
                info.message = FileUtils.getAttribute(parser, "message");
                // A missing or non-numeric code gives 0.
                info.code = FileUtils.readAttr(parser, "code");
            } else if (name.equalsIgnoreCase("university")) {
                ServerConnection connection = new ServerConnection();
                connection.code = FileUtils.getAttribute(parser, "code");
                connection.loginCode = FileUtils.getAttribute(parser, "loginCode");
                connection.filler = FileUtils.getAttribute(parser, "filler");
                connection.name = FileUtils.getAttribute(parser, "name");
                connection.englishName = FileUtils.getAttribute(parser, "englishName");
                connection.loginAvailability = FileUtils.getAttribute(parser, "loginAvailability");
                connection.loginDefaultMessage = FileUtils.getAttribute(parser, "loginDefaultMessage");
                connection.ssoLoginYn = FileUtils.getAttribute(parser, "ssoLoginYn");
                connection.protocol = FileUtils.getAttribute(parser, "protocol");
                connection.alias = FileUtils.getAttribute(parser, "alias");
                connection.serverIps = FileUtils.getAttribute(parser, "serverIps");
                connection.serverPorts = FileUtils.getAttribute(parser, "serverPorts");
                connection.serverCount = FileUtils.getAttribute(parser, "serverCount");
                connection.serverIp = FileUtils.getAttribute(parser, "serverIp");
                connection.serverPort = FileUtils.getAttribute(parser, "serverPort");
                connection.key = FileUtils.getAttribute(parser, "key");
                connection.iconPath = FileUtils.getAttribute(parser, "iconPath");
                connection.spareFlag = FileUtils.getAttribute(parser, "spareFlag");
                // Entries keep document order. Duplicate codes are all kept, and getConnection
                // returns the first one.
                info.universityList.add(connection);
            }
        }
        return info;
    }
}
