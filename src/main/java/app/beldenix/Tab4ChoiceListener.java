/*
 * Reacts to a dialog result for one course in the Tab4 list. When the result is 1, it reaches the
 * Tab4 screen through the holder's adapter and asks that screen to delete the item.
 */
package app.beldenix;

import R.DialogCancelListener;
import app.hybrid.ButtonClickListener;
import app.model.CourseItem;
import kr.co.rennovel.common.activity.beldenix.BeldenixActivityTab4;

/**
 * 팝업에서 1번 버튼을 선택하면 해당 과목으로 수강 설정을 불러오는 콜백
 */
public final class Tab4ChoiceListener implements DialogCancelListener {

    public final int action;
    public final ButtonClickListener holder;
    public final CourseItem item;

    public Tab4ChoiceListener(ButtonClickListener holder, CourseItem item, int action) {
        this.action = action;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onCancelled(int res) {
        // Both branches do the same thing, so the action value does not change the outcome, and
        // any result other than 1 does nothing.
        switch (action) {
            case 0:
                if(1 == res)
                {
                    BeldenixActivityTab4 parent = (BeldenixActivityTab4) ((ItemListAdapter) holder.target).primaryTab;

                    // When bunbanYn equals Y in any letter case, the item's bunban is sent with
                    // the delete; otherwise null is passed.
                    boolean bunban = parent.bunbanYn.equalsIgnoreCase("Y");
                    parent.requestDelete(item, bunban ? item.bunban : null);
                }
                break;
            default:
                if (res == 1) {
                    BeldenixActivityTab4 parent = (BeldenixActivityTab4) ((ItemListAdapter) holder.target).primaryTab;

                    boolean bunban = parent.bunbanYn.equalsIgnoreCase("Y");
                    parent.requestDelete(item, bunban ? item.bunban : null);
                }
                break;
        }
    }
}
