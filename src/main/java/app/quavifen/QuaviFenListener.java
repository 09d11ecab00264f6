package app.quavifen;

/**
 * Outcomes of a queue request: allowed to proceed, should retry, or queue skipped.
 */
public interface QuaviFenListener {
	void onAllowed();
	void onRetry();
	void onBypass();
}
