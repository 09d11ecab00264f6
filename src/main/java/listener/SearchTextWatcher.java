package listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import kr.co.rennovel.common.R;
import kr.co.rennovel.common.view.SearchView;
import kr.co.rennovel.common.view.SearchViewSub;

/**
 * Mode 0 watches a SearchView's field, any other mode a SearchViewSub's: the erase icon shows on the
 * right only while the field has text.
 */
public final class SearchTextWatcher implements TextWatcher {
	public final Object view;
	public final int mode;

	public SearchTextWatcher(Object view, int mode) {
		this.view = view;
		this.mode = mode;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
	}

	@Override
	public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
		// The view must be of the type that matches the mode, or the cast fails.
		EditText input = this.mode == 0 ? ((SearchView) this.view).searchEditText : ((SearchViewSub) this.view).searchEditText;
		if (charSequence.length() > 0) {
			// The icon goes in the right slot (index 2), which SearchTouchListener checks.
			input.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_clear, 0);
		} else {
			// Zeros remove the icon, so the touch listener sees no icon and does nothing.
			input.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
	}
}
