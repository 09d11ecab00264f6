/*
 * Renders course-list rows for three tab screens and plain text rows for any other mode, picking
 * the branch from the viewType fixed at construction. For types 0 to 2, a row view is inflated
 * once and its label is cached in a per-type holder stored as the view's tag. Each bind then
 * colours the row from the item's light or dark background, following the global dark-mode flag,
 * and sets a title built from the item. Other types inflate a fresh TextView on each call and show
 * the item as text. activityRef and layoutResId must be assigned before the first getView call.
 */
package app.hybrid;

import android.content.Context;
import android.graphics.Color;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import app.core.BaseActivity;
import app.core.DeviceUrlBuilder;
import app.model.CourseItem;
import app.util.FileUtils;

import kr.co.rennovel.common.R;
import kr.co.rennovel.common.activity.core.CoreActivityTab2;
import kr.co.rennovel.common.activity.core.CoreActivityTab3;
import kr.co.rennovel.common.activity.core.CoreActivityTab4;

public final class CourseListAdapter extends ArrayAdapter {
	/**
	 * 0, 1 and 2 select the tab row branches; any other value, including the 3 set by the
	 * two-argument constructor, uses the plain text branch.
	 */
	public final int viewType;
	/**
	 * getView casts this to the tab activity matching viewType, so it must be that class or the
	 * cast throws.
	 */
	public BaseActivity activityRef;
	public int layoutResId;

	public CourseListAdapter(Context context, int resource, List arrayList, int viewType) {
		super(context, resource, arrayList);
		this.viewType = viewType;
	}

