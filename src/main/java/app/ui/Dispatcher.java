/*
 * Routes callbacks from search bars, dialogs, a schedule request and list index selections to one
 * of many screens, choosing the branch by the integer kind and casting the untyped payload to the
 * object that branch expects. Each handler reads kind, so an instance must be built with the kind
 * matching its payload's type, or the cast throws ClassCastException. The lazily created singleton
 * instead holds a HashMap of ExtraInfo entries, and getText and getFormattedText read localized
 * strings from it. onScheduleLoaded builds new Dispatcher instances as dialog cancel listeners, so
 * a later onCancelled call on them finishes the flow it started.
 */
package app.ui;

import holder.LoginActivityHolder;
import app.core.AppConstants;
import app.core.DeviceUrlBuilder;
import app.core.SessionHolder;
import R.DialogCancelListener;
import R.NotifyDialog;
import R.SelectionListener;
import app.hybrid.DataLoadTask;
import app.hybrid.ListLoadTask;
import app.hybrid.SpareWebBridge;
import app.hybrid.Tab2ResponseHandler;
import app.hybrid.Tab2WebBridge;
import app.hybrid.Tab3ResponseHandler;
import app.login.DbSyncCallback;
import app.login.NavigationCallback;
import app.login.SettingClickListener;
import app.model.CourseItem;
import app.model.ServerConnection;
import app.model.ServerResponse;
import app.remote.ScheduleCallback;
import app.beldenix.DetailRequestCallback;
import app.beldenix.DetailWebJsBridge;
import app.beldenix.BeldenixRequestCallback;
import app.beldenix.BeldenixTab4WebBridge;
import app.beldenix.Tab2WebJsBridge;
import app.beldenix.Tab3DetailListener;
import app.beldenix.Tab4RemoveCallback;
import app.beldenix.Tab4ResponseListener;
import app.beldenix.TabResultCallback;

import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

import listener.SearchActionListener;

import kr.co.rennovel.common.activity.core.CoreActivityTab1;
import kr.co.rennovel.common.activity.core.CoreActivityTab1Sub;
import kr.co.rennovel.common.activity.core.CoreActivityTab2;
import kr.co.rennovel.common.activity.core.CoreActivityTab2Web;
import kr.co.rennovel.common.activity.core.CoreActivityTab3;
import kr.co.rennovel.common.activity.core.SpareActivity;
import kr.co.rennovel.common.activity.main.LoginActivity;
import kr.co.rennovel.common.activity.main.MainActivity;
import kr.co.rennovel.common.activity.main.SettingActivity;
import kr.co.rennovel.common.activity.beldenix.BeldenixActivityTab1;
import kr.co.rennovel.common.activity.beldenix.BeldenixActivityTab2;
import kr.co.rennovel.common.activity.beldenix.BeldenixActivityTab2Web;
import kr.co.rennovel.common.activity.beldenix.BeldenixActivityTab3;
import kr.co.rennovel.common.activity.beldenix.BeldenixActivityTab3Detail;
import kr.co.rennovel.common.activity.beldenix.BeldenixActivityTab3DetailWeb;
import kr.co.rennovel.common.activity.beldenix.BeldenixActivityTab3Sub;
import kr.co.rennovel.common.activity.beldenix.BeldenixActivityTab4;
import kr.co.rennovel.common.activity.beldenix.BeldenixActivityTab4Web;

public final class Dispatcher implements SearchActionListener, DialogCancelListener, ScheduleCallback, SelectionListener {
	/**
	 * Branch selector for every callback; fixed at construction, so one instance always dispatches
	 * the same way.
	 */
	public final int kind;
	/**
	 * Untyped target whose real type depends on kind: an activity, a bridge, a callback, another
	 * Dispatcher (kind 15), or a map of ExtraInfo for the singleton.
	 */
	public Object payload;
	/**
	 * Shared text-lookup instance, created on first getInstance call.
	 */
	public static Dispatcher instance;

	public Dispatcher(){
		// Kind 0 matches no case label, so on this instance onSearch, onCancelled and onSelected
		// fall to their default branches.
		kind = 0;
	}

	public Dispatcher(int kind, Object payload) {
		this.kind = kind;
		this.payload = payload;
	}
	
	/**
	 * Synchronized so concurrent first calls cannot each create an instance; the first caller also
	 * installs the empty map that getText reads.
	 */
	public static synchronized Dispatcher getInstance() {
		if (instance == null) {
			instance = new Dispatcher();
			instance.payload = new HashMap<String/* key */, ExtraInfo>();
		}

		return instance;
	}

