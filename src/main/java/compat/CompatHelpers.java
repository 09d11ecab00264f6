/*
 * Static wrappers that forward their arguments unchanged to StaticLayout.Builder and Drawable
 * methods, which the platform provides from API 23. obtainLayoutBuilder always starts at index 0,
 * so end is an exclusive offset that must not exceed the text's length.
 */
package compat;

import android.graphics.drawable.Drawable;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;

public abstract class CompatHelpers {

    public static StaticLayout.Builder obtainLayoutBuilder(CharSequence text, int end, TextPaint paint, int width) {
        return StaticLayout.Builder.obtain(text, 0, end, paint, width);
    }

    public static void setDrawableLayoutDirection(Drawable drawable, int direction) {
        drawable.setLayoutDirection(direction);
    }

    public static void setBuilderMaxLines(StaticLayout.Builder builder, int maxLines) {
        builder.setMaxLines(maxLines);
    }

    public static void setBuilderTextDirection(StaticLayout.Builder builder, TextDirectionHeuristic heuristic) {
        builder.setTextDirection(heuristic);
    }

}
