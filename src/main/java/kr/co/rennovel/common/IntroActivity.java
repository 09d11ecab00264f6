package kr.co.rennovel.common;

/**
 * The launcher: the start-up screen SwitActivity as a concrete activity.
 */
public class IntroActivity extends SwitActivity {
}
