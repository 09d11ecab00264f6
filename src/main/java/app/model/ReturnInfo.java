package app.model;

/**
 * The login reply (return element) kept as the user session, plus the session's own state.
 */
public class ReturnInfo extends ServerResponse {
    public String id;
    public String year;
    public String term;
    public String userName;
    public String key;
    public String deptName;
    public String studentNo;
    public String nickname;
    public String failCount;
    public String menuCode;
    public String profType;
    public String sbjtType;
    public String hakgwaType;
    public String ssoLoginPath;
    public String resourceParam;
    public String studHakgwa;
    public String studProf;
    public String pid;
    public String quaviFenPath;
    public String mainSeqSuffix;
    public String mainPath;
    public String dbParam;
    public String mainSuffix;
    // the chosen university's code, set at login
    public String siteCode;
    /**
     * FileUtils.decryptStream builds its key from siteCode, so siteCode must be set before
     * encrypted data is read. userAgent and the flags below are the app's own state, and the flags
     * start false.
     */
    public String userAgent;
    public boolean loggedIn;
    public boolean running;
    public boolean dbChanged;
}
