package app.hybrid;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

import app.core.AppConstants;
import app.data.StringTriple;
import app.model.Lecture;
import search.SearchMode;
import app.util.FileUtils;
import kr.co.rennovel.common.activity.basket.BasketActivityTab1;
import kr.co.rennovel.common.activity.basket.BasketActivityTab1Detail;
import kr.co.rennovel.common.activity.basket.BasketActivityTab1DetailWeb;
import kr.co.rennovel.common.activity.basket.BasketActivityTab1Sub;
import kr.co.rennovel.common.activity.common.TimetableActivity;
import kr.co.rennovel.common.activity.core.CoreActivityTab1;
import kr.co.rennovel.common.activity.core.CoreActivityTab1Detail;
import kr.co.rennovel.common.activity.core.CoreActivityTab1DetailWeb;
import kr.co.rennovel.common.activity.core.CoreActivityTab1Sub;
import kr.co.rennovel.common.activity.main.MainActivity;
import kr.co.rennovel.common.activity.beldenix.BeldenixActivityTab3;
import kr.co.rennovel.common.activity.beldenix.BeldenixActivityTab3Detail;
import kr.co.rennovel.common.activity.beldenix.BeldenixActivityTab3DetailWeb;
import kr.co.rennovel.common.activity.beldenix.BeldenixActivityTab3Sub;

/**
 * Routes list clicks for several host screens; the type given at construction fixes both which
 * case runs and what target must be cast to.
 */
