/*
 * Receives a fetched schedule, or null when fetching or parsing failed.
 */
package app.remote;

import app.model.ServerResponse;

public interface ScheduleCallback {
   void onScheduleLoaded(ServerResponse response);
}
