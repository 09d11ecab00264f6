package listener;

import android.graphics.drawable.AnimationDrawable;

/**
 * Posted to a view so that its AnimationDrawable starts once the view is attached.
 */
public final class AnimationStarter implements Runnable {
	/** 호출한 곳의 구분값 */
	public final int kind;
	/** 시작할 애니메이션 */
	public AnimationDrawable animation;

	public AnimationStarter(int kind) {
		this.kind = kind;
	}

	@Override
	public final void run() {
		// animation must be assigned before this runnable is posted.
		animation.start();
	}
}
