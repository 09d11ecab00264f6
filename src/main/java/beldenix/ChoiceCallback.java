package beldenix;

import R.DialogCancelListener;
import app.beldenix.ItemListAdapter;
import app.hybrid.ButtonClickListener;
import app.model.CourseItem;
import kr.co.rennovel.common.activity.basket.BasketActivityTab1Detail;
import kr.co.rennovel.common.activity.beldenix.BeldenixActivityTab1;
import kr.co.rennovel.common.activity.beldenix.BeldenixActivityTab3Detail;

/**
 * 확인 팝업에서 1번 버튼을 선택하면 해당 과목을 신청하는 콜백.
 * mode 0은 BeldenixActivityTab1, 1은 BeldenixActivityTab3Detail, 5는 BasketActivityTab1Detail.
 */
public final class ChoiceCallback implements DialogCancelListener {

    /**
     * Mode picks the host activity type. 0 and 1 are handled as such, and any other value goes to
     * the basket detail.
     */
    public final int mode;
    public final ButtonClickListener holder;
    public final CourseItem item;
    public final String extra;

    public ChoiceCallback(ButtonClickListener holder, CourseItem item, String extra, int mode) {
        this.mode = mode;
        this.holder = holder;
        this.item = item;
        this.extra = extra;
    }

    @Override
    public final void onCancelled(int button) {
        // Only button 1 applies the course. Any other button value returns without doing anything.
        if (button != 1) {
            return;
        }
        // hostActivity must be of the type that matches mode, or the cast in the chosen case
        // throws ClassCastException.
        Object parent = ((ItemListAdapter) holder.target).hostActivity;
        switch (mode) {
            case 0: {
                BeldenixActivityTab1 tab = (BeldenixActivityTab1) parent;
                // Mode 0 passes the whole item, while the other modes pass only its code. The
                // section goes along only when bunbanYn is "Y" in any case, and is null otherwise.
                tab.applyCourse(item, tab.bunbanYn.equalsIgnoreCase("Y") ? item.bunban : null, extra);
                break;
            }
            case 1: {
                BeldenixActivityTab3Detail tab = (BeldenixActivityTab3Detail) parent;
                tab.applyCourse(item.code, tab.bunbanYn.equalsIgnoreCase("Y") ? item.bunban : null, extra);
                break;
            }
            // This covers every mode other than 0 and 1, not only 5.
            default: {
                BasketActivityTab1Detail tab = (BasketActivityTab1Detail) parent;
                tab.applyCourse(item.code, tab.bunbanYn.equalsIgnoreCase("Y") ? item.bunban : null, extra);
                break;
            }
        }
    }
}
