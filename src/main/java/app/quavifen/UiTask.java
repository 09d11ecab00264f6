package app.quavifen;

import app.login.WorkerThread;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import h.FocusHolder;
import h.ImageHolderView;
import h.MenuPresenter;

import app.core.AppConstants;
import app.core.BaseActivity;
import app.core.ListenerDispatcher;
import app.ui.Dispatcher;

import R.NotifyDialog;
import d.SpinnerDrawable;
import s.ListScrollTask;

/**
 * Runnable whose behaviour is picked by action; target must have the type that action expects or
 * the cast fails.
 */
public final class UiTask implements Runnable {
	public final int action;
	public final Object target;

	public UiTask(int action, Object target) {
		this.action = action;
		this.target = target;
	}

	@Override
	public final void run() {
		switch (action) {
		case 0:
			ResponseHandler handler = (ResponseHandler)target;
			QuaviFenClient client = handler.client;
			// Retries the request with a fresh handler whose attempt count is one higher, bounding
			// retries against maxRetries.
			new WorkerThread(client, new ResponseHandler(client, handler.listener, handler.attempt + 1), 1).start();
			break;
		case 1:
			SpinnerDrawable spinner = (SpinnerDrawable)target;
			spinner.animate(true);
			spinner.invalidateSelf();
			break;
		case 2:
			ImageHolderView imageHolderView = (ImageHolderView)target;
			// Clears the pending task before refreshing drawable state so it can be scheduled
			// again.
			imageHolderView.pendingTask = null;
			imageHolderView.drawableStateChanged();
			break;
		case 3:
			Toolbar toolbar = (Toolbar)target;
			ActionMenuView overflowMenu = toolbar.mMenuView;
			// The menu view and presenter may not exist yet, so both are checked before opening
			// the overflow.
			if (overflowMenu != null) {
				MenuPresenter actionMenuPresenter = overflowMenu.mPresenter;
				if (actionMenuPresenter != null)
					actionMenuPresenter.showOverflowMenu();
			}
			break;
		case 4:
			FocusHolder focusHolder = (FocusHolder)target;
			break;
		case 5:
			// Scrolls the list by one animation frame and reschedules itself.
			ListScrollTask listScrollTask = (ListScrollTask)target;
			if (listScrollTask.animating) {
				if (listScrollTask.needsReset) {
					// First frame of a run records start time and sets stopTime to -1, meaning no
					// stop requested.
					listScrollTask.needsReset = false;
					long startTime = AnimationUtils.currentAnimationTimeMillis();
					listScrollTask.scroller.startTime = startTime;
					listScrollTask.scroller.stopTime = -1L;
					listScrollTask.scroller.deltaTime = startTime;
					listScrollTask.scroller.stopValue = 0.5f;
				}
				// Stops once ramp-down has passed after a requested stop, or when nothing is left
				// to scroll.
				if ((listScrollTask.scroller.stopTime > 0L && AnimationUtils.currentAnimationTimeMillis() > listScrollTask.scroller.stopTime + listScrollTask.scroller.rampDownDuration) || !listScrollTask.shouldAnimate()) {
					listScrollTask.animating = false;
					return;
				}
				if (listScrollTask.needsCancel) {
					listScrollTask.needsCancel = false;
					long uptimeMillis = SystemClock.uptimeMillis();
					// A cancel event ends any touch gesture in progress before scrolling starts.
					MotionEvent cancelEvent = MotionEvent.obtain(uptimeMillis, uptimeMillis, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
					listScrollTask.target.onTouchEvent(cancelEvent);
					cancelEvent.recycle();
				}
				if (listScrollTask.scroller.deltaTime == 0L) {
					throw new RuntimeException("Cannot compute scroll delta before calling start()");
				}
				long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
				float value = listScrollTask.scroller.getValueAt(currentAnimationTimeMillis);
				long elapsed = currentAnimationTimeMillis - listScrollTask.scroller.deltaTime;
				listScrollTask.scroller.deltaTime = currentAnimationTimeMillis;
				// Uses 4v - 4v², peaking at 1 when v is 0.5; e.g. 16 ms at v 0.25 and velocity 1
				// moves 12 px.
				int delta = (int)(elapsed * ((float)(-4.0f) * value * value + 4.0f * value) * listScrollTask.scroller.velocity);
				listScrollTask.listView.scrollListBy(delta);
				// Reposts itself for the next frame until the checks above end the run.
				listScrollTask.target.postOnAnimation(this);
			}

			break;
		default:
			Dispatcher messages = AppConstants.messages;
			String string2 = messages.getText("alert_msg_25");
			NotifyDialog dialog = NotifyDialog.create((BaseActivity)target, string2);
			string2 = messages.getText("text_ok");
			dialog.addPositiveButton(string2);
			// Cancel events reach a dispatcher built with this task.
			dialog.cancelListener = new ListenerDispatcher(0, this);
			dialog.showIfAllowed();
			break;
		}
	}

	public UiTask(FocusHolder focusHolder, int ignored) {
		this.action = 4;
		this.target = focusHolder;
	}
}
