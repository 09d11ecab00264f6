/*
 * Binds configured images to views. applyImage looks up an entry, getDrawable builds a drawable by
 * the entry's type, and loadBitmap reads each bitmap from the source chosen by the global images
 * mode. getDrawable caches its result in owner, so owner must be null before the first call. The
 * same class also repeats a course save as a QuaviFen listener. releaseThread quits a
 * HandlerThread once no message 1 is waiting.
 */
package app.beldenix;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.util.Set;

import app.core.AppConstants;
import R.NotifyDialog;
import app.image.BitmapLoader;
import app.login.DatabaseHelper;
import app.model.CourseItem;
import app.quavifen.QuaviFenListener;
import app.ui.ItemInfo;
import listener.AnimationStarter;

import kr.co.rennovel.common.activity.beldenix.BeldenixActivityTab1;

/**
 * The four Object fields mean different things depending on which method is used: image binding,
 * QuaviFen save retry, KeyValueArrays access, or a handler thread.
 */
public final class ImageLoader implements QuaviFenListener {
    /**
     * Null until getDrawable stores the built drawable. As a listener it holds the
     * BeldenixActivityTab1.
     */
    public Object owner;
    /**
     * A Context for image binding, the CourseItem for a save retry, or the lock object for
     * releaseThread.
     */
    public Object context;
    /**
     * The target View, the first save string, or the HandlerThread to quit.
     */
    public Object view;
    /**
     * The ItemInfo entry, the second save string, or the Handler checked for message 1.
     */
    public Object config;

    public ImageLoader() {
    }