	@Override
	public void onSearch(final int tab, final String message) {
		// Kind 1 expects a CoreActivityTab1; every other kind is treated as a CoreActivityTab1Sub.
		switch (kind) {
		case 1:
			CoreActivityTab1 tab1 = (CoreActivityTab1) payload;

			// Tab 3 replaces the list with a WebView page, while the other tabs load list data
			// through a background task.
			if (tab == 3) {
				tab1.loadingView.setVisibility(View.GONE);
				tab1.listView.setVisibility(View.GONE);
				tab1.webView.setVisibility(View.VISIBLE);
				/* 재수강 탭 WebView 로드 */
				try {
					String connectType = "/core?attribute=retake";

					// The connection is picked by the logged-in user's site code, so the URL
					// targets that site's server.
					ServerConnection connection = SessionHolder.getInstance().getConnectionInfo().getConnection(SessionHolder.getInstance().getUserSession().siteCode);

					String urlString = DeviceUrlBuilder.buildUrl(connection, connectType);
					String param = "&page=0";
					String url = urlString + param;
					
					tab1.webView.loadUrl(url);

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// The final 0 is passed through unchanged; its meaning lies inside DataLoadTask.
				DataLoadTask tabTask = new DataLoadTask(tab1, tab, message, 0);
				tabTask.execute(new String[0]);
			}
			break;

		default:
			CoreActivityTab1Sub tabSub = (CoreActivityTab1Sub) payload;
			ListLoadTask listTask = new ListLoadTask(tabSub, message, 0);
			listTask.execute(new String[0]);
			break;
		}
	}

	@Override
	public void onScheduleLoaded(final ServerResponse serverResponse) {
		// Payload must be the SettingActivity that started the request; its progress indicator is
		// dismissed before any branch runs.
		final SettingActivity activity = (SettingActivity) payload;
		activity.dismissProgress();
		
		// A null response means no usable reply arrived, so a dialog offers two buttons.
		if (serverResponse == null) {
			Dispatcher texts = AppConstants.messages;
			NotifyDialog dialog = NotifyDialog.create(activity, texts.getText("alert_msg_07"));
			dialog.addPositiveButton(texts.getText("text_reconnect"));
			dialog.addNegativeButton(texts.getText("text_cancel"));
			// This wraps the current dispatcher as payload, so case 15 of onCancelled can reach
			// this dispatcher's SettingActivity and log out.
			dialog.cancelListener = new Dispatcher(15, this);
			dialog.showIfAllowed();
		} else {

			if (serverResponse.code == 999) {
				NotifyDialog dialog = NotifyDialog.create(activity, serverResponse.getMessage());
				dialog.showIfAllowed();
				// The listener is attached after showIfAllowed, and its handling lives in
				// ActionDispatcher, not in this class.
				dialog.cancelListener = new ActionDispatcher(17, this);
			} else if (serverResponse.code == 200) {
				// A 200 reply that carries a non-empty message shows it; an empty or null message
				// goes straight back to the login screen.
				if (serverResponse.getMessage() != null && !"".equals(serverResponse.getMessage())) {
					NotifyDialog dialog = NotifyDialog.create(activity, serverResponse.getMessage());

					dialog.showIfAllowed();
					dialog.cancelListener = new CallbackDispatcher(16, this);
				} else {
					Intent intent = new Intent(activity, LoginActivity.class);
					// CLEAR_TOP with SINGLE_TOP reuses an existing LoginActivity and drops the
					// activities above it, and finish removes the settings screen as well.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					activity.startActivity(intent);
					activity.finish();
				}

			} else {
				// Codes other than 999 and 200 only show the server message, with no cancel
				// listener.
				NotifyDialog dialog = NotifyDialog.create(activity, serverResponse.getMessage());
				dialog.showIfAllowed();
			}
		}
	}

	@Override
	public void onCancelled(int which) {
		
		// Most cases act only when which is 1; other values just close the dialog with nothing
		// else done.
		switch (kind) {
		case 3:
			if (1 == which) {
				Tab2ResponseHandler tab2 = (Tab2ResponseHandler) payload;
				
				CoreActivityTab2 nowTab2 = tab2.tab;

				// Kind 3 retries by reloading the list on the tab held by the response handler.
				CoreActivityTab2.loadBeldenixList(nowTab2);
			}

			break;

		// Kinds 4, 5, 6, 9 to 12, 19, 23, 25, 26 and the default each send the user back to
		// LoginActivity and finish the screen taken from their payload.
		case 4:
			if (1 == which) {
				Tab2WebBridge bridge = (Tab2WebBridge)payload;
				
				Intent intent = new Intent(bridge.activity, LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

				CoreActivityTab2Web tab2Web = bridge.activity;
				tab2Web.startActivity(intent);
				tab2Web.finish();
			}

			break;

		case 5:
			if (1 == which) {
				Tab3ResponseHandler handler = (Tab3ResponseHandler)payload;
				
				Intent intent = new Intent(handler.tab, LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

				CoreActivityTab3 tab3 = handler.tab;
				tab3.startActivity(intent);
				tab3.finish();
			}

			break;

		case 6:
			if (1 == which) {
				SpareWebBridge bridge = (SpareWebBridge)payload;

				Intent intent = new Intent(bridge.activity, LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

				SpareActivity spare = bridge.activity;
				spare.startActivity(intent);
				spare.finish();
			}

			break;

		case 7:
			if (1 == which) {
				LoginActivity login = (LoginActivity) payload;
				login.dismissProgress();
			}
			break;

		// Kind 8 ignores which and always retries login with the university already stored on the
		// activity.
		case 8:
			{
				LoginActivity loginActivity = (LoginActivity) ((LoginActivityHolder) payload).activity;
				loginActivity.loginWithUniv(loginActivity.selectedUniv);
			}
			break;

		case 9:
			if (1 == which) {
				NavigationCallback callback = (NavigationCallback) payload;
				Intent intent = new Intent(callback.activity, LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

				MainActivity main = callback.activity;
				main.startActivity(intent);
				main.finish();
			}
			break;

		case 10:
			if (1 == which) {
				NavigationCallback callback = (NavigationCallback) payload;
				Intent intent = new Intent(callback.activity, LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

				MainActivity main = callback.activity;
				main.startActivity(intent);
				main.finish();
			}
			break;

		case 11:
			if (1 == which) {
				NavigationCallback callback = (NavigationCallback) payload;
				Intent intent = new Intent(callback.activity, LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

				MainActivity main = callback.activity;
				main.startActivity(intent);
				main.finish();
			}
			break;

		case 12:
			if (1 == which) {
				NavigationCallback callback = (NavigationCallback) payload;
				Intent intent = new Intent(callback.activity, LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

				MainActivity main = callback.activity;
				main.startActivity(intent);
				main.finish();
			}
			break;

		case 13:
			if (1 == which) {
				// Kind 13 repeats the main data request instead of leaving the screen.
				MainActivity main = ((DbSyncCallback) payload).activity;
				main.requestMainData();
			}
			break;

		case 14:
			if (1 == which) {
				SettingActivity.logout(((SettingClickListener) payload).activity);
			}
			break;

		case 15:
			if (1 == which) {
				// The payload is the dispatcher from onScheduleLoaded, whose own payload is the
				// SettingActivity to log out.
				Dispatcher dispatcher = (Dispatcher) payload;
				SettingActivity activity = ((SettingActivity) dispatcher.payload);
				SettingActivity.logout(activity);
			}
			break;

		case 17:
			if (1 == which) {
				BeldenixRequestCallback request = (BeldenixRequestCallback) payload;
				BeldenixActivityTab1 tab1 = (BeldenixActivityTab1) request.holder;
				StringBuilder builder = new StringBuilder();
				
				String firstMessage = request.message;
				// A null first message becomes an empty string before extra is appended; for
				// example message "Saved" and extra " (1)" give "Saved (1)".
				String message = builder.append(firstMessage == null ? "" : firstMessage).append(((BeldenixActivityTab1) request.holder).extra).toString();
				
				BeldenixActivityTab1.saveBeldenix(tab1, (CourseItem) request.certificates, request.title, message);
			}
			break;

		case 18:
			if (1 == which) {
				TabResultCallback callback = (TabResultCallback) payload;
				// The last argument is passed as null, unlike case 22 below, which passes a
				// semester value.
				BeldenixActivityTab2.saveBeldenix(callback.tab, callback.lectureCode, callback.sectionCode, null);
			}
			break;
			
		case 19:
			if(1 == which) {
				Tab2WebJsBridge bridge = (Tab2WebJsBridge)payload;
				Intent intent = new Intent(bridge.web, LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				
				BeldenixActivityTab2Web web = bridge.web;
				web.startActivity(intent);
				web.finish();
			}
			
			break;

		// Kind 21 tells buttons apart: 1 reloads the detail screen and 3 closes it.
		case 21:
			{
				Tab3DetailListener listener = (Tab3DetailListener) payload;

				if (1 == which) {
					BeldenixActivityTab3Detail.loadDetail(listener.detail);
				} else if (3 == which) {
					listener.detail.finish();
				}
			}
			break;

		case 22:
			if (1 == which) {
				DetailRequestCallback detailRequestCallback = (DetailRequestCallback) payload;
				BeldenixActivityTab3Detail detail = detailRequestCallback.detail;
				String semester = detailRequestCallback.extra;
				BeldenixActivityTab3Detail.saveBeldenix(detail, detailRequestCallback.code, detailRequestCallback.sectionCode, semester);
			}
			break;

		case 23:
			if (1 == which) {
				DetailWebJsBridge bridge = (DetailWebJsBridge)payload;
				Intent intent = new Intent(bridge.web, LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

				BeldenixActivityTab3DetailWeb web = bridge.web;
				web.startActivity(intent);
				web.finish();
			}
			break;

		case 25:
			if (1 == which) {
				Tab4ResponseListener listener = (Tab4ResponseListener) payload;

				Intent intent = new Intent(listener.tab, LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

				BeldenixActivityTab4 tab4 = listener.tab;
				tab4.startActivity(intent);
				tab4.finish();
			}
			break;

		case 26:
			if (1 == which) {
				Tab4RemoveCallback callback = (Tab4RemoveCallback) payload;

				Intent intent = new Intent(callback.tab, LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

				BeldenixActivityTab4 tab = callback.tab;
				tab.startActivity(intent);
				tab.finish();
			}
			break;			

		// Any kind without its own label, including 0, 16, 20 and 24, lands here and expects a
		// BeldenixTab4WebBridge.
		default:
			if (1 == which) {
				BeldenixTab4WebBridge bridge = (BeldenixTab4WebBridge) payload;

				Intent intent = new Intent(bridge.web, LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

				BeldenixActivityTab4Web web = bridge.web;

				web.startActivity(intent);
				web.finish();
			}
			break;
		}
	}

	// English text when the app language is "en", otherwise the Korean text
	public String getText(String key) {
		// Only meaningful on an instance whose payload is the ExtraInfo map, such as the singleton
		// or AppConstants.messages.
		HashMap<String, ExtraInfo> infoMap = (HashMap<String, ExtraInfo>) payload;

		ExtraInfo info = null;

		if (infoMap != null)
			info = infoMap.get(key);

		// An unknown key or a missing map yields an empty string rather than null.
		String result = "";

		if (info != null) {
			String language = AppConstants.language;

			result = language.equals("en") ? info.textEn
					: info.textKo;
			// The regex matches a literal backslash followed by n, so stored text like "a\nb"
			// (four characters) becomes two lines.
			result = result.replaceAll("\\\\n", "\n");
		}

		return result;
	}

	/**
	 * Same lookup as getText, then the chosen text is used as a format pattern.
	 */
	public String getFormattedText(String key, String... params) {
		HashMap<String, ExtraInfo> infoMap = (HashMap<String, ExtraInfo>) payload;

		ExtraInfo info = null;

		if (infoMap != null)
			info = infoMap.get(key);

		String result = "";

		if (info != null) {
			String language = AppConstants.language;

			result = language.equals("en") ? info.textEn
					: info.textKo;
			result = result.replaceAll("\\\\n", "\n");

			// The cast spreads params as separate arguments; for example "%s of %s" with "2" and
			// "5" gives "2 of 5".
			result = String.format(result, (Object[]) params);
		}

		return result;
	}

	@Override
	public void onSelected(int position) {
		// Kind 20 expects a BeldenixActivityTab3; any other kind is treated as a
		// BeldenixActivityTab3Sub.
		switch (kind) {
			case 20:
				BeldenixActivityTab3 tab3 = (BeldenixActivityTab3) payload;

				int section = tab3.adapter.getPositionForSection(position);

				// A negative position from the adapter means the section has no row, so the list
				// is not scrolled.
				if (section >= 0) {
					tab3.listView.setSelection(section);
				}
				
				break;
				
			default:
				BeldenixActivityTab3Sub tab3Sub = (BeldenixActivityTab3Sub) payload;

				int tempSection = tab3Sub.adapter.getPositionForSection(position);

				if (tempSection >= 0) {
					tab3Sub.listView.setSelection(tempSection);
				}
				break;
		}
	}
}
