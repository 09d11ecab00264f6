package app.quavifen;

/**
 * Outcomes of a queue request: blocked, should retry, or queue skipped.
 */
public interface QuaviFenListener {
	void onBlocked();
	void onRetry();
	void onBypass();
}
