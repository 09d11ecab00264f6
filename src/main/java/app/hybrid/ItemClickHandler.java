/*
 * Routes taps on several screens' lists to the next screen, with type deciding how target is cast
 * and what a tap does. On the list screens a tap reads code, skip_subject and upper_name from the
 * adapter's item map. It then opens a native detail, a web detail or a deeper sub list, passing
 * tableCode, searchMode, CODE, upperName and selectParam as extras. Top-level screens derive
 * tableCode from the position that DataLoadTask stored, while sub screens derive it from their own
 * tableCode and extend selectParam. Type 2 opens a main-menu section behind a one-second repeat
 * guard, and the remaining types update a timetable label.
 */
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

public final class ItemClickHandler implements AdapterView.OnItemClickListener {
    /**
     * Values handled: 0 and 1 for the Core list and sub screens, 2 for MainActivity, 3 and 4 for
     * Beldenix, and 6 and 7 for Basket. 5 and any other value fall to the timetable branch.
     */
    public final int type;
    /**
     * Held as KeyEvent.Callback, which activities implement, so one field can hold any of the host
     * screens. Each case casts it to the class its type expects.
     */
    public final KeyEvent.Callback target;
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
                String code = (String) item.get("code");
                String skipSubject = (String) item.get("skip_subject");
                String upperName = (String) item.get("upper_name");
                Intent intent = null;
                // skip_subject decides the target: "Y" opens a detail screen, "X" ignores the tap,
                // and any other value, including a missing key, opens the next sub list.
                if (skipSubject != null && "Y".equals(skipSubject)) {
                    // A coreJsp starting with 'Y' opens the web detail; null, empty or any other
                    // first character opens the native detail.
                    if (coreActivityTab1.coreJsp == null || coreActivityTab1.coreJsp.toCharArray().length <= 0 || coreActivityTab1.coreJsp.toCharArray()[0] != 'Y') {
                        intent = new Intent(coreActivityTab1, CoreActivityTab1Detail.class);
                    } else {
                        intent = new Intent(coreActivityTab1, CoreActivityTab1DetailWeb.class);
                    }
                } else {
                    if ("X".equals(skipSubject)) {
                        return;
                    }
                    intent = new Intent(coreActivityTab1, CoreActivityTab1Sub.class);
                }
                // position is the term DataLoadTask last loaded, so the extras match the table
                // currently listed. 1 gives "10" with MAJOR, 2 gives "20" with PROF, and anything
                // else gives "00" with COURSE.
                int tabPosition = coreActivityTab1.position;
                if (tabPosition == 1) {
                    intent.putExtra("tableCode", "10");
                    intent.putExtra("searchMode", SearchMode.MAJOR);
                } else if (tabPosition == 2) {
                    intent.putExtra("tableCode", "20");
                    intent.putExtra("searchMode", SearchMode.PROF);
                } else {
                    intent.putExtra("tableCode", "00");
                    intent.putExtra("searchMode", SearchMode.COURSE);
                }
                // At the top level CODE and selectParam are the same code; sub screens extend
                // selectParam with "@" at each level.
                intent.putExtra("CODE", code);
                intent.putExtra("upperName", upperName);
                intent.putExtra("selectParam", code);
                coreActivityTab1.startActivity(intent);
                return;
            }
            // Sub-list taps follow the same skip_subject rules as case 0. They carry the table
            // depth and selection path forward instead of deriving them from position.
            case 1: {
                CoreActivityTab1Sub coreActivityTab1Sub = (CoreActivityTab1Sub) this.target;
                Map item = (Map) coreActivityTab1Sub.adapter.getItem(position);
                String code = (String) item.get("code");
                String skipSubject = (String) item.get("skip_subject");
                String upperName = (String) item.get("upper_name");
                // language and searchModeValue are read here but never used in this case.
                String language = AppConstants.language;
                int searchModeValue = coreActivityTab1Sub.searchMode.value;
                Intent intent = null;
                if (skipSubject != null && "Y".equals(skipSubject)) {
                    // Same first-character rule as case 0, read from searchJsp instead of coreJsp.
                    if (coreActivityTab1Sub.searchJsp == null || coreActivityTab1Sub.searchJsp.toCharArray().length <= 0 || coreActivityTab1Sub.searchJsp.toCharArray()[0] != 'Y') {
                        intent = new Intent(coreActivityTab1Sub, CoreActivityTab1Detail.class);
                    } else {
                        intent = new Intent(coreActivityTab1Sub, CoreActivityTab1DetailWeb.class);
                    }
                } else {
                    if ("X".equals(skipSubject)) {
                        return;
                    }
                    intent = new Intent(coreActivityTab1Sub, CoreActivityTab1Sub.class);
                }
                // Next level: same table letter, depth digit incremented
                String tableCode = coreActivityTab1Sub.tableCode.substring(0, 1) + (Integer.parseInt(coreActivityTab1Sub.tableCode.substring(1, 2)) + 1);
                intent.putExtra("CODE", code);
                intent.putExtra("upperName", upperName);
                intent.putExtra("tableCode", tableCode);
                // Example: a parent selectParam "A" and code "B" give "A@B", and one level further
                // with code "C" gives "A@B@C".
                intent.putExtra("selectParam", coreActivityTab1Sub.selectParam + "@" + code);
                // searchMode is passed on unchanged, so every level keeps the mode chosen at the
                // top level.
                intent.putExtra("searchMode", coreActivityTab1Sub.searchMode);
                coreActivityTab1Sub.startActivity(intent);
                return;
            }
            // This case reads the item from the AdapterView itself instead of from an adapter
            // field on the target.
            case 2: {
                StringTriple stringTriple = (StringTriple) parent.getItemAtPosition(position);
                String imageName = stringTriple.third;
                // The last character of the third string is parsed as the section number, so an
                // image name ending in "4" opens section 4.
                int section = FileUtils.parseInt(imageName.substring(imageName.length() - 1, imageName.length()));
                // Ignore clicks repeated within one second
                if (SystemClock.elapsedRealtime() - ((MainActivity) this.target).lastActive >= 1000) {
                    ((MainActivity) this.target).lastActive = SystemClock.elapsedRealtime();
                    // Reached only when at least 1000 ms have passed since the last accepted tap.
                    // Taps at 5000 and 6000 ms both open a section, while one at 5600 ms does not.
                    MainActivity.openSection((MainActivity) this.target, section);
                    return;
                }
                // A rejected tap leaves lastActive unchanged, so the one-second window always
                // counts from the last accepted tap, not the latest one.
                return;
            }
            // Same flow as case 0, using the Beldenix detail, web detail and sub classes.
            case 3: {
                BeldenixActivityTab3 beldenixActivityTab3 = (BeldenixActivityTab3) this.target;
                Map item = (Map) beldenixActivityTab3.adapter.getItem(position);
                String code = (String) item.get("code");
                String skipSubject = (String) item.get("skip_subject");
                String upperName = (String) item.get("upper_name");
                Intent intent = null;
                if (skipSubject != null && "Y".equals(skipSubject)) {
                    // Unlike the Core and Basket screens, the Beldenix screens check the third
                    // character of beldenixJsp. A string shorter than 3 characters, or null, opens
                    // the native detail screen.
                    if (beldenixActivityTab3.beldenixJsp == null || beldenixActivityTab3.beldenixJsp.toCharArray().length <= 2 || beldenixActivityTab3.beldenixJsp.toCharArray()[2] != 'Y') {
                        intent = new Intent(beldenixActivityTab3, BeldenixActivityTab3Detail.class);
                    } else {
                        intent = new Intent(beldenixActivityTab3, BeldenixActivityTab3DetailWeb.class);
                    }
                } else {
                    if ("X".equals(skipSubject)) {
                        return;
                    }
                    intent = new Intent(beldenixActivityTab3, BeldenixActivityTab3Sub.class);
                }
                // Same position mapping as case 0; here position is set by DataLoadTask in mode 1.
                int tabPosition = beldenixActivityTab3.position;
                if (tabPosition == 1) {
                    intent.putExtra("tableCode", "10");
                    intent.putExtra("searchMode", SearchMode.MAJOR);
                } else if (tabPosition == 2) {
                    intent.putExtra("tableCode", "20");
                    intent.putExtra("searchMode", SearchMode.PROF);
                } else {
                    intent.putExtra("tableCode", "00");
                    intent.putExtra("searchMode", SearchMode.COURSE);
                }
                intent.putExtra("CODE", code);
                intent.putExtra("upperName", upperName);
                intent.putExtra("selectParam", code);
                beldenixActivityTab3.startActivity(intent);
                return;
            }
            // Beldenix sub list: increments tableCode and extends selectParam as case 1 does.
            case 4: {
                BeldenixActivityTab3Sub beldenixActivityTab3Sub = (BeldenixActivityTab3Sub) this.target;
                Map item = (Map) beldenixActivityTab3Sub.adapter.getItem(position);
                String code = (String) item.get("code");
                String skipSubject = (String) item.get("skip_subject");
                String upperName = (String) item.get("upper_name");
                Intent intent = null;
                if (skipSubject != null && "Y".equals(skipSubject)) {
                    // Third-character rule as in case 3: beldenixJsp needs at least three
                    // characters and 'Y' at index 2 to open the web detail.
                    if (beldenixActivityTab3Sub.beldenixJsp == null || beldenixActivityTab3Sub.beldenixJsp.toCharArray().length <= 2 || beldenixActivityTab3Sub.beldenixJsp.toCharArray()[2] != 'Y') {
                        intent = new Intent(beldenixActivityTab3Sub, BeldenixActivityTab3Detail.class);
                    } else {
                        intent = new Intent(beldenixActivityTab3Sub, BeldenixActivityTab3DetailWeb.class);
                    }
                } else {
                    if ("X".equals(skipSubject)) {
                        return;
                    }
                    intent = new Intent(beldenixActivityTab3Sub, BeldenixActivityTab3Sub.class);
                }
                // A tableCode of "00" becomes "01"; the same two-character rule as case 1 applies.
                String tableCode = beldenixActivityTab3Sub.tableCode.substring(0, 1) + (Integer.parseInt(beldenixActivityTab3Sub.tableCode.substring(1, 2)) + 1);
                intent.putExtra("CODE", code);
                intent.putExtra("upperName", upperName);
                intent.putExtra("tableCode", tableCode);
                intent.putExtra("selectParam", beldenixActivityTab3Sub.selectParam + "@" + code);
                intent.putExtra("searchMode", beldenixActivityTab3Sub.searchMode);
                beldenixActivityTab3Sub.startActivity(intent);
                return;
            }
            // There is no case 5, so type 5 reaches the timetable branch below. The Basket top
            // level otherwise matches case 0, reading the first character of basketJsp.
            case 6: {
                BasketActivityTab1 basketActivityTab1 = (BasketActivityTab1) this.target;
                Map item = (Map) basketActivityTab1.adapter.getItem(position);
                String code = (String) item.get("code");
                String skipSubject = (String) item.get("skip_subject");
                String upperName = (String) item.get("upper_name");
                Intent intent = null;
                if (skipSubject != null && "Y".equals(skipSubject)) {
                    if (basketActivityTab1.basketJsp == null || basketActivityTab1.basketJsp.toCharArray().length <= 0 || basketActivityTab1.basketJsp.toCharArray()[0] != 'Y') {
                        intent = new Intent(basketActivityTab1, BasketActivityTab1Detail.class);
                    } else {
                        intent = new Intent(basketActivityTab1, BasketActivityTab1DetailWeb.class);
                    }
                } else {
                    if ("X".equals(skipSubject)) {
                        return;
                    }
                    intent = new Intent(basketActivityTab1, BasketActivityTab1Sub.class);
                }
                // position plays the role it plays on the other screens, and uses
                // the same 1, 2 and other mapping.
                int tabPosition = basketActivityTab1.position;
                if (tabPosition == 1) {
                    intent.putExtra("tableCode", "10");
                    intent.putExtra("searchMode", SearchMode.MAJOR);
                } else if (tabPosition == 2) {
                    intent.putExtra("tableCode", "20");
                    intent.putExtra("searchMode", SearchMode.PROF);
                } else {
                    intent.putExtra("tableCode", "00");
                    intent.putExtra("searchMode", SearchMode.COURSE);
                }
                intent.putExtra("CODE", code);
                intent.putExtra("upperName", upperName);
                intent.putExtra("selectParam", code);
                basketActivityTab1.startActivity(intent);
                return;
            }
            // Basket sub list, handled like case 1 but with the Basket classes and the first
            // character of basketJsp.
            case 7: {
                BasketActivityTab1Sub basketActivityTab1Sub = (BasketActivityTab1Sub) this.target;
                Map item = (Map) basketActivityTab1Sub.adapter.getItem(position);
                String code = (String) item.get("code");
                String skipSubject = (String) item.get("skip_subject");
                String upperName = (String) item.get("upper_name");
                Intent intent = null;
                if (skipSubject != null && "Y".equals(skipSubject)) {
                    if (basketActivityTab1Sub.basketJsp == null || basketActivityTab1Sub.basketJsp.toCharArray().length <= 0 || basketActivityTab1Sub.basketJsp.toCharArray()[0] != 'Y') {
                        intent = new Intent(basketActivityTab1Sub, BasketActivityTab1Detail.class);
                    } else {
                        intent = new Intent(basketActivityTab1Sub, BasketActivityTab1DetailWeb.class);
                    }
                } else {
                    if ("X".equals(skipSubject)) {
                        return;
                    }
                    intent = new Intent(basketActivityTab1Sub, BasketActivityTab1Sub.class);
                }
                // Example: "10" becomes "11". The result is both the next screen's tableCode extra
                // and the base for the level after it.
                String tableCode = basketActivityTab1Sub.tableCode.substring(0, 1) + (Integer.parseInt(basketActivityTab1Sub.tableCode.substring(1, 2)) + 1);
                intent.putExtra("CODE", code);
                intent.putExtra("upperName", upperName);
                intent.putExtra("tableCode", tableCode);
                intent.putExtra("selectParam", basketActivityTab1Sub.selectParam + "@" + code);
                intent.putExtra("searchMode", basketActivityTab1Sub.searchMode);
                basketActivityTab1Sub.startActivity(intent);
                return;
            }
            // Any type other than 0 to 4, 6 and 7 is treated as the timetable screen.
            default: {
                // target must be a TimetableActivity. cells is indexed directly by the tapped
                // position, so a position at or beyond cells.length throws
                // ArrayIndexOutOfBoundsException.
                TimetableActivity timetableActivity = (TimetableActivity) this.target;
                Object lecture = timetableActivity.cells[position];
                // Empty cells, or cells holding anything other than a Lecture, reset the label to
                // the plain "text_selected" message.
                if (lecture == null || !(lecture instanceof Lecture)) {
                    timetableActivity.selectedLabel.setText("" + AppConstants.messages.getText("text_selected"));
                    return;
                }
                Lecture lecture2 = (Lecture) lecture;
                // A lecture cell shows the message, a space and the lecture's title.
                timetableActivity.selectedLabel.setText(AppConstants.messages.getText("text_selected") + " " + lecture2.title);
                return;
            }
        }
    }
}
