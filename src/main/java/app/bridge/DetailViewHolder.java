/*
 * Holds a screen's title text view and its left and right buttons.
 */
package app.bridge;

import android.widget.Button;
import android.widget.TextView;

public final class DetailViewHolder
{
    public TextView title;

    public Button leftButton;
    public Button rightButton;

}
