package R;

/**
 * Callback for a dialog that was cancelled.
 */
public interface DialogCancelListener {
    /**
     * Called when a dialog is cancelled.
     */
    void onCancelled(int dialogId);
}
