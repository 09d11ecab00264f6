/*
 * Timer task that fetches its URL once on the timer thread and parses the reply with
 * QuaviFenClient.parseResponse. It hands the resulting map to a StartupHandler as a message with
 * what 0.
 */
package app.quavifen;

import android.os.Handler;

import java.util.HashMap;
import java.util.TimerTask;

import app.remote.StartupHandler;

public final class PollTask
extends TimerTask {
	public final QuaviFenClient client;
	public final String url;
	public final HashMap params;
	public final QuaviFenListener listener;
	public final StartupHandler handler;

	public PollTask(QuaviFenClient client, String url, HashMap map, QuaviFenListener listener) {
		this.client = client;
		this.url = url;
		this.params = map;
		this.listener = listener;
		this.handler = new StartupHandler(1, this);
	}

	@Override
	public final void run() {
		// Stays null when the fetch or the parse throws, so the handler then receives a message
		// whose obj is null.
		HashMap networkResponse = null;
		try {
			String response = HttpFetcher.fetch(this.url);
			networkResponse = QuaviFenClient.parseResponse(response);
		} catch (Exception exception) {
		}
		Handler h = this.handler;
		h.sendMessage(h.obtainMessage(0, networkResponse));
	}
}
