/*
 * Talks to a remote server and shows a full-screen overlay while a request is pending.
 * startRequest calls onBypass at once when the static ready flag or enabled is false; otherwise it
 * shows the overlay and starts a worker with a ResponseHandler. Replies become string maps through
 * parseResponse. schedulePoll writes the waiting count and an estimate to the overlay's status
 * text, then schedules one PollTask on a fresh Timer. dismissOverlay tears the overlay down once
 * and cancels the timer, and complete dismisses and then starts a CompletionThread.
 */
package app.quavifen;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Timer;

import app.login.WorkerThread;

public final class QuaviFenClient {
	public final OverlayWindow overlay;
	/**
	 * Copied from the static serverUrl when the client is built; ResponseHandler copies serverUrl
	 * in again on each accepted reply.
	 */
	public String host = serverUrl;
	public String key;
	public boolean enabled = true;
	/**
	 * 0 when idle, 1 after startRequest, 2 once a poll is scheduled; dismissOverlay resets it to
	 * 0.
	 */
	public int state = 0;
	public static String serverUrl = "";
	public Timer timer;
	public String language = "ko";
	/**
	 * ResponseHandler compares its attempt against this: with 2, a null reply at attempts 0 and 1
	 * is retried after one second, and at attempt 2 it gives up.
	 */
	public static int maxRetries = 2;
	public final HttpFetcher requester = new HttpFetcher();
	public static String sessionTag;
	public static String sessionPath;
	public static String sessionIp;
	public static String sessionPort;
	/**
	 * While false, startRequest skips the overlay and goes straight to onBypass.
	 */
	public static boolean ready = false;
	private static final String QUAVIFEN_PARAM_KEY = "&key=";
	private static final String QUAVIFEN_TS_COMPLETE = "/ts.wseq";
	private static final String QUAVIFEN_PARAM_OPCODE = "opcode";
	private static final int QUAVIFEN_CODE_GET_STATUS = 5002;

