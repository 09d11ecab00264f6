package app.exit;

import g.j_2;
import g.o_2;
import g.t_2;

import R.DialogCancelListener;

/**
 * Exits the whole process when its dialog is cancelled. The other two callbacks do nothing.
 */
public final class ExitHandler implements o_2, DialogCancelListener {
    @Override
    public void onCancelled(int which) {
        // Ends the process with status zero, skipping any activity teardown.
        System.exit(0);
    }

    @Override
    public boolean d(t_2 result) {
        return false;
    }

    @Override
    public void a(j_2 result, boolean updateRequired) {
    }
}
