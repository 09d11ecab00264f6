package bridge;

import R.DialogCancelListener;
import app.beldenix.ItemListAdapter;
import app.hybrid.ButtonClickListener;
import app.model.CourseItem;
import kr.co.rennovel.common.activity.basket.BasketActivityTab3;

/**
 * 팝업에서 1번 버튼을 선택하면 장바구니에서 해당 과목을 삭제하는 콜백
 */
public final class BridgeChoiceCallback implements DialogCancelListener {

    public final int action;
    public final ButtonClickListener holder;
    public final CourseItem item;

    public BridgeChoiceCallback(ButtonClickListener holder, CourseItem item, int action) {
        this.action = action;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onCancelled(int button) {
        if (button == 1) {
            // The adapter's host must be a BasketActivityTab3. The action field is not read here.
            BasketActivityTab3 parent = (BasketActivityTab3) ((ItemListAdapter) holder.target).hostActivity;
            // The section is sent only when bunbanYn is "Y", ignoring case, and null otherwise.
            parent.requestDelete(item, parent.bunbanYn.equalsIgnoreCase("Y") ? item.bunban : null);
        }
    }
}
