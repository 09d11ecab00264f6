/*
 * Handles the result of loading the third tab's course list. A null response offers reconnect or
 * cancel, and code 999 shows the server message. Anything else is taken as a CourseList and
 * appended row by row to the tab's adapter. One credit figure and one unit count are summed over
 * all adapter rows into creditTitle, and loadContent is then called.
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
import app.ui.CallbackDispatcher;
import app.ui.Dispatcher;
import app.util.FileUtils;

import kr.co.rennovel.common.activity.core.CoreActivityTab3;

public final class Tab3ResponseHandler implements QuaviFenListener, ScheduleCallback {
	public final CoreActivityTab3 tab;

	public Tab3ResponseHandler(CoreActivityTab3 tab) {
		this.tab = tab;
	}

	@Override
	public void onBlocked() {
		CoreActivityTab3 host = tab.activity;
		String title = AppConstants.messages.getText("alert_title_quavifen_block");
		String msg = AppConstants.messages.getText("alert_msg_quavifen_block");
		new NotifyDialog(host, title, msg).showIfAllowed();
	}

	@Override
	public void onScheduleLoaded(ServerResponse response) {
		CoreActivityTab3 host = tab;
		if (response == null) {
			host.loadingView.setState(3);
			Dispatcher msgs = AppConstants.messages;
			NotifyDialog dialog = NotifyDialog.create(host, msgs.getText("alert_msg_07"));
			dialog.addPositiveButton(msgs.getText("text_reconnect"));
			dialog.addNegativeButton(msgs.getText("text_cancel"));
			dialog.cancelListener = new CallbackDispatcher(5, this);
			dialog.showIfAllowed();
			return;
		}
		if (response.code == 999) {
			NotifyDialog dialog = NotifyDialog.create(host, response.getMessage());
			dialog.showIfAllowed();
			dialog.cancelListener = new Dispatcher(5, this);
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

		// The template is read up front, but it is filled only if every row has both values.
		String beldenixCreditUnitTemplate = AppConstants.messages.getText("title_beldenix_credit_unit");
		int cnt = host.adapter.getCount();


		boolean isBELDENIX = false;
		float credit = 0;
		boolean hasCredits = false;
		int unitCnt = 0;

		// Example: rows ("3", "2") then ("1.5", "1") give credit 4.5 and unitCnt 3. If the second
		// row had a null credit, the break would reset hasCredits to false and leave creditTitle
		// unchanged.
		for (int i = 0; i < cnt; i++) {
			String strCredit = ((CourseItem) host.adapter.getItem(i)).credit;
			String strUnitCnt = ((CourseItem) host.adapter.getItem(i)).unitCount;

			// a row without credit data hides the whole summary
			if (strCredit == null || strUnitCnt == null) {
				hasCredits = false;
				break;
			}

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

		}

		NumberFormat formatter = new DecimalFormat("#.##");

		isBELDENIX = hasCredits;
		// loadContent still runs when creditTitle keeps its earlier value.
		if (isBELDENIX == true) {
			host.creditTitle = beldenixCreditUnitTemplate
					.replace("[CREDIT]", formatter.format(credit))
					.replace("[UNIT_CNT]", unitCnt + "");
		}

		// 학점 정보 보여줌
		host.loadContent();
	}

	/**
	 * Retry and bypass both reload this tab's list.
	 */
	@Override
	public void onRetry() {
		CoreActivityTab3.loadBeldenixList(tab);
	}

	@Override
	public void onBypass() {
		CoreActivityTab3.loadBeldenixList(tab);
	}
}
