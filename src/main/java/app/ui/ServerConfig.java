package app.ui;

/**
 * Holds plain public fields with no checks, so any of them may be null.
 */
public final class ServerConfig {
    public String serverUrl;
    public String apiKey;
    public String userName;
}
