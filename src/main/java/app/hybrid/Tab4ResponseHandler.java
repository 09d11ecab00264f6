/*
 * Handles the result of loading the fourth tab's course list. A null response offers reconnect or
 * cancel, and code 999 shows the server message. Anything else is taken as a CourseList and
 * appended to the tab's adapter. One credit and one unit total are summed across all adapter rows
 * into creditTitle, and loadContent is then called. Retry and bypass reload through loadTempList.
 */
package app.hybrid;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import app.core.AppConstants;
import R.NotifyDialog;
import app.model.CourseItem;
import app.model.CourseList;
import app.model.ServerResponse;
import app.quavifen.QuaviFenListener;
import app.remote.ScheduleCallback;
import app.ui.ActionDispatcher;
import app.ui.CallbackDispatcher;
import app.ui.Dispatcher;
import app.util.FileUtils;

import kr.co.rennovel.common.activity.core.CoreActivityTab4;

public final class Tab4ResponseHandler implements QuaviFenListener, ScheduleCallback {
	public final CoreActivityTab4 tab;

	public Tab4ResponseHandler(CoreActivityTab4 tab) {
		this.tab = tab;
	}

	@Override
	public void onBlocked() {
		CoreActivityTab4 host = tab.activity;
		String title = AppConstants.messages.getText("alert_title_quavifen_block");
		String msg = AppConstants.messages.getText("alert_msg_quavifen_block");
		new NotifyDialog(host, title, msg).showIfAllowed();
	}

	@Override
	public void onScheduleLoaded(ServerResponse response) {
		CoreActivityTab4 host = tab;
		if (response == null) {
			host.loadingView.setState(3);
			Dispatcher msgs = AppConstants.messages;
			NotifyDialog dialog = NotifyDialog.create(host, msgs.getText("alert_msg_07"));
			dialog.addPositiveButton(msgs.getText("text_reconnect"));
			dialog.addNegativeButton(msgs.getText("text_cancel"));
			// The reconnect prompt's cancel listener is given this handler.
			dialog.cancelListener = new ActionDispatcher(6, this);
			dialog.showIfAllowed();
			return;
		}
		if (response.code == 999) {
			NotifyDialog dialog = NotifyDialog.create(host, response.getMessage());
			dialog.showIfAllowed();
			dialog.cancelListener = new CallbackDispatcher(7, this);
			return;
		}

		// Any response that is neither null nor code 999 must be a CourseList, or this cast
		// throws.
		host.courseList = (CourseList) response;

		if (host.courseList.size() > 0) {
			for (int i = 0; i < host.courseList.size(); i++) {
				host.adapter.add(host.courseList.get(i));
			}
			host.adapter.notifyDataSetChanged();
			host.loadingView.setState(0);
		} else {
			host.loadingView.setState(2);
		}

		String beldenixCreditUnitTemplate = AppConstants.messages.getText("title_beldenix_credit_unit");
		// This counts every adapter row, including any added before this call.
		int cnt = host.adapter.getCount();


		boolean isBELDENIX = false;
		float credit = 0;
		boolean hasCredits = false;
		int unitCnt = 0;

		// Example: rows ("2.25", "1") and ("1", "2") give credit 3.25, formatted as "3.25", and
		// unitCnt 3.
		for (int i = 0; i < cnt; i++) {
			String strCredit = ((CourseItem) host.adapter.getItem(i)).credit;
			String strUnitCnt = ((CourseItem) host.adapter.getItem(i)).unitCount;

			// a row without credit data hides the whole summary
			if (strCredit == null || strUnitCnt == null) {
				hasCredits = false;
				break;
			}

			hasCredits = true;

			try {
				unitCnt += FileUtils.parseInt(strUnitCnt);
			} catch (Exception e) {
			}

			// A value that throws while parsing adds nothing to its total, and the loop continues.
			try {
				credit += Float.parseFloat(strCredit);
			} catch (Exception e) {
			}

		}

		NumberFormat formatter = new DecimalFormat("#.##");

		isBELDENIX = hasCredits;
		// loadContent runs even when creditTitle was not updated.
		if (isBELDENIX == true) {
			host.creditTitle = beldenixCreditUnitTemplate
					.replace("[CREDIT]", formatter.format(credit))
					.replace("[UNIT_CNT]", unitCnt + "");
		}

		// 학점 정보 보여줌
		host.loadContent();
	}

	/**
	 * Retry and bypass both reload through loadTempList, not loadBeldenixList.
	 */
	@Override
	public void onRetry() {
		CoreActivityTab4.loadTempList(tab);
	}

	@Override
	public void onBypass() {
		CoreActivityTab4.loadTempList(tab);
	}
}
