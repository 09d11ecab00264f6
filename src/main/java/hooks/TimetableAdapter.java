package hooks;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.core.DeviceUrlBuilder;
import app.model.Lecture;

import kr.co.rennovel.common.activity.common.TimetableActivity;

/**
 * Grid cells of the timetable: day names in the first row, time labels in the first column, a
 * Lecture where one is placed and empty cells elsewhere.
 */
public final class TimetableAdapter extends BaseAdapter {
	public final TimetableActivity activity;
	public final Context context;

	public TimetableAdapter(TimetableActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public int getCount() {
		// When cells is null the grid has no items, so getItem and getView are never asked for a
		// position.
		return activity.cells == null ? 0 : activity.cells.length;
	}

	@Override
	public Object getItem(int position) {
		return activity.cells[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Cells are reused only as TextViews, because this adapter never returns another view
		// type.
		TextView cell = convertView == null ? new TextView(context) : (TextView) convertView;
		// The width falls back to MATCH_PARENT until cellWidth is known. The height is 48 dp, for
		// example 96 px at density 2.0.
		cell.setLayoutParams(new AbsListView.LayoutParams(activity.cellWidth > 0 ? activity.cellWidth : ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * context.getResources().getDisplayMetrics().density)));
		cell.setGravity(Gravity.CENTER);
		cell.setTextSize(11);
		cell.setTextColor(DeviceUrlBuilder.darkMode ? Color.WHITE : Color.BLACK);
		Object item = activity.cells[position];
		if (item instanceof Lecture) {
			Lecture lecture = (Lecture) item;
			String color = lecture.color;
			// Lecture colors may come without "#": "FF8800" becomes "#FF8800" before parsing. A
			// string parseColor cannot read throws IllegalArgumentException.
			if (color != null && !color.startsWith("#")) {
				color = "#" + color;
			}
			cell.setBackgroundColor(color == null ? Color.LTGRAY : Color.parseColor(color));
			cell.setText(lecture.title);
		} else {
			cell.setBackgroundColor(DeviceUrlBuilder.darkMode ? Color.BLACK : Color.WHITE);
			// Day names and time labels come through as their toString(), and null cells stay
			// blank.
			cell.setText(item == null ? "" : item.toString());
		}
		return cell;
	}
}
