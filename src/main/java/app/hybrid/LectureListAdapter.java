/*
 * Binds a list of CourseItem rows for the core detail screen. Each row gets a background colour
 * chosen by dark mode, a formatted title and an optional lecture plan button. A single mode-0
 * ButtonClickListener targets this adapter, reading detailActivity from it and the CourseItem
 * tagged on the button to open the plan.
 */
package app.hybrid;

import android.graphics.Color;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import app.model.CourseItem;

import app.util.FileUtils;

import app.core.AppConstants;
import app.core.DeviceUrlBuilder;

import kr.co.rennovel.common.R;
import kr.co.rennovel.common.activity.core.CoreActivityTab1Detail;

public final class LectureListAdapter extends ArrayAdapter {
    public final CoreActivityTab1Detail activity;
    public final CoreActivityTab1Detail detailActivity;
    /**
     * This adapter is the target, so openLecturePlan can reach detailActivity through it.
     */
    public final ButtonClickListener clickListener = new ButtonClickListener(0, this);
    public final int layoutRes = R.layout.activity_core_lecture;

    /**
     * Rows are inflated through context's layout inflater, while the plan button's visibility
     * check and the plan launch use detailActivity.
     */
    public LectureListAdapter(CoreActivityTab1Detail detailActivity, CoreActivityTab1Detail context, ArrayList lectures) {
        super(context, R.layout.activity_core_lecture, lectures);
        this.detailActivity = detailActivity;
        this.activity = context;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        CourseItem lectureItem = (CourseItem) getItem(position);
        if (DeviceUrlBuilder.darkMode) {
            String textColor = lectureItem.darkColor;
            if (textColor != null) {
                textColor.startsWith("#");
            }
        } else {
            String textColor = lectureItem.lightColor;
            if (textColor != null) {
                textColor.startsWith("#");
            }
        }
        boolean darkMode = DeviceUrlBuilder.darkMode;
        // The background defaults to black in dark mode and white otherwise. An item colour
        // replaces it, with "#" added when it is missing. Example: lightBackground "f0f0f0"
        // becomes "#f0f0f0".
        String bgColor = darkMode ? "#000000" : "#ffffff";
        if (darkMode) {
            String bgColorDark = lectureItem.darkBackground;
            if (bgColorDark != null) {
                if (!bgColorDark.startsWith("#")) {
                    bgColor = "#".concat(bgColorDark);
                } else {
                    bgColor = bgColorDark;
                }
            }
        } else {
            String bgColorLight = lectureItem.lightBackground;
            if (bgColorLight != null) {
                if (!bgColorLight.startsWith("#")) {
                    bgColor = "#".concat(bgColorLight);
                } else {
                    bgColor = bgColorLight;
                }
            }
        }
        View view = convertView;
        ListItemHolder holder;
        // A new row keeps its title view and plan button in a ListItemHolder stored as the row's
        // tag; a recycled row reuses that holder.
        if (view == null) {
            view = activity.getLayoutInflater().inflate(layoutRes, null);
            holder = new ListItemHolder();
            holder.titleView = (TextView) view.findViewById(R.id.et_criteria);
            holder.planButton = (Button) view.findViewById(R.id.cln_remain);
            view.setTag(holder);
        } else {
            holder = (ListItemHolder) view.getTag();
        }
        // The tag is set on every bind, because a recycled row would otherwise keep an earlier
        // item.
        holder.planButton.setTag(R.string.recycler_default_text, lectureItem);
        // Color.parseColor throws IllegalArgumentException if the item colour is not a valid
        // colour string.
        view.setBackgroundColor(Color.parseColor(bgColor));
        String planYn = lectureItem.planYn;
        // && binds tighter than ||, so the button is hidden when planYn is "N" or when
        // lectPlanEnabled is false on the detail screen.
        if (planYn != null && "N".equals(planYn) || !detailActivity.lectPlanEnabled) {
            holder.planButton.setVisibility(View.GONE);
        } else {
            FileUtils.setButtonImage(holder.planButton, AppConstants.strings.lookupText("btn_lecture_plan"));
            holder.planButton.setVisibility(View.VISIBLE);
            // A recycled row that later hides its button keeps this listener.
            holder.planButton.setOnClickListener(clickListener);
        }
        Spanned spanned = FileUtils.buildTitle(lectureItem);
        holder.titleView.setText(spanned);
        return view;
    }
}
