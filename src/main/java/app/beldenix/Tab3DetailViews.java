package app.beldenix;

import android.widget.Button;
import android.widget.TextView;

/**
 * 제목과 두 버튼을 담는 뷰 홀더
 */
public final class Tab3DetailViews {

    /**
     * Holds the title and the save/cancel buttons for the detail screen.
     */
    public TextView titleView;
    public Button   saveButton;
    public Button   cancelButton;
}
