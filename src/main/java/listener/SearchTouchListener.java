package listener;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import kr.co.rennovel.common.view.SearchView;
import kr.co.rennovel.common.view.SearchViewSub;

/**
 * Mode 0 serves a SearchView's field, any other mode a SearchViewSub's: a touch that ends on the
 * erase icon clears the field.
 */
public final class SearchTouchListener implements View.OnTouchListener {
	public final int mode;
	public final Object view;

	public SearchTouchListener(int mode, Object view) {
		this.mode = mode;
		this.view = view;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent ev) {
		EditText input = this.mode == 0 ? ((SearchView) this.view).searchEditText : ((SearchViewSub) this.view).searchEditText;
		// Index 2 is the right drawable, present only while the field has text.
		if (ev.getAction() == MotionEvent.ACTION_UP && input.getCompoundDrawables()[2] != null) {
			// The field's width minus the icon's width is the icon's left edge. Example: width 300
			// and icon 24 clear on x of 276 or more.
			if (ev.getX() >= (input.getRight() - input.getLeft() - input.getCompoundDrawables()[2].getBounds().width())) {
				input.setText("");
			}
		}
		// false lets the field handle the touch as usual (focus, cursor).
		return false;
	}
}
