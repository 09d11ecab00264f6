package app.basket.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;

import app.compat.TooltipHelper;
import app.menu.TouchListener;

/**
 * A button whose click goes to the owning MenuPresenter and which never reports itself as selected
 * or toggled.
 */
public final class RippleButton extends BaseButton implements Selectable {
    public final MenuPresenter host;

    public RippleButton(MenuPresenter presenter, Context context) {
        super(context, 2130837533);
        this.host = presenter;
        setClickable(true);
        setFocusable(true);
        setVisibility(0);
        setEnabled(true);
        TooltipHelper.setTooltipText(this, getContentDescription());
        setOnTouchListener(new TouchListener(this, this));
    }

    @Override // android.widget.ImageView, android.view.View
    public final boolean setFrame(int i, int i2, int i3, int i4) {
        boolean result = super.setFrame(i, i2, i3, i4);
        Drawable drawable = getDrawable();
        Drawable background = getBackground();
        if (drawable == null || background == null) {
            return result;
        }
        // Center the background's hotspot on the padded content area
        int width = getWidth();
        int height = getHeight();
        // The hotspot is a square whose side is the longer of width and height, so the ripple
        // covers the whole view.
        int max = Math.max(width, height) / 2;
        int paddingLeft = getPaddingLeft() - getPaddingRight();
        int paddingTop = getPaddingTop() - getPaddingBottom();
        // The center moves by half the padding difference. For example, width 100, paddingLeft 10
        // and paddingRight 0 give center x 55 and horizontal bounds 5 to 105.
        int i5 = (width + paddingLeft) / 2;
        int i6 = (height + paddingTop) / 2;
        background.setHotspotBounds(i5 - max, i6 - max, i5 + max, i6 + max);
        return result;
    }

    @Override // app.basket.ui.Selectable
    public final boolean isItemSelected() {
        return false;
    }

    @Override // app.basket.ui.Selectable
    public final boolean isItemToggled() {
        return false;
    }

    @Override // android.view.View
    public final boolean performClick() {
        // If a registered click listener already handled the click, the host is not notified.
        if (super.performClick()) {
            return true;
        }
        playSoundEffect(0);
        this.host.onClick();
        return true;
    }
}