	/**
	 * Expects text of the form code:name=value&name=value. A null reply, or one without a colon,
	 * yields opcode 500 with a message. For example, "201:key=ab&nwait=30&ttl=5" gives opcode 201,
	 * key ab, nwait 30 and ttl 5. A non-numeric code throws NumberFormatException to the caller,
	 * and text after a second colon is dropped.
	 */
	public static HashMap parseResponse(String response) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		if (response == null) {
			hashMap.put("opcode", String.valueOf(500));
			hashMap.put("message", "[QuaviFen] host result data null.");
			return hashMap;
		}
		String[] stringSeparator = response.split(":");
		if (stringSeparator.length < 2) {
			hashMap.put("opcode", String.valueOf(500));
			hashMap.put("message", "[QuaviFen] host result data fail.");
			return hashMap;
		}
		int code = Integer.parseInt(stringSeparator[0]);
		hashMap.put("opcode", stringSeparator[0]);
		// For code 500, the text after the colon is kept whole as the message and is not split
		// into pairs.
		if (code == 500) {
			hashMap.put("message", stringSeparator[1]);
			return hashMap;
		}
		stringSeparator = stringSeparator[1].split("&");
		for (int i = 0; i < stringSeparator.length; ++i) {
			// A pair without '=', such as "flag", throws on index 1 and is stored with an empty
			// value; in "a=b=c" only b is kept.
			String[] stringKeyValue = stringSeparator[i].split("=");
			try {
				hashMap.put(stringKeyValue[0], stringKeyValue[1]);
				continue;
			}
			catch (Exception exception) {
				hashMap.put(stringKeyValue[0], "");
			}
		}
		return hashMap;
	}

	private static final String TEXT_KEY_DELAY = "Delay : ";
	private static final String TEXT_KEY_DELAY_KO = "대기 : ";

	/**
	 * Sets state 2 before anything can fail, so isIdle reports busy even if the parsing below
	 * throws.
	 */
	public final void schedulePoll(HashMap hashMap, QuaviFenListener listener, long delay) {
		this.state = 2;
		String ttlValue = (String)hashMap.get("ttl");
		String waitValue = (String)hashMap.get("nwait");
		long pollDelay = 0L;
		try {
			int waiting = Integer.parseInt(waitValue);
			int ttl = Integer.parseInt(ttlValue);
			// Integer division: nwait 300 and ttl 5 give 60.
			pollDelay = (waiting /= ttl);
		}
		catch (Exception exception) {
			// A missing nwait or ttl, or a ttl of 0, shows 0; the poll below is still scheduled.
		}
		// Any language other than en gets the Korean labels; waitValue is inserted as is, so a
		// missing nwait shows as null.
		String delayText = (language.equals("en") ? TEXT_KEY_DELAY : TEXT_KEY_DELAY_KO) + waitValue + (language.equals("en") ? "(p)" : "(명)") + " / ";
		// Chooses the largest unit: 7200 shows 2(h), 3600 shows 60(m) because the hour test is
		// strictly greater, 90 shows 1(m) and 45 shows 45(s).
		delayText += (pollDelay > 3600L ? pollDelay / 3600L + (language.equals("en") ? "(h)" : "(시간)") : (pollDelay > 60L ? pollDelay / 60L + (language.equals("en") ? "(m)" : "(분)") : pollDelay + (language.equals("en") ? "(s)" : "(초)")));
		// statusText is null after dismissOverlay, so the update is skipped once the overlay is
		// released.
		if (overlay.statusText != null) {
			overlay.statusText.setText(delayText);
		}
		// Uses the key from this reply map and the static serverUrl.
		String pollUrl = serverUrl + QUAVIFEN_TS_COMPLETE + '?' + QUAVIFEN_PARAM_OPCODE + '=' + QUAVIFEN_CODE_GET_STATUS + QUAVIFEN_PARAM_KEY + (String)hashMap.get("key");
		// A ttl of 5 gives 5000 ms; a missing or non-numeric ttl gives 2000 ms.
		if (delay <= 0L) {
			try {
				delay = Long.parseLong(ttlValue) * 1000L;
			}
			catch (Exception exception) {
				delay = 2000L;
			}
		}
		// Cancelling the old timer keeps only one poll pending; a new Timer is needed because a
		// cancelled Timer cannot schedule again.
		if (this.timer != null) {
			this.timer.cancel();
		}
		this.timer = new Timer();
		this.timer.schedule(new PollTask(this, pollUrl, hashMap, listener), delay);
	}

	/**
	 * The released flag limits teardown to once; removing a view that is no longer attached would
	 * make the window manager throw.
	 */
	public final void dismissOverlay() {
		this.state = 0;
		OverlayWindow overlayWindow = overlay;
		if (overlayWindow != null && !overlayWindow.released) {
			// Clearing drawable callbacks stops the drawables from keeping references back to
			// their views.
			overlayWindow.backgroundImage.getDrawable().setCallback(null);
			overlayWindow.closeButton.getDrawable().setCallback(null);
			overlayWindow.loadingIndicator.getDrawable().setCallback(null);
			overlayWindow.backgroundImage.destroyDrawingCache();
			overlayWindow.closeButton.destroyDrawingCache();
			overlayWindow.loadingIndicator.destroyDrawingCache();
			overlayWindow.contentLayout.destroyDrawingCache();
			overlayWindow.rootLayout.destroyDrawingCache();
			overlayWindow.backgroundImage.setBackground(null);
			overlayWindow.closeButton.setBackground(null);
			overlayWindow.loadingIndicator.setBackground(null);
			overlayWindow.contentLayout.removeView(overlayWindow.backgroundImage);
			overlayWindow.contentLayout.removeView(overlayWindow.closeButton);
			overlayWindow.contentLayout.removeView(overlayWindow.loadingIndicator);
			overlayWindow.contentLayout.removeView(overlayWindow.statusText);
			overlayWindow.rootLayout.removeView(overlayWindow.contentLayout);
			overlayWindow.windowManager.removeView(overlayWindow.rootLayout);
			overlayWindow.backgroundImage = null;
			overlayWindow.closeButton = null;
			overlayWindow.loadingIndicator = null;
			overlayWindow.statusText = null;
			overlayWindow.contentLayout = null;
			overlayWindow.rootLayout = null;
			// Later calls skip the teardown but still cancel any timer below.
			overlayWindow.released = true;
		}
		if (this.timer != null) {
			this.timer.cancel();
			this.timer = null;
		}
	}

	/**
	 * Only prepares the overlay's window parameters and scale; the overlay is first shown by
	 * startRequest.
	 */
	public QuaviFenClient(Context context) {
		OverlayWindow overlayWindow = new OverlayWindow();
		overlayWindow.released = false;
		overlayWindow.scaleX = 1;
		overlayWindow.scaleY = 1;
		overlayWindow.context = context;
		overlayWindow.client = this;
		overlayWindow.windowManager = (WindowManager) context.getSystemService("window");
		// Full-screen, non-focusable, translucent overlay without window animation.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		overlayWindow.layoutParams = params;
		params.gravity = 51;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.flags = 392;
		params.format = PixelFormat.TRANSLUCENT;
		params.windowAnimations = 0;
		// Scale factors relative to a 320x480 base layout.
		Display defaultDisplay = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		defaultDisplay.getMetrics(metrics);
		// Integer division: a 1080x1920 screen gives scales 3 and 4, and a screen narrower than
		// 320 px gives 0.
		overlayWindow.scaleX = metrics.widthPixels / 320;
		overlayWindow.scaleY = metrics.heightPixels / 480;
		this.overlay = overlayWindow;
	}

	/**
	 * Synchronized with complete on the same instance, so starting and completing cannot
	 * interleave.
	 */
	public final synchronized void startRequest(QuaviFenListener listener) {
		if (!ready || !this.enabled) {
			listener.onBypass();
		} else {
			this.state = 1;
			this.overlay.show();
			ResponseHandler responseHandler = new ResponseHandler(this, listener, 0);
			WorkerThread workerThread = new WorkerThread(this, responseHandler, 1);
			workerThread.start();
		}
	}

	/**
	 * Not a pure query: when state is not 0, it also dismisses the overlay and cancels any poll
	 * before returning false.
	 */
	public final boolean isIdle() {
		boolean idle;
		if (this.state == 0) {
			idle = true;
		} else {
			this.dismissOverlay();
			idle = false;
		}
		return idle;
	}

	/**
	 * The overlay is removed before the completion request starts, and that request runs on its
	 * own thread.
	 */
	public final synchronized void complete() {
		this.dismissOverlay();
		CompletionThread completionThread = new CompletionThread(this);
		completionThread.start();
	}
}
