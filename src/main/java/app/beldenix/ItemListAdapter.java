/*
 * Binds course items to list rows for five screens, each with a row mode fixed by the constructor
 * that built the adapter. Each constructor stores the mode, the host activity whose layout
 * inflater builds new rows, and a ButtonClickListener created with this adapter. getItemViewType
 * and getView use the same rule to choose between the one-button and two-button row layouts, so a
 * recycled row always fits its item. On each bind, getView picks the row colour from the theme and
 * the item, then shows, hides or reskins each button from the item's two state letters. It also
 * tags every button it sets up with that button's number and the row's item, for the click
 * listener.
 */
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
    /**
     * In modes 1 to 4 this holds the ButtonClickListener that getView attaches to the row buttons.
     * In mode 0 it holds the screen, and getView does not read it.
     */
    public final Object clickListener;
    /**
     * Supplies the layout inflater for new rows. getView casts it to the activity class that
     * belongs to viewMode, so the mode and the host must come from the same constructor.
     */
    public final BaseActivity hostActivity;
    /**
     * In mode 0 this holds the ButtonClickListener attached to the row buttons. In modes 1 to 4 it
     * holds the screen, and getView does not read it.
     */
    public final Object primaryTab;
    /**
     * Set once per constructor: 0 for BeldenixActivityTab1, 1 for BeldenixActivityTab3Detail, 2
     * for BeldenixActivityTab4, 3 for BasketActivityTab1Detail and 4 for BasketActivityTab3.
     * getView sends any value other than 0 to 3 to its default branch.
     */
    public final int viewMode;

    /**
     * Screen for the beldenix tab-1 list. Here the ButtonClickListener goes into primaryTab and the
     * activity into clickListener, the reverse of every other constructor.
     */
    public ItemListAdapter(BeldenixActivityTab1 screen, BeldenixActivityTab1 host, ArrayList arrayList) {
        // The host is the context and the list is the backing data that getItem(position) reads
        // from.
        super(host, R.layout.list_item_one_button, arrayList);
        this.viewMode = 0;
        this.clickListener = screen;
        this.primaryTab = new ButtonClickListener(1, this);
        this.hostActivity = host;
    }

    /**
     * Detail screen for BeldenixActivityTab3Detail, viewMode 1. Its listener code is 3, and it
     * uses the one-button row layout for the base adapter.
     */
    public ItemListAdapter(BeldenixActivityTab3Detail screen, BeldenixActivityTab3Detail host, ArrayList arrayList) {
        super(host, R.layout.list_item_one_button, arrayList);
        this.viewMode = 1;
        this.primaryTab = screen;
        this.clickListener = new ButtonClickListener(3, this);
        this.hostActivity = host;
    }

    /**
     * Basket detail screen for BasketActivityTab1Detail, viewMode 3, with listener code 10. Its
     * rows are bound like mode 1 but use different image keys.
     */
    public ItemListAdapter(BasketActivityTab1Detail screen, BasketActivityTab1Detail host, ArrayList arrayList) {
        super(host, R.layout.list_item_one_button, arrayList);
        this.viewMode = 3;
        this.primaryTab = screen;
        this.clickListener = new ButtonClickListener(10, this);
        this.hostActivity = host;
    }

    /**
     * Cancel screen, viewMode 2. It uses row layout list_item_lecture instead of
     * list_item_one_button for the base adapter.
     */
    public ItemListAdapter(BeldenixActivityTab4 screen, BeldenixActivityTab4 host, ArrayList arrayList) {
        super(host, R.layout.list_item_lecture, arrayList);
        this.viewMode = 2;
        this.primaryTab = screen;
        this.clickListener = new ButtonClickListener(4, this);
        this.hostActivity = host;
    }

    /**
     * BasketActivityTab3 screen, viewMode 4. Like the cancel screen, it passes list_item_lecture
     * to the base adapter. getView handles it in the default branch.
     */
    public ItemListAdapter(BasketActivityTab3 screen, BasketActivityTab3 host, ArrayList arrayList) {
        super(host, R.layout.list_item_lecture, arrayList);
        this.viewMode = 4;
        this.primaryTab = screen;
        this.clickListener = new ButtonClickListener(12, this);
        this.hostActivity = host;
    }

    /** A row is reused only for an item that needs the same layout: 1 for two buttons, 0 for one. */
    @Override
    public final int getViewTypeCount() {
        // This count must stay above every value getItemViewType returns, which are only 0 and 1.
        return 2;
    }

    @Override
    public final int getItemViewType(int position) {
        // A null second state does not equal the empty string, so it counts as two-button in modes
        // 0, 1 and 3. It is not "E", so it counts as one-button in modes 2 and 4.
        String secondState = ((CourseItem) getItem(position)).secondButtonState;
        // Example: a second state of "D" gives type 1 in mode 0 but type 0 in mode 2. This matches
        // the layout each getView branch inflates for it. Changing one rule without the other
        // would hand a row a holder without the button it needs.
        return (this.viewMode == 2 || this.viewMode == 4 ? "E".equals(secondState) : !"".equals(secondState)) ? 1 : 0;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        // Every case follows the same order: choose the colour, get or build the holder, set the
        // background, bind the first button, bind the second button, set the title. view.getTag()
        // is cast to the holder class that the same mode stored.
        switch (this.viewMode) {
            case 0:
                CourseItem courseItem = (CourseItem) getItem(position);
                if (DeviceUrlBuilder.darkMode) {
                    String darkColor = courseItem.darkColor;
                    if (darkColor != null) {
                        darkColor.startsWith("#");
                    }
                } else {
                    String lightColor = courseItem.lightColor;
                    if (lightColor != null) {
                        lightColor.startsWith("#");
                    }
                }
                // row background: theme default unless the item brings its own colour
                String rowColor = DeviceUrlBuilder.darkMode ? "#000000" : "#ffffff";
                if (DeviceUrlBuilder.darkMode) {
                    String darkBackground = courseItem.darkBackground;
                    if (darkBackground != null) {
                        // Example: a dark background of "222222" becomes "#222222", and "#222222"
                        // is kept as given. A null field keeps the theme default.
                        rowColor = darkBackground.startsWith("#") ? darkBackground : "#".concat(darkBackground);
                    }
                } else {
                    String lightBackground = courseItem.lightBackground;
                    if (lightBackground != null) {
                        rowColor = lightBackground.startsWith("#") ? lightBackground : "#".concat(lightBackground);
                    }
                }
                String firstState = courseItem.firstButtonState;
                String secondState = courseItem.secondButtonState;
                Tab1ItemHolder tab1ItemHolder;
                // The layout is chosen when a row is first inflated; getItemViewType hands back only
                // a row built for the same layout.
                if (view == null) {
                    tab1ItemHolder = new Tab1ItemHolder();
                    LayoutInflater layoutInflater = ((BeldenixActivityTab1) this.hostActivity).getLayoutInflater();
                    // Any second state other than the empty string gets the two-button layout.
                    // Only that layout has the R.id.btn_second button.
                    if (!"".equals(secondState)) {
                        // With a null root, the attachToRoot flag has no effect, and the inflated
                        // view itself is returned.
                        view = layoutInflater.inflate(R.layout.list_item_two_buttons, null, true);
                        tab1ItemHolder.firstButton = (Button) view.findViewById(R.id.btn_first);
                        tab1ItemHolder.secondButton = (Button) view.findViewById(R.id.btn_second);
                    } else {
                        view = layoutInflater.inflate(R.layout.list_item_one_button, null);
                        tab1ItemHolder.firstButton = (Button) view.findViewById(R.id.btn_first);
                    }
                    // Both layouts use the lecture_title id, so the title lookup is the same for
                    // either.
                    tab1ItemHolder.titleView = (TextView) view.findViewById(R.id.lecture_title);
                    // The holder is stored as the row's tag, so a recycled row skips the
                    // findViewById lookups.
                    view.setTag(tab1ItemHolder);
                } else {
                    tab1ItemHolder = (Tab1ItemHolder) view.getTag();
                }
                // Color.parseColor throws IllegalArgumentException for text it cannot parse, so a
                // malformed background string from the item makes this bind fail.
                view.setBackgroundColor(Color.parseColor(rowColor));
                // "R" removes the first button from the layout with GONE. "E" and "D" set the
                // enabled or disabled image and show the button. Any other value leaves the button
                // as the recycled row last had it.
                if ("R".equals(firstState)) {
                    tab1ItemHolder.firstButton.setVisibility(View.GONE);
                } else if ("E".equals(firstState) || "D".equals(firstState)) {
                    if ("E".equals(firstState)) {
                        // The image key is looked up through AppConstants.strings and then applied
                        // by FileUtils.setButtonImage.
                        FileUtils.setButtonImage(tab1ItemHolder.firstButton, AppConstants.strings.lookupText("btn_sg_bk_save_1_enable"));
                    } else if ("D".equals(firstState)) {
                        FileUtils.setButtonImage(tab1ItemHolder.firstButton, AppConstants.strings.lookupText("btn_sg_bk_save_1_disable"));
                    }
                    tab1ItemHolder.firstButton.setVisibility(View.VISIBLE);
                    // Tag etc_course_type carries the button number ("1" or "2") and tag
                    // recycler_default_text carries this row's item. Both are rebound on every bind because rows are
                    // reused.
                    tab1ItemHolder.firstButton.setTag(R.string.etc_course_type, "1");
                    tab1ItemHolder.firstButton.setTag(R.string.recycler_default_text, courseItem);
                    // Mode 0 reads its listener from primaryTab, where the first constructor
                    // placed the ButtonClickListener.
                    tab1ItemHolder.firstButton.setOnClickListener((ButtonClickListener) this.primaryTab);
                }
                // A second state of "R" still got the two-button layout, so secondButton exists
                // here. Hiding it and adding CENTER_IN_PARENT to the first button leaves a single
                // button centred in the row. An empty second state matches no branch, so the null
                // secondButton of the one-button layout is never touched.
                if ("R".equals(secondState)) {
                    tab1ItemHolder.secondButton.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tab1ItemHolder.firstButton.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    tab1ItemHolder.firstButton.setLayoutParams(layoutParams);
                } else if ("E".equals(secondState) || "D".equals(secondState)) {
                    if ("E".equals(secondState)) {
                        FileUtils.setButtonImage(tab1ItemHolder.secondButton, AppConstants.strings.lookupText("btn_sg_bk_save_2_enable"));
                    } else if ("D".equals(secondState)) {
                        FileUtils.setButtonImage(tab1ItemHolder.secondButton, AppConstants.strings.lookupText("btn_sg_bk_save_2_disable"));
                    }
                    tab1ItemHolder.secondButton.setVisibility(View.VISIBLE);
                    tab1ItemHolder.secondButton.setTag(R.string.etc_course_type, "2");
                    tab1ItemHolder.secondButton.setTag(R.string.recycler_default_text, courseItem);
                    tab1ItemHolder.secondButton.setOnClickListener((ButtonClickListener) this.primaryTab);
                }
                // The title text comes from FileUtils.buildTitle for the item bound on this call.
                tab1ItemHolder.titleView.setText(FileUtils.buildTitle(courseItem));
                return view;
            case 1:
                // The colour and layout rules are the same as in mode 0, applied to this item's
                // fields.
                CourseItem detailItem = (CourseItem) getItem(position);
                if (DeviceUrlBuilder.darkMode) {
                    String darkColor = detailItem.darkColor;
                    if (darkColor != null) {
                        darkColor.startsWith("#");
                    }
                } else {
                    String lightColor = detailItem.lightColor;
                    if (lightColor != null) {
                        lightColor.startsWith("#");
                    }
                }
                String detailRowColor = DeviceUrlBuilder.darkMode ? "#000000" : "#ffffff";
                if (DeviceUrlBuilder.darkMode) {
                    String darkBackground = detailItem.darkBackground;
                    if (darkBackground != null) {
                        detailRowColor = darkBackground.startsWith("#") ? darkBackground : "#".concat(darkBackground);
                    }
                } else {
                    String lightBackground = detailItem.lightBackground;
                    if (lightBackground != null) {
                        detailRowColor = lightBackground.startsWith("#") ? lightBackground : "#".concat(lightBackground);
                    }
                }
                String detailFirstState = detailItem.firstButtonState;
                String detailSecondState = detailItem.secondButtonState;
                Tab3DetailViews tab3DetailViews;
                // Same layout rule as mode 0.
                if (view == null) {
                    tab3DetailViews = new Tab3DetailViews();
                    LayoutInflater detailInflater = ((BeldenixActivityTab3Detail) this.hostActivity).getLayoutInflater();
                    if (!"".equals(detailSecondState)) {
                        view = detailInflater.inflate(R.layout.list_item_two_buttons, null, true);
                        // saveButton takes btn_first and cancelButton takes btn_second, the same
                        // ids that mode 0 holds as firstButton and secondButton.
                        tab3DetailViews.saveButton = (Button) view.findViewById(R.id.btn_first);
                        tab3DetailViews.cancelButton = (Button) view.findViewById(R.id.btn_second);
                    } else {
                        view = detailInflater.inflate(R.layout.list_item_one_button, null);
                        tab3DetailViews.saveButton = (Button) view.findViewById(R.id.btn_first);
                    }
                    tab3DetailViews.titleView = (TextView) view.findViewById(R.id.lecture_title);
                    view.setTag(tab3DetailViews);
                } else {
                    tab3DetailViews = (Tab3DetailViews) view.getTag();
                }
                view.setBackgroundColor(Color.parseColor(detailRowColor));
                if ("R".equals(detailFirstState)) {
                    tab3DetailViews.saveButton.setVisibility(View.GONE);
                } else if ("E".equals(detailFirstState) || "D".equals(detailFirstState)) {
                    if ("E".equals(detailFirstState)) {
                        // Mode 1 uses the btn_sg_save image keys in place of mode 0's
                        // btn_sg_bk_save keys. The state handling is the same.
                        FileUtils.setButtonImage(tab3DetailViews.saveButton, AppConstants.strings.lookupText("btn_sg_save_1_enable"));
                    } else if ("D".equals(detailFirstState)) {
                        FileUtils.setButtonImage(tab3DetailViews.saveButton, AppConstants.strings.lookupText("btn_sg_save_1_disable"));
                    }
                    tab3DetailViews.saveButton.setVisibility(View.VISIBLE);
                    tab3DetailViews.saveButton.setTag(R.string.etc_course_type, "1");
                    tab3DetailViews.saveButton.setTag(R.string.recycler_default_text, detailItem);
                    // From mode 1 onward, the listener is read from clickListener, where those
                    // constructors put the ButtonClickListener.
                    tab3DetailViews.saveButton.setOnClickListener((ButtonClickListener) this.clickListener);
                }
                // This is the same hide-and-centre step as in mode 0, on the cancel button and the
                // save button.
                if ("R".equals(detailSecondState)) {
                    tab3DetailViews.cancelButton.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams detailLayoutParams = (RelativeLayout.LayoutParams) tab3DetailViews.saveButton.getLayoutParams();
                    detailLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    tab3DetailViews.saveButton.setLayoutParams(detailLayoutParams);
                } else if ("E".equals(detailSecondState) || "D".equals(detailSecondState)) {
                    if ("E".equals(detailSecondState)) {
                        FileUtils.setButtonImage(tab3DetailViews.cancelButton, AppConstants.strings.lookupText("btn_sg_save_2_enable"));
                    } else if ("D".equals(detailSecondState)) {
                        FileUtils.setButtonImage(tab3DetailViews.cancelButton, AppConstants.strings.lookupText("btn_sg_save_2_disable"));
                    }
                    tab3DetailViews.cancelButton.setVisibility(View.VISIBLE);
                    tab3DetailViews.cancelButton.setTag(R.string.etc_course_type, "2");
                    tab3DetailViews.cancelButton.setTag(R.string.recycler_default_text, detailItem);
                    tab3DetailViews.cancelButton.setOnClickListener((ButtonClickListener) this.clickListener);
                }
                tab3DetailViews.titleView.setText(FileUtils.buildTitle(detailItem));
                return view;
            case 2:
                // This is the cancel screen. The colour rule matches the other modes, but the
                // button rules are narrower.
                CourseItem cancelItem = (CourseItem) getItem(position);
                if (DeviceUrlBuilder.darkMode) {
                    String darkColor = cancelItem.darkColor;
                    if (darkColor != null) {
                        darkColor.startsWith("#");
                    }
                } else {
                    String lightColor = cancelItem.lightColor;
                    if (lightColor != null) {
                        lightColor.startsWith("#");
                    }
                }
                String cancelRowColor = DeviceUrlBuilder.darkMode ? "#000000" : "#ffffff";
                if (DeviceUrlBuilder.darkMode) {
                    String darkBackground = cancelItem.darkBackground;
                    if (darkBackground != null) {
                        cancelRowColor = darkBackground.startsWith("#") ? darkBackground : "#".concat(darkBackground);
                    }
                } else {
                    String lightBackground = cancelItem.lightBackground;
                    if (lightBackground != null) {
                        cancelRowColor = lightBackground.startsWith("#") ? lightBackground : "#".concat(lightBackground);
                    }
                }
                String cancelFirstState = cancelItem.firstButtonState;
                String cancelSecondState = cancelItem.secondButtonState;
                Tab4Views tab4Views;
                if (view == null) {
                    tab4Views = new Tab4Views();
                    LayoutInflater cancelInflater = ((BeldenixActivityTab4) this.hostActivity).getLayoutInflater();
                    // Only a second state of "E" gets two buttons here. "R", "D", empty and null
                    // all get the one-button layout, which matches getItemViewType for mode 2.
                    if ("E".equals(cancelSecondState)) {
                        view = cancelInflater.inflate(R.layout.list_item_two_buttons, null, true);
                        tab4Views.saveButton = (Button) view.findViewById(R.id.btn_first);
                        tab4Views.cancelButton = (Button) view.findViewById(R.id.btn_second);
                    } else {
                        view = cancelInflater.inflate(R.layout.list_item_one_button, null);
                        tab4Views.saveButton = (Button) view.findViewById(R.id.btn_first);
                    }
                    tab4Views.titleView = (TextView) view.findViewById(R.id.lecture_title);
                    view.setTag(tab4Views);
                } else {
                    tab4Views = (Tab4Views) view.getTag();
                }
                view.setBackgroundColor(Color.parseColor(cancelRowColor));
                // Any first state except "R", including null or empty, shows the button and
                // attaches the listener. Only "E" and "D" change its image.
                if ("R".equals(cancelFirstState)) {
                    tab4Views.saveButton.setVisibility(View.GONE);
                } else {
                    if ("E".equals(cancelFirstState)) {
                        // The cancel screen uses the btn_sg_del image keys.
                        FileUtils.setButtonImage(tab4Views.saveButton, AppConstants.strings.lookupText("btn_sg_del_1_enable"));
                    } else if ("D".equals(cancelFirstState)) {
                        FileUtils.setButtonImage(tab4Views.saveButton, AppConstants.strings.lookupText("btn_sg_del_1_disable"));
                    }
                    tab4Views.saveButton.setVisibility(View.VISIBLE);
                    tab4Views.saveButton.setTag(R.string.etc_course_type, "1");
                    tab4Views.saveButton.setTag(R.string.recycler_default_text, cancelItem);
                    tab4Views.saveButton.setOnClickListener((ButtonClickListener) this.clickListener);
                }
                // The second button is set up only for "E", the one case where the two-button
                // layout was inflated, so cancelButton is never null here. Its visibility is left
                // as the layout inflated it.
                if ("E".equals(cancelSecondState)) {
                    FileUtils.setButtonImage(tab4Views.cancelButton, AppConstants.strings.lookupText("btn_sg_del_2_enable"));
                    tab4Views.cancelButton.setTag(R.string.etc_course_type, "2");
                    tab4Views.cancelButton.setTag(R.string.recycler_default_text, cancelItem);
                    tab4Views.cancelButton.setOnClickListener((ButtonClickListener) this.clickListener);
                }
                tab4Views.titleView.setText(FileUtils.buildTitle(cancelItem));
                return view;
            case 3:
                // This is the basket detail mode. It follows the same flow as mode 1, with
                // DetailViewHolder's leftButton, rightButton and title, and the btn_bk_save image
                // keys.
                CourseItem basketDetailItem = (CourseItem) getItem(position);
                if (DeviceUrlBuilder.darkMode) {
                    String darkColor = basketDetailItem.darkColor;
                    if (darkColor != null) {
                        darkColor.startsWith("#");
                    }
                } else {
                    String lightColor = basketDetailItem.lightColor;
                    if (lightColor != null) {
                        lightColor.startsWith("#");
                    }
                }
                String basketDetailRowColor = DeviceUrlBuilder.darkMode ? "#000000" : "#ffffff";
                if (DeviceUrlBuilder.darkMode) {
                    String darkBackground = basketDetailItem.darkBackground;
                    if (darkBackground != null) {
                        basketDetailRowColor = darkBackground.startsWith("#") ? darkBackground : "#".concat(darkBackground);
                    }
                } else {
                    String lightBackground = basketDetailItem.lightBackground;
                    if (lightBackground != null) {
                        basketDetailRowColor = lightBackground.startsWith("#") ? lightBackground : "#".concat(lightBackground);
                    }
                }
                String basketDetailFirstState = basketDetailItem.firstButtonState;
                String basketDetailSecondState = basketDetailItem.secondButtonState;
                DetailViewHolder detailViewHolder;
                if (view == null) {
                    detailViewHolder = new DetailViewHolder();
                    // The cast needs a BasketActivityTab1Detail host, which only the viewMode 3
                    // constructor stores alongside this mode.
                    LayoutInflater basketDetailInflater = ((BasketActivityTab1Detail) this.hostActivity).getLayoutInflater();
                    if (!"".equals(basketDetailSecondState)) {
                        view = basketDetailInflater.inflate(R.layout.list_item_two_buttons, null, true);
                        detailViewHolder.leftButton = (Button) view.findViewById(R.id.btn_first);
                        detailViewHolder.rightButton = (Button) view.findViewById(R.id.btn_second);
                    } else {
                        view = basketDetailInflater.inflate(R.layout.list_item_one_button, null);
                        detailViewHolder.leftButton = (Button) view.findViewById(R.id.btn_first);
                    }
                    detailViewHolder.title = (TextView) view.findViewById(R.id.lecture_title);
                    view.setTag(detailViewHolder);
                } else {
                    detailViewHolder = (DetailViewHolder) view.getTag();
                }
                view.setBackgroundColor(Color.parseColor(basketDetailRowColor));
                if ("R".equals(basketDetailFirstState)) {
                    detailViewHolder.leftButton.setVisibility(View.GONE);
                } else if ("E".equals(basketDetailFirstState) || "D".equals(basketDetailFirstState)) {
                    if ("E".equals(basketDetailFirstState)) {
                        FileUtils.setButtonImage(detailViewHolder.leftButton, AppConstants.strings.lookupText("btn_bk_save_1_enable"));
                    } else if ("D".equals(basketDetailFirstState)) {
                        FileUtils.setButtonImage(detailViewHolder.leftButton, AppConstants.strings.lookupText("btn_bk_save_1_disable"));
                    }
                    detailViewHolder.leftButton.setVisibility(View.VISIBLE);
                    detailViewHolder.leftButton.setTag(R.string.etc_course_type, "1");
                    detailViewHolder.leftButton.setTag(R.string.recycler_default_text, basketDetailItem);
                    // Like mode 1, this takes the listener from clickListener and tags the button
                    // as number "1" with this row's item.
                    detailViewHolder.leftButton.setOnClickListener((ButtonClickListener) this.clickListener);
                }
                // A second state of "R" hides rightButton and centres leftButton, as in the other
                // two-button modes.
                if ("R".equals(basketDetailSecondState)) {
                    detailViewHolder.rightButton.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams basketDetailLayoutParams = (RelativeLayout.LayoutParams) detailViewHolder.leftButton.getLayoutParams();
                    basketDetailLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    detailViewHolder.leftButton.setLayoutParams(basketDetailLayoutParams);
                } else if ("E".equals(basketDetailSecondState) || "D".equals(basketDetailSecondState)) {
                    if ("E".equals(basketDetailSecondState)) {
                        FileUtils.setButtonImage(detailViewHolder.rightButton, AppConstants.strings.lookupText("btn_bk_save_2_enable"));
                    } else if ("D".equals(basketDetailSecondState)) {
                        FileUtils.setButtonImage(detailViewHolder.rightButton, AppConstants.strings.lookupText("btn_bk_save_2_disable"));
                    }
                    detailViewHolder.rightButton.setVisibility(View.VISIBLE);
                    detailViewHolder.rightButton.setTag(R.string.etc_course_type, "2");
                    detailViewHolder.rightButton.setTag(R.string.recycler_default_text, basketDetailItem);
                    detailViewHolder.rightButton.setOnClickListener((ButtonClickListener) this.clickListener);
                }
                detailViewHolder.title.setText(FileUtils.buildTitle(basketDetailItem));
                return view;
            default:
                // Reached for viewMode 4. It binds like mode 2, with a Tab1ItemHolder and the
                // btn_bk_del image keys. Unlike mode 2, a first state other than "R", "E" or "D"
                // leaves the first button untouched.
                CourseItem basketItem = (CourseItem) getItem(position);
                if (DeviceUrlBuilder.darkMode) {
                    String darkColor = basketItem.darkColor;
                    if (darkColor != null) {
                        darkColor.startsWith("#");
                    }
                } else {
                    String lightColor = basketItem.lightColor;
                    if (lightColor != null) {
                        lightColor.startsWith("#");
                    }
                }
                String basketRowColor = DeviceUrlBuilder.darkMode ? "#000000" : "#ffffff";
                if (DeviceUrlBuilder.darkMode) {
                    String darkBackground = basketItem.darkBackground;
                    if (darkBackground != null) {
                        basketRowColor = darkBackground.startsWith("#") ? darkBackground : "#".concat(darkBackground);
                    }
                } else {
                    String lightBackground = basketItem.lightBackground;
                    if (lightBackground != null) {
                        basketRowColor = lightBackground.startsWith("#") ? lightBackground : "#".concat(lightBackground);
                    }
                }
                String basketFirstState = basketItem.firstButtonState;
                String basketSecondState = basketItem.secondButtonState;
                Tab1ItemHolder basketTab3ItemHolder;
                if (view == null) {
                    basketTab3ItemHolder = new Tab1ItemHolder();
                    // Any viewMode that reaches this branch needs a BasketActivityTab3 host, or
                    // this cast throws ClassCastException.
                    LayoutInflater basketInflater = ((BasketActivityTab3) this.hostActivity).getLayoutInflater();
                    // As in mode 2, the second button exists only when the second state is "E".
                    if ("E".equals(basketSecondState)) {
                        view = basketInflater.inflate(R.layout.list_item_two_buttons, null, true);
                        basketTab3ItemHolder.firstButton = (Button) view.findViewById(R.id.btn_first);
                        basketTab3ItemHolder.secondButton = (Button) view.findViewById(R.id.btn_second);
                    } else {
                        view = basketInflater.inflate(R.layout.list_item_one_button, null);
                        basketTab3ItemHolder.firstButton = (Button) view.findViewById(R.id.btn_first);
                    }
                    basketTab3ItemHolder.titleView = (TextView) view.findViewById(R.id.lecture_title);
                    view.setTag(basketTab3ItemHolder);
                } else {
                    basketTab3ItemHolder = (Tab1ItemHolder) view.getTag();
                }
                view.setBackgroundColor(Color.parseColor(basketRowColor));
                if ("R".equals(basketFirstState)) {
                    basketTab3ItemHolder.firstButton.setVisibility(View.GONE);
                } else if ("E".equals(basketFirstState) || "D".equals(basketFirstState)) {
                    if ("E".equals(basketFirstState)) {
                        FileUtils.setButtonImage(basketTab3ItemHolder.firstButton, AppConstants.strings.lookupText("btn_bk_del_1_enable"));
                    } else if ("D".equals(basketFirstState)) {
                        FileUtils.setButtonImage(basketTab3ItemHolder.firstButton, AppConstants.strings.lookupText("btn_bk_del_1_disable"));
                    }
                    basketTab3ItemHolder.firstButton.setVisibility(View.VISIBLE);
                    basketTab3ItemHolder.firstButton.setTag(R.string.etc_course_type, "1");
                    basketTab3ItemHolder.firstButton.setTag(R.string.recycler_default_text, basketItem);
                    basketTab3ItemHolder.firstButton.setOnClickListener((ButtonClickListener) this.clickListener);
                }
                // As in mode 2, secondButton is set up only for "E", the only state for which it
                // was inflated.
                if ("E".equals(basketSecondState)) {
                    FileUtils.setButtonImage(basketTab3ItemHolder.secondButton, AppConstants.strings.lookupText("btn_bk_del_2_enable"));
                    basketTab3ItemHolder.secondButton.setTag(R.string.etc_course_type, "2");
                    basketTab3ItemHolder.secondButton.setTag(R.string.recycler_default_text, basketItem);
                    basketTab3ItemHolder.secondButton.setOnClickListener((ButtonClickListener) this.clickListener);
                }
                // The title is set last, on every path through this branch.
                basketTab3ItemHolder.titleView.setText(FileUtils.buildTitle(basketItem));
                return view;
        }
    }
}
