package app.beldenix;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import app.bridge.DetailViewHolder;
import app.core.AppConstants;
import app.core.BaseActivity;
import app.core.DeviceUrlBuilder;
import app.hybrid.ButtonClickListener;
import app.model.CourseItem;
import app.util.FileUtils;
import kr.co.rennovel.common.R;
import kr.co.rennovel.common.activity.basket.BasketActivityTab1Detail;
import kr.co.rennovel.common.activity.basket.BasketActivityTab3;
import kr.co.rennovel.common.activity.beldenix.BeldenixActivityTab1;
import kr.co.rennovel.common.activity.beldenix.BeldenixActivityTab3Detail;
import kr.co.rennovel.common.activity.beldenix.BeldenixActivityTab4;

/**
 * 장바구니/수강신청 결과/ 수강신청 수강취소 목록 아이템
 */
public final class ItemListAdapter extends ArrayAdapter {
    public final Object clickListener;
    public final BaseActivity hostActivity;
    public final Object primaryTab;
    public final int viewMode;

    /**
     * Screen for the beldenix tab-1 list. Here the ButtonClickListener goes into primaryTab and the
     * activity into clickListener, the reverse of every other constructor.
     */
    public ItemListAdapter(BeldenixActivityTab1 context1, BeldenixActivityTab1 context2, ArrayList arrayList) {
        // Each constructor passes the activity twice. The second copy becomes host and is later
        // cast to the concrete activity class to get its inflater.
        super(context2, R.layout.list_item_one_button, arrayList);
        this.viewMode = 0;
        this.clickListener = context1;
        this.primaryTab = new ButtonClickListener(1, this);
        this.hostActivity = context2;
    }

    /**
     * Result-detail screen, viewMode 1. The listener code passed to ButtonClickListener differs
     * per screen: 1, 3, 10, 4 and 12.
     */
    public ItemListAdapter(BeldenixActivityTab3Detail beldenixActivityTab3Detail, BeldenixActivityTab3Detail beldenixActivityTab3Detail2, ArrayList arrayList) {
        super(beldenixActivityTab3Detail2, R.layout.list_item_one_button, arrayList);
        this.viewMode = 1;
        this.primaryTab = beldenixActivityTab3Detail;
        this.clickListener = new ButtonClickListener(3, this);
        this.hostActivity = beldenixActivityTab3Detail2;
    }

    /**
     * Basket detail screen, viewMode 3. It uses the same base row layout as modes 0 and 1.
     */
    public ItemListAdapter(BasketActivityTab1Detail basketActivityTab1Detail, BasketActivityTab1Detail basketActivityTab1Detail2, ArrayList arrayList) {
        super(basketActivityTab1Detail2, R.layout.list_item_one_button, arrayList);
        this.viewMode = 3;
        this.primaryTab = basketActivityTab1Detail;
        this.clickListener = new ButtonClickListener(10, this);
        this.hostActivity = basketActivityTab1Detail2;
    }

    /**
     * Cancel screen, viewMode 2. It uses row layout list_item_lecture instead of
     * list_item_one_button for the base adapter.
     */
    public ItemListAdapter(BeldenixActivityTab4 beldenixActivityTab4, BeldenixActivityTab4 beldenixActivityTab42, ArrayList arrayList) {
        super(beldenixActivityTab42, R.layout.list_item_lecture, arrayList);
        this.viewMode = 2;
        this.primaryTab = beldenixActivityTab4;
        this.clickListener = new ButtonClickListener(4, this);
        this.hostActivity = beldenixActivityTab42;
    }

    /**
     * Basket tab-3 screen, viewMode 4, handled by the default branch of getView. Any viewMode
     * other than 0 to 3 also lands there.
     */
    public ItemListAdapter(BasketActivityTab3 basketActivityTab3, BasketActivityTab3 basketActivityTab32, ArrayList arrayList) {
        super(basketActivityTab32, R.layout.list_item_lecture, arrayList);
        this.viewMode = 4;
        this.primaryTab = basketActivityTab3;
        this.clickListener = new ButtonClickListener(12, this);
        this.hostActivity = basketActivityTab32;
    }