    /**
     * Fills a fresh loader with the context, view and settings entry for imageKey, then binds the
     * resulting drawable to view by the entry's type.
     */
    public static void applyImage(Context context, View view, String imageKey) {
        // If no entry matches, info is null. The failure at info.type is caught below, and the
        // view is still invalidated.
        ItemInfo info = AppConstants.images.findEntry(imageKey);
        ImageLoader loader = new ImageLoader();
        // A null owner makes getDrawable build a new drawable instead of returning a cached one.
        loader.owner = null;
        loader.context = context;
        loader.view = view;
        loader.config = info;
        
        ViewGroup.LayoutParams params = null;
        // Cleared first, so types that set only image content leave no earlier background behind.
        view.setBackgroundDrawable(null);
        
        if (view.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            params = (FrameLayout.LayoutParams) view.getLayoutParams();
            if (params == null) {
                FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params = fl;
            }
        } else if (view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            params = (LinearLayout.LayoutParams) view.getLayoutParams();
            if (params == null) {
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params = ll;
            }
        } else if (view.getLayoutParams() instanceof ViewGroup.LayoutParams) {
            params = view.getLayoutParams();
        }

        // Existing params are put back on the view unchanged; a view with no params keeps none.
        if (params != null) {
            view.setLayoutParams(params);
        }
        
        try {
            // Type 0 on a non-ImageView falls through to the last branch and becomes the
            // background. Type 1 always does. Types 3 and 7 set nothing here because getDrawable
            // either made nothing or already set the background colour.
            int idx = info.type;
            Drawable drawable = loader.getDrawable();
            if (idx == 0 && (view instanceof ImageView)) {
                ((ImageView) view).setImageDrawable(drawable);
            } else if (idx == 2) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageDrawable(drawable);
                } else if (view instanceof Button) {
                    ((Button) view).setBackgroundDrawable(drawable);
                } else {
                    view.setBackgroundDrawable(drawable);
                }
            } else if (idx == 4) {
                ((ImageView) view).setImageDrawable(drawable);
                // Type 4 relies on getDrawable having returned an AnimationDrawable. Starting it
                // is posted to the view's queue instead of run during this call.
                AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                AnimationStarter starter = new AnimationStarter(1);
                starter.animation = animationDrawable;
                ((ImageView) view).post(starter);
            } else if (idx == 5 || idx == 6) {
                Animation anim;
                if (idx == 5) {
                     // TranslateAnimation uses absolute pixel deltas by default. Type 5 jitters 2
                     // px sideways and type 6 jitters 2 px down, each cycle lasting 200 ms and
                     // repeating without end.
                     anim = new TranslateAnimation(0.0f, 2.0f, 0.0f, 0.0f);
                } else {
                     anim = new TranslateAnimation(0.0f, 0.0f, 0.0f, 2.0f);
                }
                anim.setDuration(200L);
                anim.setRepeatCount(Animation.INFINITE);
                // With absolute deltas the 10-pixel sizes passed here do not change the movement.
                anim.initialize(10, 10, 10, 10);
                ((ImageView) view).startAnimation(anim);
                ((ImageView) view).setImageDrawable(drawable);
            } else if (idx != 3 && idx != 7) {
                view.setBackgroundDrawable(drawable);
            }
        } catch (Exception e) {
            // A missing image, a bad colour or a wrong view class is only printed, and the view
            // keeps its cleared background.
            e.printStackTrace();
        }
        view.invalidate();
    }

    /**
     * Returns true for the same reference. Otherwise both must be Sets of equal size with s1
     * containing all of s2. {a,b} against {b,a} gives true, and {a} against a List [a] gives
     * false. A NullPointerException or ClassCastException from containsAll counts as not equal.
     */
    public static boolean setsEqual(Set<?> s1, Object o) {
        boolean equalSets = true;
        if (s1 != o) {
            if (o instanceof Set) {
                Set<?> s2 = (Set<?>) o;
                try {
                    int i = s1.size();
                    if (i == s2.size()) {
                        if (s1.containsAll(s2)) {
                            return equalSets;
                        }
                    }
                } catch (NullPointerException e1) {
                } catch (ClassCastException e2) {
                }
            }
            equalSets = false;
        }
        return equalSets;
    }

    // QuaviFenListener interface implementation
    @Override
    public void onBlocked() {
        // owner must be a BeldenixActivityTab1 here, not a KeyValueArrays.
        BeldenixActivityTab1 beldenixActivity = ((BeldenixActivityTab1)this.owner).self;
        String title = AppConstants.messages.getText("alert_title_quavifen_block");
        String message = AppConstants.messages.getText("alert_msg_quavifen_block");
        new NotifyDialog(beldenixActivity, title, message).showIfAllowed();
    }

    @Override
    public void onRetry() {
        // Retry and bypass both repeat saveBeldenix using owner, context, view and config as
        // activity, item and two strings.
        BeldenixActivityTab1.saveBeldenix((BeldenixActivityTab1)this.owner, (CourseItem)this.context, (String)this.view, (String)this.config);
    }

    @Override
    public void onBypass() {
        // Same call as onRetry; the four fields must still hold the activity, item and two
        // strings.
        BeldenixActivityTab1.saveBeldenix((BeldenixActivityTab1)this.owner, (CourseItem)this.context, (String)this.view, (String)this.config);
    }

    public Bitmap loadBitmap(Context context, String assetPath) throws Exception {
        Bitmap bitmap = null;
        // Mode 1 reads assets and mode 3 reads external storage root plus path. Mode 4 treats the
        // path as a URL. Mode 2 reads the app files dir, so "image/a.png" becomes filesDir +
        // "/resource/image/a.png". Any other mode looks up a drawable resource by name.
        int settingsMode = AppConstants.images.mode;

        if (settingsMode == 1) {
            bitmap = BitmapLoader.decodeBitmap(context.getAssets().open(assetPath));
        } else if (settingsMode == 3) {
            File storage = Environment.getExternalStorageDirectory();
            bitmap = BitmapLoader.decodeBitmap(new FileInputStream(storage.getAbsolutePath() + File.separator + assetPath));
        } else if (settingsMode == 4) {
            bitmap = BitmapLoader.decodeBitmap(new URL(assetPath).openStream());
        } else if (settingsMode == 2) {
            String resourcePath = "/resource/" + assetPath;
            bitmap = BitmapLoader.decodeBitmap(new FileInputStream(context.getFilesDir().getAbsolutePath() + resourcePath));
        } else {
            DatabaseHelper databaseHelper = new DatabaseHelper(context);
            // The name is resolved through this.context rather than the parameter. getIdentifier
            // returns 0 when nothing matches, which leads to the exception naming the entry code
            // and path.
            int drawableId = ((Context)this.context).getResources().getIdentifier(assetPath, "drawable", databaseHelper.getPackageName());
            if (drawableId > 0) {
                Resources resources = context.getResources();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = BitmapLoader.pixelConfig;
                bitmap = BitmapFactory.decodeResource(resources, drawableId, options);
            } else {
                ItemInfo entry = (ItemInfo) this.config;
                throw new Exception("Res NotFoundException : [Image id : " + entry.code + ", path : " + assetPath + "]");
            }
        }

        return bitmap;
    }

    public Drawable getDrawable() throws Exception {
        // Builds only while owner is null; later calls return the cached drawable without touching
        // the view.
        if (this.owner == null) {
            ItemInfo settingsInfo = (ItemInfo) this.config;
            int tagValue = settingsInfo.type;
 
            String description = "";
            // The voice description is looked up again under the entry's code; with no match the
            // content description is set to an empty string.
            ItemInfo imageInfo = AppConstants.images.findEntry(settingsInfo.code);
            if (imageInfo != null) {
                // With language "en" the description comes from voiceEn, otherwise from voiceKo; with no
                // entry it stays empty.
                description = AppConstants.language.equals("en") ? imageInfo.voiceEn : imageInfo.voiceKo;
            }

            View view = (View) this.view;
            view.setContentDescription(description);

            Context context = (Context) this.context;

            if (tagValue == 0 || tagValue == 1) {
                // Every configured file name gets the "image/" prefix before loadBitmap adds the
                // mode's base location.
                Bitmap singleBitmap = loadBitmap(context, "image/" + AppConstants.images.getText(settingsInfo.code));
                this.owner = new BitmapDrawable(singleBitmap);
            } else if (tagValue == 2) {
                StateListDrawable stateListDrawable = new StateListDrawable();
                String[] entries1 = AppConstants.images.getTexts(settingsInfo.code);

                Bitmap normalBitmap = loadBitmap(context, "image/" + entries1[0]);
                // The first name is used only when the view is neither focused, pressed nor
                // selected. For ["n.png","p.png"], n.png is the normal image and p.png covers
                // pressed, focused and selected.
                stateListDrawable.addState(
                        new int[] {-android.R.attr.state_focused, -android.R.attr.state_pressed, -android.R.attr.state_selected},
                        new BitmapDrawable(normalBitmap));

                if (entries1.length > 1) {
                    Bitmap pressedBitmap = loadBitmap(context, "image/" + entries1[1]);
                    stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, new BitmapDrawable(pressedBitmap));
                    stateListDrawable.addState(new int[] { android.R.attr.state_focused }, new BitmapDrawable(pressedBitmap));
                    stateListDrawable.addState(new int[] { android.R.attr.state_selected }, new BitmapDrawable(pressedBitmap));
                }

                this.owner = stateListDrawable;
            } else if (tagValue == 3) {
                // 3 은 이미지를 만들지 않는다
            } else if (tagValue == 4) {
                String[] framePaths = AppConstants.images.getTexts(settingsInfo.code);
                AnimationDrawable animationDrawable = new AnimationDrawable();
                // Each frame shows for 500 ms and the sequence loops, so three names give a
                // 1.5-second cycle.
                for (int i = 0; i < framePaths.length; ++i) {
                    Bitmap frameBitmap = loadBitmap(context, "image/" + framePaths[i]);
                    animationDrawable.addFrame(new BitmapDrawable(frameBitmap), 500);
                }
                animationDrawable.setOneShot(false);
                this.owner = animationDrawable;
            } else if (tagValue == 5 || tagValue == 6) {
                Bitmap bitmap = loadBitmap(context, "image/" + AppConstants.images.getText(settingsInfo.code));
                this.owner = new BitmapDrawable(bitmap);
            } else if (tagValue == 7) {
                // Parses the text as a colour and sets it directly as the view's background. That
                // background drawable becomes the result, and Color.parseColor throws
                // IllegalArgumentException on unparsable text.
                view.setBackgroundColor(Color.parseColor(AppConstants.images.getText(settingsInfo.code)));
                this.owner = view.getBackground();
            }
        }
        // Type 3 and unlisted types store nothing, so null is returned and the next call checks
        // again.
        return (Drawable) this.owner;
    }

    public void releaseThread() {
        // Holding context's lock, quits the thread only when the Handler has no pending message 1.
        // Clearing view and config afterwards means this must not be called again until they are
        // set again.
        synchronized (this.context) {
            if (!((Handler)this.config).hasMessages(1)) {
                ((HandlerThread)this.view).quit();
                this.view = null;
                this.config = null;
            }
        }
    }
}
