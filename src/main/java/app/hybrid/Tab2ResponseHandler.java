/*
 * Handles the result of loading the second tab's course list. A null response offers reconnect or
 * cancel, and code 999 shows the server message. Any other response is taken as a CourseList whose
 * rows are appended to the tab's adapter. Credits and unit counts are then totalled over every
 * adapter row, including an optional second pair, into creditTitle, and loadContent is called.
 * Retry and bypass both reload the list, and a block notice shows a fixed alert.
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
import app.ui.Dispatcher;
import app.util.FileUtils;

import kr.co.rennovel.common.activity.core.CoreActivityTab2;

public final class Tab2ResponseHandler implements QuaviFenListener, ScheduleCallback {
	public final CoreActivityTab2 tab;

	public Tab2ResponseHandler(CoreActivityTab2 tab) {
		this.tab = tab;
	}

	@Override
	public void onBlocked() {
		CoreActivityTab2 host = tab.activity;
		String title = AppConstants.messages.getText("alert_title_quavifen_block");
		String msg = AppConstants.messages.getText("alert_msg_quavifen_block");
		new NotifyDialog(host, title, msg).showIfAllowed();
	}

	@Override
	public void onScheduleLoaded(ServerResponse response) {
		CoreActivityTab2 host = tab;
		// Dialog texts come from the shared message table, and the cancel listener is given this
		// handler.
		if (response == null) {
			host.loadingView.setState(3);
			Dispatcher msgs = AppConstants.messages;
			NotifyDialog dialog = NotifyDialog.create(host, msgs.getText("alert_msg_07"));
			dialog.addPositiveButton(msgs.getText("text_reconnect"));
			dialog.addNegativeButton(msgs.getText("text_cancel"));
			dialog.cancelListener = new Dispatcher(3, this);
			dialog.showIfAllowed();
			return;
		}
		if (response.code == 999) {
			NotifyDialog dialog = NotifyDialog.create(host, response.getMessage());
			dialog.showIfAllowed();
			dialog.cancelListener = new ActionDispatcher(5, this);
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

		AppConstants.messages.getText("title_beldenix_credit_unit");
		// This counts every adapter row, including any added before this call, not only the rows
		// from this response.
		int cnt = host.adapter.getCount();

		float credit = 0;
		boolean hasCredits = false;
		int unitCnt = 0;
		float credit2 = 0;
		boolean hasSecondCredits = true;
		int unitCnt2 = 0;
		// Example: rows (credit "3", units "2", credit2 "1", units2 "1") and ("1.5", "1", "2",
		// "1") give credit 4.5, unitCnt 3, credit2 3 and unitCnt2 2, so the second template is
		// used.
		for (int i = 0; i < cnt; i++) {
			String strCredit = ((CourseItem) host.adapter.getItem(i)).credit;
			String strUnitCnt = ((CourseItem) host.adapter.getItem(i)).unitCount;
			String strCredit2 = ((CourseItem) host.adapter.getItem(i)).credit2;
			String strUnitCnt2 = ((CourseItem) host.adapter.getItem(i)).unitCount2;

			// a row without credit data hides the whole summary
			if (strCredit == null || strUnitCnt == null) {
				hasCredits = false;
				break;
			}

			// hasSecondCredits starts true and is cleared by any row missing the second pair, so one such row
			// drops the second totals from the title.
			hasCredits = true;

			// A value that throws while parsing adds nothing to its total, and the loop continues.
			try {
				unitCnt += FileUtils.parseInt(strUnitCnt);
			} catch (Exception e) {
			}

			try {
				credit += Float.parseFloat(strCredit);
			} catch (Exception e) {
			}

			if (strCredit2 != null && strUnitCnt2 != null) {
				try {
					unitCnt2 += FileUtils.parseInt(strUnitCnt2);
				} catch (Exception e) {
				}

				try {
					credit2 += Float.parseFloat(strCredit2);
				} catch (Exception e) {
				}
			} else {
				hasSecondCredits = false;
			}

		}

		// This format drops trailing zeros and keeps at most two decimals, so 4.5 prints as 4.5
		// and 3.0 prints as 3.
		NumberFormat formatter = new DecimalFormat("#.##");

		boolean isBELDENIX = hasCredits;
		// An empty list or a row missing data leaves creditTitle at its previous value while
		// loadContent still runs.
		if (isBELDENIX == true && hasSecondCredits == false) {
			host.creditTitle = AppConstants.messages.getText("title_basket_credit_unit")
					.replace("[CREDIT]", formatter.format(credit)).replace("[UNIT_CNT]", unitCnt + "");
		} else if (isBELDENIX == true && hasSecondCredits == true) {
			host.creditTitle = AppConstants.messages.getText("title_basket_credit_unit2")
					.replace("[CREDIT]", formatter.format(credit)).replace("[UNIT_CNT]", unitCnt + "")
					.replace("[CREDIT2]", formatter.format(credit2)).replace("[UNIT_CNT2]", unitCnt2 + "");
		}

		// 학점 정보 보여줌
		host.loadContent();
	}

	/**
	 * Retry and bypass both reload this tab's list.
	 */
	@Override
	public void onRetry() {
		CoreActivityTab2.loadBeldenixList(tab);
	}

	@Override
	public void onBypass() {
		CoreActivityTab2.loadBeldenixList(tab);
	}
}