    /** A row is reused only for an item that needs the same layout: 1 for two buttons, 0 for one. */
    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    @Override
    public final int getItemViewType(int i) {
        String str = ((CourseItem) getItem(i)).secondButtonState;
        return (this.viewMode == 2 || this.viewMode == 4 ? "E".equals(str) : !"".equals(str)) ? 1 : 0;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        // All five branches share the same shape: pick a background colour, inflate or reuse the
        // row, set each button from its state code ("R", "E" or "D"), then set the title. When
        // editing one branch, check the others.
        switch (this.viewMode) {
            case 0:
                CourseItem courseItem = (CourseItem) getItem(i);
                if (DeviceUrlBuilder.darkMode) {
                    String str = courseItem.darkColor;
                    if (str != null) {
                        str.startsWith("#");
                    }
                } else {
                    String str2 = courseItem.lightColor;
                    if (str2 != null) {
                        str2.startsWith("#");
                    }
                }
                // row background: theme default unless the item brings its own colour
                String str3 = DeviceUrlBuilder.darkMode ? "#000000" : "#ffffff";
                if (DeviceUrlBuilder.darkMode) {
                    String str4 = courseItem.darkBackground;
                    if (str4 != null) {
                        // Server colours may come without the leading '#'. For example "1a2b3c"
                        // becomes "#1a2b3c". Color.parseColor throws IllegalArgumentException on
                        // anything it cannot read.
                        str3 = str4.startsWith("#") ? str4 : "#".concat(str4);
                    }
                } else {
                    String str5 = courseItem.lightBackground;
                    if (str5 != null) {
                        str3 = str5.startsWith("#") ? str5 : "#".concat(str5);
                    }
                }
                String str6 = courseItem.firstButtonState;
                String str7 = courseItem.secondButtonState;
                Tab1ItemHolder tab1ItemHolder;
                // The layout is chosen when a row is first inflated; getItemViewType hands back only
                // a row built for the same layout.
                if (view == null) {
                    tab1ItemHolder = new Tab1ItemHolder();
                    LayoutInflater layoutInflater = ((BeldenixActivityTab1) this.hostActivity).getLayoutInflater();
                    // Any second state other than the empty string gets the two-button layout.
                    // Only that layout has the R.id.btn_second button.
                    if (!"".equals(str7)) {
                        view = layoutInflater.inflate(R.layout.list_item_two_buttons, (ViewGroup) null, true);
                        tab1ItemHolder.firstButton = (Button) view.findViewById(R.id.btn_first);
                        tab1ItemHolder.secondButton = (Button) view.findViewById(R.id.btn_second);
                    } else {
                        view = layoutInflater.inflate(R.layout.list_item_one_button, (ViewGroup) null);
                        tab1ItemHolder.firstButton = (Button) view.findViewById(R.id.btn_first);
                    }
                    tab1ItemHolder.titleView = (TextView) view.findViewById(R.id.lecture_title);
                    view.setTag(tab1ItemHolder);
                } else {
                    tab1ItemHolder = (Tab1ItemHolder) view.getTag();
                }
                // The background is set on every bind, so recycled rows never keep the previous
                // item's colour.
                view.setBackgroundColor(Color.parseColor(str3));
                // "R" removes the button from layout (GONE). "E" and "D" choose the enabled or
                // disabled image and show it. Any other value leaves the button exactly as the
                // recycled row had it.
                if ("R".equals(str6)) {
                    tab1ItemHolder.firstButton.setVisibility(View.GONE);
                } else if ("E".equals(str6) || "D".equals(str6)) {
                    if ("E".equals(str6)) {
                        FileUtils.setButtonImage(tab1ItemHolder.firstButton, AppConstants.strings.lookupText("btn_sg_bk_save_1_enable"));
                    } else if ("D".equals(str6)) {
                        FileUtils.setButtonImage(tab1ItemHolder.firstButton, AppConstants.strings.lookupText("btn_sg_bk_save_1_disable"));
                    }
                    tab1ItemHolder.firstButton.setVisibility(View.VISIBLE);
                    // Tag etc_course_type carries the button number ("1" or "2") and tag
                    // recycler_default_text carries this row's item. Both are rebound on every bind because rows are
                    // reused.
                    tab1ItemHolder.firstButton.setTag(R.string.etc_course_type, "1");
                    tab1ItemHolder.firstButton.setTag(R.string.recycler_default_text, courseItem);
                    // In mode 0 the ButtonClickListener lives in primaryTab, not clickListener.
                    tab1ItemHolder.firstButton.setOnClickListener((ButtonClickListener) this.primaryTab);
                }
                if ("R".equals(str7)) {
                    tab1ItemHolder.secondButton.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tab1ItemHolder.firstButton.getLayoutParams();
                    // Rule 13 is RelativeLayout.CENTER_IN_PARENT and -1 is RelativeLayout.TRUE, so
                    // the lone first button is centred once the second is gone.
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    tab1ItemHolder.firstButton.setLayoutParams(layoutParams);
                } else if ("E".equals(str7) || "D".equals(str7)) {
                    if ("E".equals(str7)) {
                        FileUtils.setButtonImage(tab1ItemHolder.secondButton, AppConstants.strings.lookupText("btn_sg_bk_save_2_enable"));
                    } else if ("D".equals(str7)) {
                        FileUtils.setButtonImage(tab1ItemHolder.secondButton, AppConstants.strings.lookupText("btn_sg_bk_save_2_disable"));
                    }
                    tab1ItemHolder.secondButton.setVisibility(View.VISIBLE);
                    tab1ItemHolder.secondButton.setTag(R.string.etc_course_type, "2");
                    tab1ItemHolder.secondButton.setTag(R.string.recycler_default_text, courseItem);
                    tab1ItemHolder.secondButton.setOnClickListener((ButtonClickListener) this.primaryTab);
                }
                // The title is rebuilt from the item on every bind.
                tab1ItemHolder.titleView.setText(FileUtils.buildTitle(courseItem));
                return view;
            case 1:
                CourseItem courseItem2 = (CourseItem) getItem(i);
                if (DeviceUrlBuilder.darkMode) {
                    String str8 = courseItem2.darkColor;
                    if (str8 != null) {
                        str8.startsWith("#");
                    }
                } else {
                    String str9 = courseItem2.lightColor;
                    if (str9 != null) {
                        str9.startsWith("#");
                    }
                }
                String str10 = DeviceUrlBuilder.darkMode ? "#000000" : "#ffffff";
                if (DeviceUrlBuilder.darkMode) {
                    String str11 = courseItem2.darkBackground;
                    if (str11 != null) {
                        str10 = str11.startsWith("#") ? str11 : "#".concat(str11);
                    }
                } else {
                    String str12 = courseItem2.lightBackground;
                    if (str12 != null) {
                        str10 = str12.startsWith("#") ? str12 : "#".concat(str12);
                    }
                }
                String str13 = courseItem2.firstButtonState;
                String str14 = courseItem2.secondButtonState;
                Tab3DetailViews tab3DetailViews;
                // Same layout rule as mode 0.
                if (view == null) {
                    tab3DetailViews = new Tab3DetailViews();
                    LayoutInflater layoutInflater2 = ((BeldenixActivityTab3Detail) this.hostActivity).getLayoutInflater();
                    if (!"".equals(str14)) {
                        view = layoutInflater2.inflate(R.layout.list_item_two_buttons, (ViewGroup) null, true);
                        tab3DetailViews.saveButton = (Button) view.findViewById(R.id.btn_first);
                        tab3DetailViews.cancelButton = (Button) view.findViewById(R.id.btn_second);
                    } else {
                        view = layoutInflater2.inflate(R.layout.list_item_one_button, (ViewGroup) null);
                        tab3DetailViews.saveButton = (Button) view.findViewById(R.id.btn_first);
                    }
                    tab3DetailViews.titleView = (TextView) view.findViewById(R.id.lecture_title);
                    view.setTag(tab3DetailViews);
                } else {
                    tab3DetailViews = (Tab3DetailViews) view.getTag();
                }
                // The colour string already carries a '#' here, so parseColor sees either the
                // theme default or the prefixed server value.
                view.setBackgroundColor(Color.parseColor(str10));
                // "R" hides the save button. "E" and "D" differ only in image; both stay clickable
                // with the same listener.
                if ("R".equals(str13)) {
                    tab3DetailViews.saveButton.setVisibility(View.GONE);
                } else if ("E".equals(str13) || "D".equals(str13)) {
                    if ("E".equals(str13)) {
                        FileUtils.setButtonImage(tab3DetailViews.saveButton, AppConstants.strings.lookupText("btn_sg_save_1_enable"));
                    } else if ("D".equals(str13)) {
                        FileUtils.setButtonImage(tab3DetailViews.saveButton, AppConstants.strings.lookupText("btn_sg_save_1_disable"));
                    }
                    tab3DetailViews.saveButton.setVisibility(View.VISIBLE);
                    tab3DetailViews.saveButton.setTag(R.string.etc_course_type, "1");
                    tab3DetailViews.saveButton.setTag(R.string.recycler_default_text, courseItem2);
                    tab3DetailViews.saveButton.setOnClickListener((ButtonClickListener) this.clickListener);
                }
                // Hiding the second button also centres the first; see rule 13 above.
                if ("R".equals(str14)) {
                    tab3DetailViews.cancelButton.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) tab3DetailViews.saveButton.getLayoutParams();
                    // This rule is added and never removed, so a reused row keeps its first button
                    // centred.
                    layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    tab3DetailViews.saveButton.setLayoutParams(layoutParams2);
                } else if ("E".equals(str14) || "D".equals(str14)) {
                    if ("E".equals(str14)) {
                        FileUtils.setButtonImage(tab3DetailViews.cancelButton, AppConstants.strings.lookupText("btn_sg_save_2_enable"));
                    } else if ("D".equals(str14)) {
                        FileUtils.setButtonImage(tab3DetailViews.cancelButton, AppConstants.strings.lookupText("btn_sg_save_2_disable"));
                    }
                    tab3DetailViews.cancelButton.setVisibility(View.VISIBLE);
                    tab3DetailViews.cancelButton.setTag(R.string.etc_course_type, "2");
                    tab3DetailViews.cancelButton.setTag(R.string.recycler_default_text, courseItem2);
                    tab3DetailViews.cancelButton.setOnClickListener((ButtonClickListener) this.clickListener);
                }
                tab3DetailViews.titleView.setText(FileUtils.buildTitle(courseItem2));
                return view;
            case 2:
                CourseItem courseItem3 = (CourseItem) getItem(i);
                if (DeviceUrlBuilder.darkMode) {
                    String str15 = courseItem3.darkColor;
                    if (str15 != null) {
                        str15.startsWith("#");
                    }
                } else {
                    String str16 = courseItem3.lightColor;
                    if (str16 != null) {
                        str16.startsWith("#");
                    }
                }
                String str17 = DeviceUrlBuilder.darkMode ? "#000000" : "#ffffff";
                if (DeviceUrlBuilder.darkMode) {
                    String str18 = courseItem3.darkBackground;
                    if (str18 != null) {
                        str17 = str18.startsWith("#") ? str18 : "#".concat(str18);
                    }
                } else {
                    String str19 = courseItem3.lightBackground;
                    if (str19 != null) {
                        str17 = str19.startsWith("#") ? str19 : "#".concat(str19);
                    }
                }
                String str20 = courseItem3.firstButtonState;
                String str21 = courseItem3.secondButtonState;
                Tab4Views tab4Views;
                if (view == null) {
                    tab4Views = new Tab4Views();
                    LayoutInflater layoutInflater3 = ((BeldenixActivityTab4) this.hostActivity).getLayoutInflater();
                    // Unlike modes 0, 1 and 3, the two-button layout is used only when the second
                    // state is exactly "E".
                    if ("E".equals(str21)) {
                        view = layoutInflater3.inflate(R.layout.list_item_two_buttons, (ViewGroup) null, true);
                        tab4Views.saveButton = (Button) view.findViewById(R.id.btn_first);
                        tab4Views.cancelButton = (Button) view.findViewById(R.id.btn_second);
                    } else {
                        view = layoutInflater3.inflate(R.layout.list_item_one_button, (ViewGroup) null);
                        tab4Views.saveButton = (Button) view.findViewById(R.id.btn_first);
                    }
                    tab4Views.titleView = (TextView) view.findViewById(R.id.lecture_title);
                    view.setTag(tab4Views);
                } else {
                    tab4Views = (Tab4Views) view.getTag();
                }
                view.setBackgroundColor(Color.parseColor(str17));
                // Any first state other than "R" shows the button and attaches the listener. An
                // unknown code keeps whatever image the row had before.
                if ("R".equals(str20)) {
                    tab4Views.saveButton.setVisibility(View.GONE);
                } else {
                    if ("E".equals(str20)) {
                        FileUtils.setButtonImage(tab4Views.saveButton, AppConstants.strings.lookupText("btn_sg_del_1_enable"));
                    } else if ("D".equals(str20)) {
                        FileUtils.setButtonImage(tab4Views.saveButton, AppConstants.strings.lookupText("btn_sg_del_1_disable"));
                    }
                    tab4Views.saveButton.setVisibility(View.VISIBLE);
                    tab4Views.saveButton.setTag(R.string.etc_course_type, "1");
                    tab4Views.saveButton.setTag(R.string.recycler_default_text, courseItem3);
                    tab4Views.saveButton.setOnClickListener((ButtonClickListener) this.clickListener);
                }
                // The second button is only ever configured for "E". It is never hidden or given a
                // disabled image here.
                if ("E".equals(str21)) {
                    FileUtils.setButtonImage(tab4Views.cancelButton, AppConstants.strings.lookupText("btn_sg_del_2_enable"));
                    tab4Views.cancelButton.setTag(R.string.etc_course_type, "2");
                    tab4Views.cancelButton.setTag(R.string.recycler_default_text, courseItem3);
                    tab4Views.cancelButton.setOnClickListener((ButtonClickListener) this.clickListener);
                }
                tab4Views.titleView.setText(FileUtils.buildTitle(courseItem3));
                return view;
            case 3:
                CourseItem courseItem4 = (CourseItem) getItem(i);
                if (DeviceUrlBuilder.darkMode) {
                    String str22 = courseItem4.darkColor;
                    if (str22 != null) {
                        str22.startsWith("#");
                    }
                } else {
                    String str23 = courseItem4.lightColor;
                    if (str23 != null) {
                        str23.startsWith("#");
                    }
                }
                String str24 = DeviceUrlBuilder.darkMode ? "#000000" : "#ffffff";
                if (DeviceUrlBuilder.darkMode) {
                    String str25 = courseItem4.darkBackground;
                    if (str25 != null) {
                        str24 = str25.startsWith("#") ? str25 : "#".concat(str25);
                    }
                } else {
                    String str26 = courseItem4.lightBackground;
                    if (str26 != null) {
                        str24 = str26.startsWith("#") ? str26 : "#".concat(str26);
                    }
                }
                String str27 = courseItem4.firstButtonState;
                String str28 = courseItem4.secondButtonState;
                DetailViewHolder detailViewHolder;
                if (view == null) {
                    detailViewHolder = new DetailViewHolder();
                    LayoutInflater layoutInflater4 = ((BasketActivityTab1Detail) this.hostActivity).getLayoutInflater();
                    // Basket detail follows mode 0's rules, but with the basket image keys and
                    // DetailViewHolder.
                    if (!"".equals(str28)) {
                        view = layoutInflater4.inflate(R.layout.list_item_two_buttons, (ViewGroup) null, true);
                        detailViewHolder.leftButton = (Button) view.findViewById(R.id.btn_first);
                        detailViewHolder.rightButton = (Button) view.findViewById(R.id.btn_second);
                    } else {
                        view = layoutInflater4.inflate(R.layout.list_item_one_button, (ViewGroup) null);
                        detailViewHolder.leftButton = (Button) view.findViewById(R.id.btn_first);
                    }
                    detailViewHolder.title = (TextView) view.findViewById(R.id.lecture_title);
                    view.setTag(detailViewHolder);
                } else {
                    detailViewHolder = (DetailViewHolder) view.getTag();
                }
                view.setBackgroundColor(Color.parseColor(str24));
                // "R" hides the left button. "E" and "D" show it with the matching image.
                if ("R".equals(str27)) {
                    detailViewHolder.leftButton.setVisibility(View.GONE);
                } else if ("E".equals(str27) || "D".equals(str27)) {
                    if ("E".equals(str27)) {
                        FileUtils.setButtonImage(detailViewHolder.leftButton, AppConstants.strings.lookupText("btn_bk_save_1_enable"));
                    } else if ("D".equals(str27)) {
                        FileUtils.setButtonImage(detailViewHolder.leftButton, AppConstants.strings.lookupText("btn_bk_save_1_disable"));
                    }
                    detailViewHolder.leftButton.setVisibility(View.VISIBLE);
                    detailViewHolder.leftButton.setTag(R.string.etc_course_type, "1");
                    detailViewHolder.leftButton.setTag(R.string.recycler_default_text, courseItem4);
                    detailViewHolder.leftButton.setOnClickListener((ButtonClickListener) this.clickListener);
                }
                // With the right button gone, the left one is centred in the row.
                if ("R".equals(str28)) {
                    detailViewHolder.rightButton.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) detailViewHolder.leftButton.getLayoutParams();
                    layoutParams3.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    detailViewHolder.leftButton.setLayoutParams(layoutParams3);
                } else if ("E".equals(str28) || "D".equals(str28)) {
                    if ("E".equals(str28)) {
                        FileUtils.setButtonImage(detailViewHolder.rightButton, AppConstants.strings.lookupText("btn_bk_save_2_enable"));
                    } else if ("D".equals(str28)) {
                        FileUtils.setButtonImage(detailViewHolder.rightButton, AppConstants.strings.lookupText("btn_bk_save_2_disable"));
                    }
                    detailViewHolder.rightButton.setVisibility(View.VISIBLE);
                    detailViewHolder.rightButton.setTag(R.string.etc_course_type, "2");
                    detailViewHolder.rightButton.setTag(R.string.recycler_default_text, courseItem4);
                    detailViewHolder.rightButton.setOnClickListener((ButtonClickListener) this.clickListener);
                }
                detailViewHolder.title.setText(FileUtils.buildTitle(courseItem4));
                return view;
            default:
                CourseItem courseItem5 = (CourseItem) getItem(i);
                if (DeviceUrlBuilder.darkMode) {
                    String str29 = courseItem5.darkColor;
                    if (str29 != null) {
                        str29.startsWith("#");
                    }
                } else {
                    String str30 = courseItem5.lightColor;
                    if (str30 != null) {
                        str30.startsWith("#");
                    }
                }
                String str31 = DeviceUrlBuilder.darkMode ? "#000000" : "#ffffff";
                if (DeviceUrlBuilder.darkMode) {
                    String str32 = courseItem5.darkBackground;
                    if (str32 != null) {
                        str31 = str32.startsWith("#") ? str32 : "#".concat(str32);
                    }
                } else {
                    String str33 = courseItem5.lightBackground;
                    if (str33 != null) {
                        str31 = str33.startsWith("#") ? str33 : "#".concat(str33);
                    }
                }
                String str34 = courseItem5.firstButtonState;
                String str35 = courseItem5.secondButtonState;
                Tab1ItemHolder basketTab3ItemHolder;
                if (view == null) {
                    basketTab3ItemHolder = new Tab1ItemHolder();
                    LayoutInflater layoutInflater5 = ((BasketActivityTab3) this.hostActivity).getLayoutInflater();
                    // As in mode 2, the second button exists only when the second state is "E".
                    if ("E".equals(str35)) {
                        view = layoutInflater5.inflate(R.layout.list_item_two_buttons, (ViewGroup) null, true);
                        basketTab3ItemHolder.firstButton = (Button) view.findViewById(R.id.btn_first);
                        basketTab3ItemHolder.secondButton = (Button) view.findViewById(R.id.btn_second);
                    } else {
                        view = layoutInflater5.inflate(R.layout.list_item_one_button, (ViewGroup) null);
                        basketTab3ItemHolder.firstButton = (Button) view.findViewById(R.id.btn_first);
                    }
                    basketTab3ItemHolder.titleView = (TextView) view.findViewById(R.id.lecture_title);
                    view.setTag(basketTab3ItemHolder);
                } else {
                    basketTab3ItemHolder = (Tab1ItemHolder) view.getTag();
                }
                view.setBackgroundColor(Color.parseColor(str31));
                // "R" hides the first button. "E" and "D" show it and attach the shared listener.
                if ("R".equals(str34)) {
                    basketTab3ItemHolder.firstButton.setVisibility(View.GONE);
                } else if ("E".equals(str34) || "D".equals(str34)) {
                    if ("E".equals(str34)) {
                        FileUtils.setButtonImage(basketTab3ItemHolder.firstButton, AppConstants.strings.lookupText("btn_bk_del_1_enable"));
                    } else if ("D".equals(str34)) {
                        FileUtils.setButtonImage(basketTab3ItemHolder.firstButton, AppConstants.strings.lookupText("btn_bk_del_1_disable"));
                    }
                    basketTab3ItemHolder.firstButton.setVisibility(View.VISIBLE);
                    basketTab3ItemHolder.firstButton.setTag(R.string.etc_course_type, "1");
                    basketTab3ItemHolder.firstButton.setTag(R.string.recycler_default_text, courseItem5);
                    basketTab3ItemHolder.firstButton.setOnClickListener((ButtonClickListener) this.clickListener);
                }
                // The second button is configured only for "E"; other states leave it untouched.
                if ("E".equals(str35)) {
                    FileUtils.setButtonImage(basketTab3ItemHolder.secondButton, AppConstants.strings.lookupText("btn_bk_del_2_enable"));
                    basketTab3ItemHolder.secondButton.setTag(R.string.etc_course_type, "2");
                    basketTab3ItemHolder.secondButton.setTag(R.string.recycler_default_text, courseItem5);
                    basketTab3ItemHolder.secondButton.setOnClickListener((ButtonClickListener) this.clickListener);
                }
                basketTab3ItemHolder.titleView.setText(FileUtils.buildTitle(courseItem5));
                return view;
        }
    }
}
