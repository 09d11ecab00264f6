/*
 * Handler that receives parsed reply maps and routes them by opcode. 200 calls onBypass and
 * completes the client. 201 and 202 store the key and schedule a poll. 302 dismisses the overlay
 * and calls onBlocked, and 500 or any other code dismisses it and calls onRetry. A null reply is
 * retried through a UiTask after one second, with attempt raised by one, until maxRetries is
 * reached.
 */
package app.quavifen;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

public final class ResponseHandler
extends Handler {
	public final QuaviFenClient client;
	public final QuaviFenListener listener;
	public final int attempt;
	private static final int QUAVIFEN_CODE_200 = 200;
	private static final int QUAVIFEN_CODE_201 = 201;
	private static final int QUAVIFEN_CODE_202 = 202;
	private static final int QUAVIFEN_CODE_302 = 302;
	private static final int QUAVIFEN_CODE_500 = 500;

	public ResponseHandler(QuaviFenClient client, QuaviFenListener listener, int attempt) {
		this.client = client;
		this.listener = listener;
		this.attempt = attempt;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void handleMessage(Message msg) {

		Object payload = msg.obj;
		if (payload != null) {

			final HashMap<String, String> quavifenParams = (HashMap<String, String>)payload;
			// parseResponse sets opcode on every path, so parseInt fails here only if a pair in
			// the reply replaced it with a non-numeric value.
			int statusCode = Integer.parseInt(quavifenParams.get("opcode"));
			String message;
			switch (statusCode) {
				case QUAVIFEN_CODE_200:
					client.key = quavifenParams.get("key");
					String sessionIp = quavifenParams.get("ip");
					String sessionPort = quavifenParams.get("port");
					client.host = QuaviFenClient.serverUrl;
					if (QuaviFenClient.ready) {
						boolean enabled = client.enabled;
					}
					// onBypass runs before complete, so the listener proceeds before the overlay
					// teardown and the completion request.
					this.listener.onBypass();
					client.complete();
					break;
				case QUAVIFEN_CODE_201:
					client.key = quavifenParams.get("key");
					String sessionIp2 = quavifenParams.get("ip");
					String sessionPort2 = quavifenParams.get("port");
					client.host = QuaviFenClient.serverUrl;
					// A delay of 0 makes schedulePoll derive the wait from the reply's ttl.
					client.schedulePoll(quavifenParams, this.listener, 0L);
					break;
				case QUAVIFEN_CODE_202:
					client.key = quavifenParams.get("key");
					sessionIp = quavifenParams.get("ip");
					sessionPort = quavifenParams.get("port");
					client.host = QuaviFenClient.serverUrl;
					client.schedulePoll(quavifenParams, this.listener, 0L);
					break;
				case QUAVIFEN_CODE_302:
					message = quavifenParams.get("message");
					client.dismissOverlay();
					// 302 means blocked; the overlay goes first.
					this.listener.onBlocked();
					break;
				case QUAVIFEN_CODE_500:
					message = quavifenParams.get("message");
					client.dismissOverlay();
					this.listener.onRetry();
					break;
				default:
					client.dismissOverlay();
					this.listener.onRetry();
					break;
			}
		} else if (QuaviFenClient.maxRetries <= this.attempt) {
			client.dismissOverlay();
			this.listener.onRetry();
		} else {
			// UiTask action 0 starts a new worker with a fresh handler whose attempt is this one
			// plus one.
			this.postDelayed(new UiTask(0, this), 1000L);
		}
	}
}
