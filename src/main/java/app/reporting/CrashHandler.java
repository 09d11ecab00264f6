/*
 * Uncaught-exception handler that formats a crash as text in the layout Java uses for printed
 * stack traces. Each cause is listed too, with frames it shares with the enclosing trace folded
 * into a "... n more" line. When the SaveUnivInfo preferences hold a ReleaseUrlLog value, a
 * LogUploadThread posts the text there. The handler that was the default when this one was built
 * then runs.
 */
package app.reporting;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public final class CrashHandler
implements Thread.UncaughtExceptionHandler {
	public final Activity activity;
	public final Thread.UncaughtExceptionHandler defaultHandler;

	public CrashHandler(Activity activity) {
		this.activity = activity;
		// Captured at construction; forwarding to it at the end lets the usual crash handling
		// still run.
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public final void uncaughtException(Thread thread, Throwable ex) {
		StringBuilder sb = new StringBuilder();

		// 스택트레이스
		sb.append("FATAL EXCEPTION: " + thread.getName() + "\n");
		sb.append(ex.toString() + "\n");
		StackTraceElement[] stackTrace = ex.getStackTrace();
		int length = stackTrace.length;
		for (int i = 0; i < length; i++) {
			sb.append("    at " + stackTrace[i] + "\n");
		}

		// 예외 원인 예외 스택트레이스
		Throwable cause = ex.getCause();
		while (cause != null) {
			sb.append("Caused by: " + cause.toString() + "\n");

			StackTraceElement[] causeStackTrace = cause.getStackTrace();
			int causeFramesInCommon = 0;
			// Compares frames from the bottom of both traces: with a 10-frame trace and a cause
			// whose last 7 frames match, 7 is counted and only the cause's first 3 frames are
			// printed.
			for (int j = stackTrace.length - 1, k = causeStackTrace.length - 1; j >= 0 && k >= 0; j--, k--) {
				StackTraceElement causeFrame = causeStackTrace[k];
				if (stackTrace[j].equals(causeFrame)) {
					causeFramesInCommon++;
				} else {
					break;
				}
			}

			for (int l = 0, n = causeStackTrace.length - causeFramesInCommon; l < n; l++) {
				sb.append("    at " + causeStackTrace[l].toString() + "\n");
			}

			if (causeFramesInCommon > 0) {
				sb.append("    ... " + causeFramesInCommon + " more\n");
			}

			// Each following cause is compared against the trace printed just above it.
			stackTrace = causeStackTrace;
			cause = cause.getCause();
		}

		String logMessage = sb.toString();
		String logUrl = "unknown";
		// With preferences present, a missing ReleaseUrlLog gives null, and then no upload starts.
		SharedPreferences univInfoPreferences = this.activity.getSharedPreferences("SaveUnivInfo", Context.MODE_PRIVATE);
		if (univInfoPreferences != null)
			logUrl = univInfoPreferences.getString("ReleaseUrlLog", null);
		if (logUrl != null) {
			LogUploadThread uploadThread = new LogUploadThread(this, logMessage, logUrl);
			// The upload runs on its own thread while the default handler continues, and that
			// handler may end the process before the upload finishes.
			uploadThread.start();
		}

		if (defaultHandler != null)
			defaultHandler.uncaughtException(thread, ex);
	}

	public static Context getContext(CrashHandler handler) {
		return handler.activity;
	}
}
