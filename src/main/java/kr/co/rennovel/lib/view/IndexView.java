package kr.co.rennovel.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import R.SelectionListener;

import app.core.AppConstants;
import app.core.DeviceUrlBuilder;

/**
 * 목록 옆의 색인 바. 라벨을 위에서 아래로 그리고, 터치한 라벨의 순번을 리스너에 알린다.
 * KOREAN_LABELS(한국어)와 ENGLISH_LABELS(영어)는 IndexedSectionAdapter의 섹션 라벨과 같은 순서다.
 */
public class IndexView extends View {
	/**
	 * 16 labels; the index passed to the listener is a position in this array, so both arrays must
	 * keep the adapter's section order.
	 */
	public static final String[] KOREAN_LABELS = {"ㄱ", "ㄴ", "ㄷ", "ㄹ", "ㅁ", "ㅂ", "ㅅ", "ㅇ", "ㅈ", "ㅊ", "ㅋ", "ㅌ", "ㅍ", "ㅎ", "a-z", "#"};
	public static final String[] ENGLISH_LABELS = {"ㄱ-ㅎ", "a-b", "c-d", "e-f", "g-h", "i-j", "k-l", "m-n", "o-p", "q-r", "s-t", "u-v", "w-x", "y-z", "#"};

	public final String[] labels;
	public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public SelectionListener listener;
	public int selected = -1;

	public IndexView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		// Only the exact value "en" picks the English labels; any other value gets the Korean
		// ones.
		labels = "en".equals(AppConstants.language) ? ENGLISH_LABELS : KOREAN_LABELS;
		paint.setColor(DeviceUrlBuilder.darkMode ? Color.WHITE : Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		// 10sp, scaled to the display.
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
	}

	public void setOnIndexTouchListener(SelectionListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each label gets an equal slot, and its baseline sits half a text size below the slot's
		// middle. Example: height 480 and 16 labels give a 30px slot; with text size 20, the first
		// baseline falls at 25.
		float slot = (float) getHeight() / labels.length;
		for (int i = 0; i < labels.length; i++) {
			canvas.drawText(labels[i], getWidth() / 2f, slot * i + (slot + paint.getTextSize()) / 2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// Clearing the selection lets the same label fire again on the next touch.
			selected = -1;
			return true;
		}
		// The touched slot, clamped to the first and last label while the finger moves past the ends.
		int index = (int) (event.getY() / getHeight() * labels.length);
		// Example: height 480, 16 labels, y 100 gives 3.33, so index 3.
		index = Math.max(0, Math.min(labels.length - 1, index));
		// The listener fires only when the index changes, not on every move.
		if (index != selected) {
			selected = index;
			if (listener != null) {
				listener.onSelected(index);
			}
		}
		return true;
	}
}