	/**
	 * Lists built this way use the plain text branch, so their items must be CharSequence values.
	 */
	public CourseListAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		this.viewType = 3;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		switch (viewType) {
			case 0: {
				ItemHolderTab2 holder = null;
				// A null convertView means there is no recycled row; otherwise the holder already
				// stored as its tag is reused.
				if (convertView == null) {
					convertView = ((CoreActivityTab2) activityRef).getLayoutInflater().inflate(layoutResId, null);

					holder = new ItemHolderTab2();
					holder.label = (TextView) convertView.findViewById(R.id.text_course_list_item);

					convertView.setTag(holder);
				} else {
					holder = (ItemHolderTab2) convertView.getTag();
				}

				CourseItem data = (CourseItem) getItem(position);

				String bgColor = null;
				if (DeviceUrlBuilder.darkMode) {
					bgColor = data.darkColor;
					if (bgColor != null) {
						if (!bgColor.startsWith("#")) {
							bgColor = "#" + bgColor;
						}
					}
				} else {
					bgColor = data.lightColor;
					if (bgColor != null) {
						if (!bgColor.startsWith("#")) {
							bgColor = "#" + bgColor;
						}
					}
				}

				// White in light mode and black in dark mode apply when the item has no background
				// of its own; for example, lightBackground "f0f0f0" becomes "#f0f0f0", while a
				// null darkBackground in dark mode leaves "#000000".
				String rowBgColor = "#ffffff";
				if (DeviceUrlBuilder.darkMode) {
					rowBgColor = "#000000";
					bgColor = data.darkBackground;
					if (bgColor != null) {
						if (!bgColor.startsWith("#")) {
							bgColor = "#" + bgColor;
						}
						rowBgColor = bgColor;
					}
				} else {
					bgColor = data.lightBackground;
					if (bgColor != null) {
						if (!bgColor.startsWith("#")) {
							bgColor = "#" + bgColor;
						}
						rowBgColor = bgColor;
					}
				}

				// Color.parseColor throws IllegalArgumentException if the prefixed string is not a
				// colour format it accepts.
				convertView.setBackgroundColor(Color.parseColor(rowBgColor));
				Spanned title = FileUtils.buildTitle(data);
				holder.label.setText(title);
			}
			break;

			case 1: {
				ItemHolderTab3 holder = null;
				if (convertView == null) {
					// The binding matches case 0, except that activityRef must be a
					// CoreActivityTab3 and the holder is an ItemHolderTab3.
					convertView = ((CoreActivityTab3) activityRef).getLayoutInflater().inflate(layoutResId, null);
					holder = new ItemHolderTab3();
					holder.label = (TextView) convertView.findViewById(R.id.text_course_list_item);
					convertView.setTag(holder);
				} else {
					holder = (ItemHolderTab3) convertView.getTag();
				}
				CourseItem data = (CourseItem) getItem(position);

				String bgColor = null;
				if (DeviceUrlBuilder.darkMode) {
					bgColor = data.darkColor;
					if (bgColor != null) {
						if (!bgColor.startsWith("#")) {
							bgColor = "#" + bgColor;
						}
					}
				} else {
					bgColor = data.lightColor;
					if (bgColor != null) {
						if (!bgColor.startsWith("#")) {
							bgColor = "#" + bgColor;
						}
					}
				}

				String rowBgColor = "#ffffff";
				if (DeviceUrlBuilder.darkMode) {
					rowBgColor = "#000000";
					bgColor = data.darkBackground;
					if (bgColor != null) {
						if (!bgColor.startsWith("#")) {
							bgColor = "#" + bgColor;
						}
						rowBgColor = bgColor;
					}
				} else {
					bgColor = data.lightBackground;
					if (bgColor != null) {
						if (!bgColor.startsWith("#")) {
							bgColor = "#" + bgColor;
						}
						rowBgColor = bgColor;
					}
				}

				convertView.setBackgroundColor(Color.parseColor(rowBgColor));
				Spanned title = FileUtils.buildTitle(data);
				holder.label.setText(title);
			}
			break;

			case 2: {
				ItemHolderTab4 holder = null;
				if (convertView == null) {
					// The binding matches case 0, except that activityRef must be a
					// CoreActivityTab4 and the holder is an ItemHolderTab4.
					convertView = ((CoreActivityTab4) activityRef).getLayoutInflater().inflate(layoutResId, null);

					holder = new ItemHolderTab4();
					holder.label = (TextView) convertView.findViewById(R.id.text_course_list_item);

					convertView.setTag(holder);
				} else {
					holder = (ItemHolderTab4) convertView.getTag();
				}

				CourseItem data = (CourseItem) getItem(position);

				String bgColor = null;
				if (DeviceUrlBuilder.darkMode) {
					bgColor = data.darkColor;
					if (bgColor != null) {
						if (!bgColor.startsWith("#")) {
							bgColor = "#" + bgColor;
						}
					}
				} else {
					bgColor = data.lightColor;
					if (bgColor != null) {
						if (!bgColor.startsWith("#")) {
							bgColor = "#" + bgColor;
						}
					}
				}

				String rowBgColor = "#ffffff";
				if (DeviceUrlBuilder.darkMode) {
					rowBgColor = "#000000";
					bgColor = data.darkBackground;
					if (bgColor != null) {
						if (!bgColor.startsWith("#")) {
							bgColor = "#" + bgColor;
						}
						rowBgColor = bgColor;
					}
				} else {
					bgColor = data.lightBackground;
					if (bgColor != null) {
						if (!bgColor.startsWith("#")) {
							bgColor = "#" + bgColor;
						}
						rowBgColor = bgColor;
					}
				}

				convertView.setBackgroundColor(Color.parseColor(rowBgColor));
				Spanned title = FileUtils.buildTitle(data);
				holder.label.setText(title);
			}
			break;

			default: {
				// This branch ignores convertView and inflates a new TextView on every call;
				// parent is passed only for layout parameters.
				LayoutInflater inflater = (LayoutInflater) activityRef.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				TextView tv = (TextView) inflater.inflate(layoutResId, parent, false);
				// The item is cast to CharSequence, so this mode needs text items.
				tv.setText((CharSequence) getItem(position));

				// In light mode, the colours from the inflated layout are left unchanged.
				if (DeviceUrlBuilder.darkMode) {
					tv.setTextColor(Color.WHITE);
					tv.setBackgroundColor(Color.parseColor("#393939"));
				}

				return tv;
			}
		}

		// Cases 0 to 2 return the recycled or newly inflated view that they bound above.
		return convertView;
	}
}
