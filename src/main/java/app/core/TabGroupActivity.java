/*
 * Base activity group for tabbed screens. It reads tab colors from the string table, builds each
 * tab's indicator from configured text with style, size and color, and recolors the indicators on
 * every tab change. onCreate installs a CrashHandler as the default uncaught-exception handler
 * unless one is already installed, and switches to dark-mode colors. Subclasses must set tabHost
 * before calling addTab. On a tab change, the previous tab's activity is notified through
 * ActivityHooks.onHook before the new current activity is recorded.
 */
package app.core;

import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import app.util.FileUtils;
import app.reporting.CrashHandler;
import hooks.ActivityHooks;
import kr.co.rennovel.common.R;

public abstract class TabGroupActivity extends ActivityGroup implements TabHost.OnTabChangeListener {

    public TabHost tabHost;
    public final String tabTextColor;
    public String unselectedTabColor;
    public String selectedTabColor;

    public ActivityHooks currentHooks;


    public TabGroupActivity()
    {
        // Light colors are read here, and onCreate replaces the selected and unselected colors
        // when dark mode is on.
        this.selectedTabColor   = AppConstants.strings.lookupText("bgcolor_tab_on");   //선택된 탭
        this.unselectedTabColor = AppConstants.strings.lookupText("bgcolor_tab_off");  //선택되지 않은 탭
        this.tabTextColor       = AppConstants.strings.lookupText("fgcolor_tab");
    }

    public final void addTab(String tagName, Class<?> activity, final int[] flag)
    {
        LayoutInflater inflater = LayoutInflater.from(this.tabHost.getContext());
        View view = inflater.inflate(R.layout.xml_tab_indicator, null);
        view.setBackgroundColor(Color.parseColor(this.unselectedTabColor));

        // The configured text is read as title, style and size separated by @. For example,
        // "Home@bold@12" gives the title Home, a bold span and a 12 dip size.
        String title               = FileUtils.getToken(AppConstants.strings.lookupText( tagName ), 0, "@");  //Tag 명
        String str_tab_text_style  = FileUtils.getToken(AppConstants.strings.lookupText( tagName ), 1, "@");  //글씨 모양 (예. super bold)
        String str_tab_text_size   = FileUtils.getToken(AppConstants.strings.lookupText( tagName ), 2, "@");  //글씨 크기 (예. 10)

        TextView tv = (TextView) view.findViewById(R.id.tv_name);
        SpannableStringBuilder ssb = null;

        try {
            ssb = FileUtils.buildSpannable(AppConstants.strings.lookupText( tagName ), title);
        } catch (Exception e) {
        }

        // A style containing "bold" in any case makes the whole title bold, and each span covers
        // positions 0 to the title length.
        if (str_tab_text_style != null && str_tab_text_style.toLowerCase().contains("bold")) {
            ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (str_tab_text_size  != null) {
            ssb.setSpan(new AbsoluteSizeSpan(FileUtils.parseInt(str_tab_text_size), true), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (this.tabTextColor != null) {
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor(this.tabTextColor)), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        tv.setText(ssb);

        Intent intent = new Intent(this, activity);
        // Flags are ORed together, so {1, 4} gives 5. An empty array or a result of zero or less
        // adds no flags.
        int number_of_flags = 0;

        //Flag 처리~
        for (int i = 0; i < flag.length; i++) {
            if( i == 0 )
                number_of_flags = flag[i];
            else
                number_of_flags = number_of_flags | flag[i];
        }

        if( number_of_flags > 0 ) {
            intent.addFlags(number_of_flags);
        }

        TabHost.TabSpec spec = this.tabHost.newTabSpec(tagName).setIndicator(view).setContent(intent);
        this.tabHost.addTab(spec);

        //탭디바이더
        GradientDrawable shape = new GradientDrawable();
        // The divider is white at 1x1, or black at 2x1 in dark mode, and it is set again on each
        // addTab.
        shape.setColor(Color.parseColor("#ffffff"));
        shape.setSize(1,1);

        if( DeviceUrlBuilder.darkMode ) {
            shape.setColor(Color.parseColor("#000000"));
            shape.setSize(2,1);
        }

        tabHost.getTabWidget().setDividerDrawable(shape);
        // Each addTab marks the first tab and paints it with the selected color, so after all tabs
        // are added the first one appears selected.
        tabHost.getTabWidget().setCurrentTab(0);

        tabHost.getTabWidget().getChildAt(0).setBackgroundColor(Color.parseColor(this.selectedTabColor));

        //탭 강제명령어 막기
        for(int i=0; i < tabHost.getTabWidget().getChildCount(); i++) {
            // Every indicator added so far gets a new TabTouchListener, so earlier tabs are wired
            // again on each call.
            this.tabHost.getTabWidget().getChildAt(i).setOnTouchListener(new TabTouchListener());
        }
    }

    public void onCreate(Bundle savedInstanceState) {

        /**
         * 예외처리
         */
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The type check keeps a second CrashHandler from being installed over one already in
        // place.
        if(!(defaultHandler instanceof  CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }

        // Dark-mode colors replace the constructor's values before super.onCreate, so tabs added
        // later use them.
        if( DeviceUrlBuilder.darkMode ) {
            //다크모드일 경우 탭 색상 변경
            this.selectedTabColor = AppConstants.strings.lookupText("bgcolor_tab_on_dk");
            this.unselectedTabColor = AppConstants.strings.lookupText("bgcolor_tab_off_dk");
        }

        super.onCreate(savedInstanceState);
    }


    @Override
    public final void onTabChanged(String tag) {

        // The tab being left is notified before its hooks are replaced by those of the new tab.
        if( currentHooks != null ) {
            currentHooks.onHook();
        }

        // A new tab whose activity has no hooks leaves none to tell on the next change.
        if( getCurrentActivity() instanceof ActivityHooks) {
            currentHooks = (ActivityHooks) getCurrentActivity();
        } else {
            currentHooks = null;
        }

        // Every indicator is reset to the unselected color first, and then only the current one is
        // painted as selected.
        for(int i=0; i < tabHost.getTabWidget().getChildCount(); i++) {
            tabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.parseColor(this.unselectedTabColor)); // unselected
        }

        tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundColor(Color.parseColor(this.selectedTabColor)); // selected
    }
}
