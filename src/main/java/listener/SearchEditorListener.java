package listener;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import kr.co.rennovel.common.view.SearchView;
import kr.co.rennovel.common.view.SearchViewSub;

/**
 * Mode 0 serves a SearchView, any other mode a SearchViewSub: the keyboard's search key runs the
 * search.
 */
public final class SearchEditorListener implements TextView.OnEditorActionListener {
	public final Object view;
	public final int mode;

	public SearchEditorListener(Object view, int mode) {
		this.view = view;
		this.mode = mode;
	}

	@Override
	public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
		// Other actions return false so the keyboard handles them itself.
		if (actionId != EditorInfo.IME_ACTION_SEARCH) {
			return false;
		}
		switch (this.mode) {
			case 0:
				((SearchView) this.view).search();
				((SearchView) this.view).hideKeyboard();
				break;
			default:
				((SearchViewSub) this.view).search();
				break;
		}
		// true consumes the search action.
		return true;
	}
}
