package kr.co.rennovel.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import kr.co.rennovel.common.activity.main.LoginActivity;

/**
 * The start (README): the stand-in server, then the launcher as Android would run it, until the login
 * screen shows. Prints each screen with its visible texts and writes its picture to target/screens/.
 * Not part of the test run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		// Reset first so that no state carries over from an earlier run.
		Host.reset();
		// setup runs create, start and resume, as a launch would.
		show(Robolectric.buildActivity(IntroActivity.class).setup().get());
		// The login screen that the intro screen starts.
		LoginActivity login = Host.next(LoginActivity.class);
		show(login);
		// The universities, as a user opens their list: a part of a name, then the arrow.
		((TextView) login.findViewById(R.id.univInput)).setText("대학");
		login.findViewById(R.id.univArrow).performClick();
		// The list dialog appears only after a later step, so the check waits for it.
		Host.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		show("university list", ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	static void show(Activity activity) throws Exception {
		show(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
	}

	static void show(String name, View root) throws Exception {
		// A view never laid out has width 0, and Bitmap.createBitmap rejects a zero size; it is
		// laid out 320 wide and up to 470 high.
		if (root.getWidth() == 0) {
			root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.AT_MOST));
			root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
		}
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		System.out.println("== " + name + texts);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Spaces become dashes: "university list" is written as "university-list.png".
		File file = new File("target/screens/" + name.replace(' ', '-') + ".png");
		// Creates target/screens if it is missing.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   picture: " + file);
	}

	static void collect(View view, StringBuilder texts) {
		// Hidden views and all their children are skipped.
		if (!view.isShown()) return;
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty field falls back to its hint.
			CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
			// Newlines are flattened so that each view prints on one line.
			if (shown != null && shown.length() > 0) texts.append("\n   ").append(shown.toString().replace('\n', ' '));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
		}
	}
}
