package app.exit;

import R.DialogCancelListener;

/**
 * Exits the whole process when its dialog is cancelled.
 */
public final class ExitHandler implements DialogCancelListener {
    @Override
    public void onCancelled(int which) {
        // Ends the process with status zero, skipping any activity teardown.
        System.exit(0);
    }
}
