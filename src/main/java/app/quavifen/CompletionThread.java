/*
 * Background thread that sends one request to the client's host with opcode 5004 and the client's
 * key. Any failure prints its stack trace instead of propagating.
 */
package app.quavifen;

public final class CompletionThread
extends Thread {
	public final QuaviFenClient client;
	private static final String QUAVIFEN_PARAM_OPCODE = "opcode";
	private static final String QUAVIFEN_PARAM_KEY = "&key=";
	private static final String QUAVIFEN_TS_WSEQ = "/ts.wseq";

	public CompletionThread(QuaviFenClient client) {
		this.client = client;
	}

	@Override
	public final void run() {
		try {
			// Host and key are read when run starts, so they hold whatever ResponseHandler stored
			// last.
			String url = client.host + QUAVIFEN_TS_WSEQ + '?' + QUAVIFEN_PARAM_OPCODE + '=' + 5004 + QUAVIFEN_PARAM_KEY + client.key;
			HttpFetcher.fetch(url);
			"[QuaviFen] url setComplete = > ".concat(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
