package app.model;

import java.util.ArrayList;

/**
 * The university list reply: the login screen's settings and the universities.
 */
public class ConnectionInfo extends ServerResponse {
    public String universityVisibility;
    public String latestVersion;
    public String latestVersionCompulsory;
    public String latestVersionDownloadAddress;
    public String loginCss;
    public String loginCssDark;
    public String titleCss;
    public String loginTextStyle;
    public String loginIdMsg;
    public String loginPasswordMsg;
    public String loginNoticeMessage;
    public String infoMessage;
    public String infoTermsOfUse;
    public String siteTitle;
    public String siteUrl;
    /**
     * Starts empty, so a reply without university elements gives null from getConnection and an
     * empty list from searchUniversities.
     */
    public ArrayList<ServerConnection> universityList = new ArrayList<>();

    /**
     * The university with the given code, or null.
     */
    public ServerConnection getConnection(String code) {
        for (ServerConnection connection : this.universityList) {
            // Returns the first match in list order, and a null code matches nothing.
            if (connection.code.equals(code)) {
                return connection;
            }
        }
        return null;
    }

    /**
     * The universities whose Korean or English name contains the text; "" gives all of them.
     */
    public ArrayList<ServerConnection> searchUniversities(String text) {
        ArrayList<ServerConnection> found = new ArrayList<>();
        for (ServerConnection connection : this.universityList) {
            // The test is case-sensitive and follows universityList order. An entry matching on
            // both names is added only once, because the English name is not tested after a Korean
            // match.
            if (connection.name.contains(text) || connection.englishName.contains(text)) {
                found.add(connection);
            }
        }
        return found;
    }
}