public final class ItemClickHandler implements AdapterView.OnItemClickListener {
    public final int type;
    public final KeyEvent.Callback target;
    /**
     * target must be an instance of the class that type expects, or the cast in onItemClick throws
     * ClassCastException on the first click.
     */
    public ItemClickHandler(KeyEvent.Callback target, int type) {
        this.type = type;
        this.target = target;
    }
    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // The type selects which host screen this listener serves
        switch (this.type) {
            case 0: {
                CoreActivityTab1 coreActivityTab1 = (CoreActivityTab1) this.target;
                Map item = (Map) coreActivityTab1.adapter.getItem(position);
                String string = (String) item.get("code");
                String string2 = (String) item.get("skip_subject");
                String string3 = (String) item.get("upper_name");
                Intent intent = null;
                // The first level of the list: "Y" opens a detail screen, "X" is not clickable,
                // and any other value, null included, drills into the sub list.
                if (string2 != null && "Y".equals(string2)) {
                    // The web detail screen is used only when coreJsp starts with 'Y'; null or
                    // empty falls back to the native detail screen.
                    if (coreActivityTab1.coreJsp == null || coreActivityTab1.coreJsp.toCharArray().length <= 0 || coreActivityTab1.coreJsp.toCharArray()[0] != 'Y') {
                        intent = new Intent(coreActivityTab1, CoreActivityTab1Detail.class);
                    } else {
                        intent = new Intent(coreActivityTab1, CoreActivityTab1DetailWeb.class);
                    }
                } else {
                    // "X" items start nothing, so the click is dropped before any extras are
                    // built.
                    if ("X".equals(string2)) {
                        return;
                    }
                    intent = new Intent(coreActivityTab1, CoreActivityTab1Sub.class);
                }
                // The tab position picks the starting table code and search mode: 1 gives "10"
                // with MAJOR, 2 gives "20" with PROF, and any other value gives "00" with COURSE.
                int position2 = coreActivityTab1.position;
                if (position2 == 1) {
                    intent.putExtra("tableCode", "10");
                    intent.putExtra("searchMode", SearchMode.MAJOR);
                } else if (position2 == 2) {
                    intent.putExtra("tableCode", "20");
                    intent.putExtra("searchMode", SearchMode.PROF);
                } else {
                    intent.putExtra("tableCode", "00");
                    intent.putExtra("searchMode", SearchMode.COURSE);
                }
                intent.putExtra("CODE", string);
                intent.putExtra("upperName", string3);
                // At the top level the selection path is just this item's code; deeper levels add
                // to it.
                intent.putExtra("selectParam", string);
                coreActivityTab1.startActivity(intent);
                return;
            }
            case 1: {
                CoreActivityTab1Sub coreActivityTab1Sub = (CoreActivityTab1Sub) this.target;
                Map item2 = (Map) coreActivityTab1Sub.adapter.getItem(position);
                String string4 = (String) item2.get("code");
                String string5 = (String) item2.get("skip_subject");
                String string6 = (String) item2.get("upper_name");
                // str and SearchModevalue are read here but never used in this case.
                String str = AppConstants.language;
                int SearchModevalue = coreActivityTab1Sub.searchMode.value;
                Intent intent2 = null;
                if (string5 != null && "Y".equals(string5)) {
                    if (coreActivityTab1Sub.searchJsp == null || coreActivityTab1Sub.searchJsp.toCharArray().length <= 0 || coreActivityTab1Sub.searchJsp.toCharArray()[0] != 'Y') {
                        intent2 = new Intent(coreActivityTab1Sub, CoreActivityTab1Detail.class);
                    } else {
                        intent2 = new Intent(coreActivityTab1Sub, CoreActivityTab1DetailWeb.class);
                    }
                } else {
                    if ("X".equals(string5)) {
                        return;
                    }
                    intent2 = new Intent(coreActivityTab1Sub, CoreActivityTab1Sub.class);
                }
                // Next level: same table letter, depth digit incremented
                String tableCode = coreActivityTab1Sub.tableCode.substring(0, 1) + (Integer.parseInt(coreActivityTab1Sub.tableCode.substring(1, 2)) + 1);
                intent2.putExtra("CODE", string4);
                intent2.putExtra("upperName", string6);
                intent2.putExtra("tableCode", tableCode);
                // The path grows one code per level, joined with '@'. For example "A" then "B"
                // gives "A@B".
                intent2.putExtra("selectParam", coreActivityTab1Sub.selectParam + "@" + string4);
                // The search mode is passed on unchanged, so every level keeps the mode chosen at
                // the top.
                intent2.putExtra("searchMode", coreActivityTab1Sub.searchMode);
                coreActivityTab1Sub.startActivity(intent2);
                return;
            }
            case 2: {
                // Here the item comes from the parent adapter, not from a Map. Its third field
                // must end in a character that parseCode can read as the section number.
                StringTriple stringTriple = (StringTriple) parent.getItemAtPosition(position);
                String string7 = stringTriple.third;
                // Only the last character is used, so "menu3" opens section 3. An empty third
                // field throws.
                int intValue = FileUtils.parseInt(string7.substring(string7.length() - 1, string7.length()));
                // Ignore clicks repeated within one second
                if (SystemClock.elapsedRealtime() - ((MainActivity) this.target).lastActive >= 1000) {
                    ((MainActivity) this.target).lastActive = SystemClock.elapsedRealtime();
                    // lastActive is set before the section opens, so a second tap while it opens
                    // is inside the one-second window and is ignored.
                    MainActivity.openSection((MainActivity) this.target, intValue);
                    return;
                }
                return;
            }
            case 3: {
                BeldenixActivityTab3 beldenixActivityTab3 = (BeldenixActivityTab3) this.target;
                Map item3 = (Map) beldenixActivityTab3.adapter.getItem(position);
                String string8 = (String) item3.get("code");
                String string9 = (String) item3.get("skip_subject");
                String string10 = (String) item3.get("upper_name");
                Intent intent3 = null;
                if (string9 != null && "Y".equals(string9)) {
                    // Unlike the Core and Basket screens, the Beldenix screens check the third
                    // character of beldenixJsp. A string shorter than 3 characters, or null, opens
                    // the native detail screen.
                    if (beldenixActivityTab3.beldenixJsp == null || beldenixActivityTab3.beldenixJsp.toCharArray().length <= 2 || beldenixActivityTab3.beldenixJsp.toCharArray()[2] != 'Y') {
                        intent3 = new Intent(beldenixActivityTab3, BeldenixActivityTab3Detail.class);
                    } else {
                        intent3 = new Intent(beldenixActivityTab3, BeldenixActivityTab3DetailWeb.class);
                    }
                } else {
                    if ("X".equals(string9)) {
                        return;
                    }
                    intent3 = new Intent(beldenixActivityTab3, BeldenixActivityTab3Sub.class);
                }
                // Same mapping as case 0: position 1 gives "10" with MAJOR, 2 gives "20" with
                // PROF, and any other value gives "00" with COURSE.
                int position3 = beldenixActivityTab3.position;
                if (position3 == 1) {
                    intent3.putExtra("tableCode", "10");
                    intent3.putExtra("searchMode", SearchMode.MAJOR);
                } else if (position3 == 2) {
                    intent3.putExtra("tableCode", "20");
                    intent3.putExtra("searchMode", SearchMode.PROF);
                } else {
                    intent3.putExtra("tableCode", "00");
                    intent3.putExtra("searchMode", SearchMode.COURSE);
                }
                intent3.putExtra("CODE", string8);
                intent3.putExtra("upperName", string10);
                intent3.putExtra("selectParam", string8);
                beldenixActivityTab3.startActivity(intent3);
                return;
            }
            case 4: {
                BeldenixActivityTab3Sub beldenixActivityTab3Sub = (BeldenixActivityTab3Sub) this.target;
                Map item4 = (Map) beldenixActivityTab3Sub.adapter.getItem(position);
                String string11 = (String) item4.get("code");
                String string12 = (String) item4.get("skip_subject");
                String string13 = (String) item4.get("upper_name");
                Intent intent4 = null;
                if (string12 != null && "Y".equals(string12)) {
                    if (beldenixActivityTab3Sub.beldenixJsp == null || beldenixActivityTab3Sub.beldenixJsp.toCharArray().length <= 2 || beldenixActivityTab3Sub.beldenixJsp.toCharArray()[2] != 'Y') {
                        intent4 = new Intent(beldenixActivityTab3Sub, BeldenixActivityTab3Detail.class);
                    } else {
                        intent4 = new Intent(beldenixActivityTab3Sub, BeldenixActivityTab3DetailWeb.class);
                    }
                } else {
                    if ("X".equals(string12)) {
                        return;
                    }
                    intent4 = new Intent(beldenixActivityTab3Sub, BeldenixActivityTab3Sub.class);
                }
                // Same depth step as case 1; the two-character rule on tableCode applies here too.
                String tableCode2 = beldenixActivityTab3Sub.tableCode.substring(0, 1) + (Integer.parseInt(beldenixActivityTab3Sub.tableCode.substring(1, 2)) + 1);
                intent4.putExtra("CODE", string11);
                intent4.putExtra("upperName", string13);
                intent4.putExtra("tableCode", tableCode2);
                // Adds this code to the parent's '@'-joined path.
                intent4.putExtra("selectParam", beldenixActivityTab3Sub.selectParam + "@" + string11);
                intent4.putExtra("searchMode", beldenixActivityTab3Sub.searchMode);
                beldenixActivityTab3Sub.startActivity(intent4);
                return;
            }
            case 6: {
                BasketActivityTab1 basketActivityTab1 = (BasketActivityTab1) this.target;
                Map item5 = (Map) basketActivityTab1.adapter.getItem(position);
                String string14 = (String) item5.get("code");
                String string15 = (String) item5.get("skip_subject");
                String string16 = (String) item5.get("upper_name");
                Intent intent5 = null;
                if (string15 != null && "Y".equals(string15)) {
                    if (basketActivityTab1.basketJsp == null || basketActivityTab1.basketJsp.toCharArray().length <= 0 || basketActivityTab1.basketJsp.toCharArray()[0] != 'Y') {
                        intent5 = new Intent(basketActivityTab1, BasketActivityTab1Detail.class);
                    } else {
                        intent5 = new Intent(basketActivityTab1, BasketActivityTab1DetailWeb.class);
                    }
                } else {
                    if ("X".equals(string15)) {
                        return;
                    }
                    intent5 = new Intent(basketActivityTab1, BasketActivityTab1Sub.class);
                }
                // position plays the role it plays on the other screens, and uses
                // the same 1, 2 and other mapping.
                int i = basketActivityTab1.position;
                if (i == 1) {
                    intent5.putExtra("tableCode", "10");
                    intent5.putExtra("searchMode", SearchMode.MAJOR);
                } else if (i == 2) {
                    intent5.putExtra("tableCode", "20");
                    intent5.putExtra("searchMode", SearchMode.PROF);
                } else {
                    intent5.putExtra("tableCode", "00");
                    intent5.putExtra("searchMode", SearchMode.COURSE);
                }
                intent5.putExtra("CODE", string14);
                intent5.putExtra("upperName", string16);
                intent5.putExtra("selectParam", string14);
                basketActivityTab1.startActivity(intent5);
                return;
            }
            case 7: {
                BasketActivityTab1Sub basketActivityTab1Sub = (BasketActivityTab1Sub) this.target;
                Map item6 = (Map) basketActivityTab1Sub.adapter.getItem(position);
                String string17 = (String) item6.get("code");
                String string18 = (String) item6.get("skip_subject");
                String string19 = (String) item6.get("upper_name");
                Intent intent6 = null;
                if (string18 != null && "Y".equals(string18)) {
                    if (basketActivityTab1Sub.basketJsp == null || basketActivityTab1Sub.basketJsp.toCharArray().length <= 0 || basketActivityTab1Sub.basketJsp.toCharArray()[0] != 'Y') {
                        intent6 = new Intent(basketActivityTab1Sub, BasketActivityTab1Detail.class);
                    } else {
                        intent6 = new Intent(basketActivityTab1Sub, BasketActivityTab1DetailWeb.class);
                    }
                } else {
                    if ("X".equals(string18)) {
                        return;
                    }
                    intent6 = new Intent(basketActivityTab1Sub, BasketActivityTab1Sub.class);
                }
                // Same depth step as case 1; the two-character rule on tableCode applies here too.
                String tableCode3 = basketActivityTab1Sub.tableCode.substring(0, 1) + (Integer.parseInt(basketActivityTab1Sub.tableCode.substring(1, 2)) + 1);
                intent6.putExtra("CODE", string17);
                intent6.putExtra("upperName", string19);
                intent6.putExtra("tableCode", tableCode3);
                intent6.putExtra("selectParam", basketActivityTab1Sub.selectParam + "@" + string17);
                intent6.putExtra("searchMode", basketActivityTab1Sub.searchMode);
                basketActivityTab1Sub.startActivity(intent6);
                return;
            }
            // Any type other than 0 to 4, 6 and 7 is treated as the timetable screen.
            default: {
                TimetableActivity timetableActivity = (TimetableActivity) this.target;
                // position indexes lectures directly, so the array must be at least as long as the
                // list the adapter shows.
                Object lecture = timetableActivity.cells[position];
                // An empty slot, or one that is not a Lecture, shows only the label text, which
                // clears the previous title.
                if (lecture == null || !(lecture instanceof Lecture)) {
                    timetableActivity.selectedLabel.setText("" + AppConstants.messages.getText("text_selected"));
                    return;
                }
                Lecture lecture2 = (Lecture) lecture;
                timetableActivity.selectedLabel.setText(AppConstants.messages.getText("text_selected") + " " + lecture2.title);
                return;
            }
        }
    }
}
