/*
 * Builds a dimmed overlay over the whole window and attaches it. It holds a centred panel with a
 * language-specific background, a close button, a looping three-frame loading animation and a
 * status line. Every size and margin is a design-unit value multiplied by scaleX or scaleY, so
 * those act as pixels per unit. show builds the whole view tree, adds rootLayout to windowManager,
 * and only then gives the close button a ButtonClickListener holding this overlay.
 */
package app.quavifen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.hybrid.ButtonClickListener;
import listener.AnimationStarter;

/**
 * Modal loading overlay added directly to a WindowManager. context, client, windowManager,
 * layoutParams, scaleX and scaleY must be set before show.
 */
public final class OverlayWindow {

    public Context context;
    public QuaviFenClient client;

    public WindowManager windowManager;
    public RelativeLayout rootLayout;
    public RelativeLayout contentLayout;

    public ImageView backgroundImage;
    public ImageView closeButton;
    public ImageView loadingIndicator;
    public TextView statusText;

    public android.view.WindowManager.LayoutParams layoutParams;
    public int scaleX;
    public int scaleY;
    /**
     * show resets this to false. Nothing in this class sets it to true.
     */
    public boolean released;

    /**
     * Each call builds a fresh tree and adds it. A previously shown rootLayout is not removed
     * here, and the field then refers only to the newest one.
     */
    public final void show() {
        this.released = false;
        final Context ctx = this.context;
        this.rootLayout = new RelativeLayout(ctx);
        // ARGB black with alpha 0x96 (150 of 255) dims whatever is underneath while leaving it
        // faintly visible.
        this.rootLayout.setBackgroundColor(0x96000000);
        this.contentLayout = new RelativeLayout(ctx);
        // The panel is 276x179 units and the background 260x163. With both centred, the image sits
        // (276-260)/2 = 8 units in from each side.
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
            this.scaleX*276, this.scaleY*179
        );
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.rootLayout.addView(this.contentLayout, rlp);
        this.backgroundImage = new ImageView(ctx);
        // A missing asset only logs, and the overlay is still built with an empty image. The file
        // name follows client.language, e.g. "bg_quavifen_en.png" for "en".
        try {
            // A null language yields "bg_quavifen_null.png", which goes down the same
            // logged-failure path if no such asset exists.
            String path = "bg_quavifen_" + this.client.language + ".png";
            Bitmap bg = BitmapLoader.loadBitmap(ctx.getAssets(), path);
            this.backgroundImage.setImageBitmap(bg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        rlp = new RelativeLayout.LayoutParams(this.scaleX*260, this.scaleY*163);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.backgroundImage.setLayoutParams(rlp);
        this.contentLayout.addView(this.backgroundImage);
        this.closeButton = new ImageView(ctx);
        try {
            Bitmap icon = BitmapLoader.loadBitmap(
                ctx.getAssets(), "btn_quavifen_close.png"
            );
            this.closeButton.setImageBitmap(icon);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The 36x36 button has only a right-align rule, so it sits in the panel's top-right corner
        // and overlaps the background image's 8-unit inset.
        rlp = new RelativeLayout.LayoutParams(this.scaleX*36, this.scaleY*36);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        this.closeButton.setLayoutParams(rlp);
        this.contentLayout.addView(this.closeButton);
        this.loadingIndicator = new ImageView(ctx);
        final AnimationDrawable loadingAnimation = new AnimationDrawable();
        // All three bitmaps load before any frame is added. If one fails, the animation ends up
        // with no frames and the indicator shows nothing.
        try {
            Bitmap iconA = BitmapLoader.loadBitmap(
                ctx.getAssets(), "icon_quavifen_loading01.png"
            );
            Bitmap iconB = BitmapLoader.loadBitmap(
                ctx.getAssets(), "icon_quavifen_loading02.png"
            );
            Bitmap iconC = BitmapLoader.loadBitmap(
                ctx.getAssets(), "icon_quavifen_loading03.png"
            );
            BitmapDrawable framesA = new BitmapDrawable(iconA);
            BitmapDrawable framesB = new BitmapDrawable(iconB);
            BitmapDrawable framesC = new BitmapDrawable(iconC);
            // At 500 ms per frame one cycle takes 1.5 s, and setOneShot(false) repeats it
            // indefinitely.
            loadingAnimation.addFrame(framesA, 500);
            loadingAnimation.addFrame(framesB, 500);
            loadingAnimation.addFrame(framesC, 500);
            loadingAnimation.setOneShot(false);
        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
        }
        rlp = new RelativeLayout.LayoutParams(this.scaleX*211, this.scaleY*16);
        rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The indicator spans units 62 to 78 from the panel top. The status text below starts at
        // 82, leaving a 4-unit gap.
        rlp.topMargin = this.scaleY*62;
        rlp.rightMargin = this.scaleX*8;
        this.loadingIndicator.setLayoutParams(rlp);
        this.loadingIndicator.setImageDrawable(loadingAnimation);
        this.loadingIndicator.invalidate();
        // The animation is started once the view is attached and laid out
        AnimationStarter starter = new AnimationStarter(2);
        starter.animation = loadingAnimation;
        this.loadingIndicator.post(starter);
        contentLayout.addView(this.loadingIndicator);
        rlp = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rlp.topMargin = this.scaleY*82;
        rlp.rightMargin = this.scaleX*8;
        this.statusText = new TextView(ctx);
        // COMPLEX_UNIT_PX makes the size 12 raw pixels per scaleX. The text therefore scales with
        // the layout factor rather than the system font scale.
        this.statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12*this.scaleX);
        this.statusText.setTextColor(0xFF888888);
        this.statusText.setText("Conntect QuaviFen...");
        this.contentLayout.addView(this.statusText, rlp);
        // Attaching makes the overlay visible. released stays false here.
        this.windowManager.addView(this.rootLayout, this.layoutParams);
        this.closeButton.setOnClickListener(
            new ButtonClickListener(7, this)
        );
    }
}
