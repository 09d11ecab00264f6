package listener;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import kr.co.rennovel.common.activity.common.TimetableActivity;
import kr.co.rennovel.common.activity.common.TimetableActivityWeb;
import kr.co.rennovel.common.activity.main.MainActivity;
import kr.co.rennovel.common.activity.main.SettingActivity;
import kr.co.rennovel.common.view.HeaderView;

/**
 * Handles the header's buttons: 0 back, 1 and 3 settings, 2 timetable, 4 home.
 */
public final class HeaderClickListener implements View.OnClickListener
{
	public final HeaderView header;
	public final int mode;

	public HeaderClickListener (HeaderView header, int mode)
	{
		this.header = header;
		this.mode = mode;
	}

	@Override
	public final void onClick (View view)
	{
		// The header's context must be an Activity.
		Activity activity = (Activity) this.header.context;
		Intent intent;

		switch (this.mode)
		{
			// 뒤로가기
			case 0:
				activity.onBackPressed ();
				// Returns so that no intent is started.
				return;
			// 시간표 (basket "B" or registration "S"); web screens open the web timetable
			case 2:
				// The choice rests on the class name ending in "Web", so web screens must keep
				// that suffix.
				intent = new Intent (activity, activity.getClass ().getSimpleName ().endsWith ("Web") ? TimetableActivityWeb.class : TimetableActivity.class);
				intent.putExtra ("beldenixGbn", this.header.getBeldenixGbn ());
				break;
			// 홈
			case 4:
				intent = new Intent (activity, MainActivity.class);
				// Returns to an existing main screen and closes the screens above it.
				intent.addFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
				break;
			// 설정
			default:
				intent = new Intent (activity, SettingActivity.class);
				break;
		}
		activity.startActivity (intent);
	}
}
