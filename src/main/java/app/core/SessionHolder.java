/*
 * Lazily creates one process-wide holder for the user session and the connection info. Each getter
 * creates an empty object on first use, so neither getter ever returns null.
 */
package app.core;

import app.model.ConnectionInfo;
import app.model.ReturnInfo;

public final class SessionHolder
{
    public boolean loaded;
    public ReturnInfo userSession;
    public ConnectionInfo connectionInfo;
    public static SessionHolder instance;

    public static SessionHolder getInstance() {
        if(instance == null) {
            instance = new SessionHolder();
            instance.loaded = false;
        }
        return instance;
    }

    public final ReturnInfo getUserSession() {
        if(this.userSession == null) {
            this.userSession = new ReturnInfo();
        }
        return this.userSession;
    }

    public final ConnectionInfo getConnectionInfo() {
        if(this.connectionInfo == null) {
            this.connectionInfo = new ConnectionInfo();
        }
        return this.connectionInfo;
    }
}
