package app.model;

/**
 * One university entry of the university list and the server it is served from.
 */
public class ServerConnection {
    public String code;
    public String loginCode;
    public String filler;
    public String name;
    public String englishName;
    public String loginAvailability;
    public String loginDefaultMessage;
    public String ssoLoginYn;
    public String protocol;
    public String alias;
    public String serverIps;
    public String serverPorts;
    public String serverCount;
    public String serverIp;
    public String serverPort;
    public String key;
    public String iconPath;
    public String spareFlag;

    /**
     * Joins protocol, "://", serverIp, ":", serverPort, "/" and alias with no checks; a null part
     * appears as the text null.
     */
    public String getBaseUrl() {
        return this.protocol + "://" + this.serverIp + ":" + this.serverPort + "/" + this.alias;
    }

    public static String[] splitValues(String values) {
        // split drops trailing empty pieces, so "a,b," gives two values.
        return values.split(",");
    }
}
