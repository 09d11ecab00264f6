/*
 * Static pass-throughs to Android framework setters on MenuItem and TextView, plus one receiver
 * registration on MainActivity. Each method forwards its arguments unchanged and adds only the
 * fixed flag or unit noted at its call. The MenuItem and TextView methods used here exist only
 * from API 26, so callers must not reach them on older devices.
 */
package app.login;

import android.content.Context;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.view.MenuItem;
import android.widget.TextView;

import kr.co.rennovel.common.activity.main.MainActivity;

public abstract class ApiCompat {

    public static void registerTimeReceiver(MainActivity activity, TimeReceiver receiver, IntentFilter atFilter) {
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering broadcasts to this receiver.
        activity.registerReceiver(receiver, atFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    public static void setAlphabeticShortcut(MenuItem item, char alphaChar, int alphaModifiers) {
        item.setAlphabeticShortcut(alphaChar, alphaModifiers);
    }

    public static void setIconTintList(MenuItem item, ColorStateList tintList) {
        item.setIconTintList(tintList);
    }

    public static void setIconTintMode(MenuItem item, PorterDuff.Mode tintMode) {
        item.setIconTintMode(tintMode);
    }

    public static void setNumericShortcut(MenuItem item, char numericChar, int numericModifiers) {
        item.setNumericShortcut(numericChar, numericModifiers);
    }

    public static void setContentDescription(MenuItem item, CharSequence contentDescription) {
        item.setContentDescription(contentDescription);
    }

    public static void setTooltipText(MenuItem item, CharSequence tooltipText) {
        item.setTooltipText(tooltipText);
    }

    public static void setAutoSizePresetSizes(TextView view, int[] presetSizes) {
        // The 0 is TypedValue.COMPLEX_UNIT_PX, so the preset sizes are taken as pixels.
        view.setAutoSizeTextTypeUniformWithPresetSizes(presetSizes, 0);
    }

    public static void setFontVariationSettings(TextView view, String fontVariationSettings) {
        view.setFontVariationSettings(fontVariationSettings);
    }

    public static void setAutoSizeTextTypeUniform(TextView view, int autoSizeMinTextSize, int autoSizeMaxTextSize, int autoSizeStepGranularity) {
        // Also in pixels: min 12, max 24 and step 4 let the text take 12, 16, 20 or 24 px.
        view.setAutoSizeTextTypeUniformWithConfiguration(autoSizeMinTextSize, autoSizeMaxTextSize, autoSizeStepGranularity, 0);
    }
}
