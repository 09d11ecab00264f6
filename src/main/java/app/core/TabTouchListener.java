/*
 * Consumes a tab's touch-release events while DeviceUrlBuilder.touchBlocked is set, so the tap
 * does not reach the tab. Other events pass on.
 */
package app.core;

import android.view.MotionEvent;
import android.view.View;

public final class TabTouchListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return event.getAction() == MotionEvent.ACTION_UP &&
                DeviceUrlBuilder.touchBlocked;
    }
}
