/*
 * Shows rows that pair an image with two lines of highlighted text, and sizes every row so the
 * whole list fits one screen. Callers fill the public items list through addItem, which packs the
 * image source, title and description into a StringTriple. getView later splits the title and
 * description on "@" to pick the visible text and the background color, and swaps in a theme color
 * in dark mode. It then divides the free screen height by the item count plus one to size each
 * row.
 */
package app.lecture.list;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import app.core.AppConstants;
import app.core.DeviceUrlBuilder;
import app.data.StringTriple;
import app.beldenix.ImageLoader;
import app.util.FileUtils;
import kr.co.rennovel.common.R;

public final class CourseListAdapter extends BaseAdapter {
	/**
	 * Raw list of StringTriple entries that getCount, getItem and getView read directly, so it has
	 * to be assigned before the adapter is shown.
	 */
	public ArrayList items;
	
	/**
	 * The fields are filled out of argument order: the title goes to first, the description to
	 * second and the image to third, which is where getView reads each one.
	 */
	public void addItem(String imgUrl, String title, String desc) {
        StringTriple item = new StringTriple();

        item.third = imgUrl;
        item.first = title;
        item.second = desc;
        items.add(item);
	}

	@Override
	public int getCount() {
		return items.size();
	}
	
	@Override
	public Object getItem(int pos) {
		return items.get(pos);
	}
	
	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		final Context context = parent.getContext();

		// Recycled rows keep their inflated layout; only fresh ones are inflated, with
		// attachToRoot false so the list attaches them itself.
		if (convertView == null) {
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.listview_item, parent, false);
        }

		final ImageView imageView = (ImageView)convertView.findViewById(R.id.inside_image);
		final TextView textView = (TextView)convertView.findViewById(R.id.inside_text);
		final ImageView arrow = (ImageView)convertView.findViewById(R.id.arrow_right);
		
		StringTriple item = (StringTriple)items.get(pos);
		// first and second hold "@"-separated fields: token 0 of first is the title, token 4 its
		// light-mode background color, and token 0 of second is the subtitle. The full strings
		// also go to the highlighting calls below.
		String title = FileUtils.getToken(item.first, 0, "@");
		String bgcolor = FileUtils.getToken(item.first, 4, "@");
		String subtitle = FileUtils.getToken(item.second, 0, "@");
		String stateColor;
		
		// In dark mode the per-item color is replaced by the shared text entry bgcolor_main_dk, so
		// every row gets the same background; stateColor is the second color given to the state
		// drawable.
		if (DeviceUrlBuilder.darkMode) {
			FileUtils.getToken(item.first, 6, "@");
			bgcolor = AppConstants.strings.lookupText("bgcolor_main_dk");
			stateColor = "#393939";
		} else {
			stateColor = "#E9E9E9";
		}
		
		// Color.parseColor throws IllegalArgumentException on text it cannot read, so token 4 or
		// the looked-up entry must be a color string such as #RRGGBB.
		Drawable listItemBg = FileUtils.createStateDrawable(
				new ColorDrawable(Color.parseColor(bgcolor)),
				new ColorDrawable(Color.parseColor(stateColor)));
			 
		convertView.setBackground(listItemBg);
	   
	   ImageLoader.applyImage(context, imageView, item.third);

		// 강의제목 문자열 강조
		CharSequence text1 = title;
		CharSequence text2 = subtitle;

		// If highlighting throws, the line keeps its plain text.
		try {
			// Dark mode uses a separate highlighter for the title; the subtitle always goes
			// through the light one.
			text1 = DeviceUrlBuilder.darkMode ? 
					FileUtils.buildDarkSpannable(item.first, title) :
					FileUtils.buildSpannable(item.first, title);
		} catch (Exception e) {
			// 실패하면 꾸밈 없는 글자로 둔다
		}
		
		// 두번째 줄 문자열 강조
		try {
			text2 = FileUtils.buildSpannable(item.second, subtitle);
		} catch (Exception e) {
			// 실패하면 꾸밈 없는 글자로 둔다
		}
		
		textView.setText(TextUtils.concat(TextUtils.concat(text1, " \n", text2)));
		
	   
	   ImageLoader.applyImage(context, arrow, "main_arrow_right");
		
		// 상태바 높이를 구해서 한 화면에 리스트되도록 행 높이를 조정
		int headMenuHeight = 0;
		// Extra-large screens subtract no status bar; elsewhere the framework dimension
		// status_bar_height is used when it exists, otherwise 0.
		if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			headMenuHeight = 0;
		} else {
			int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
			if (resourceId > 0) {
				headMenuHeight = context.getResources().getDimensionPixelSize(resourceId);
			}
		}

		final float scale = Resources.getSystem().getDisplayMetrics().density;
		// 54 dp for the tab bar, converted to pixels with the system display density.
		int tabHeight = (int) (54 * scale);
		int heightSize = parent.getResources().getDisplayMetrics().heightPixels - headMenuHeight - tabHeight; // 디스플레이 높이에서 상태바 높이빼고 탭 높이 빼고
		int itemCount = items.size();

		// Example: a 1920 px display, a 72 px status bar and density 3 give 1920 - 72 - 162 =
		// 1686. With 5 items that is 1686 / 6 = 281 after integer division, and the row gets 275
		// px once the 6 px trim is applied.
		int rowHeight = heightSize / (itemCount + 1);	// 아이템 개수+1 로 나눈다 -> 한화면에 리스트된다.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.height = rowHeight-6;
		convertView.setLayoutParams(params);
		
		return convertView;
	}
}
