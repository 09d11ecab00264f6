package app.model;

/**
 * Base of every parsed server reply: the return code and message of its return element.
 */
public class ServerResponse {
    /**
     * parseUniversities leaves 0 here when the code attribute is missing or not numeric.
     */
    public int code;
    public String message;

    public String getMessage() {
        return this.message;
    }

    public void logReturn() {
    }
}
