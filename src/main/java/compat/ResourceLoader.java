/*
 * Resolves a ColorStateList by resource id. From API 23 it asks the Context directly. Below that
 * it checks a per-Context cache whose entries count only while the Context's Configuration equals
 * the one stored with them. On a miss it resolves the resource, parses non-colour values as XML
 * through FileUtils.parseColorStateList and caches the result. Anything left unparsed falls back
 * to Resources.getColorStateList, and every cache access holds cacheLock.
 */
package compat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.util.Xml;

import app.util.FileUtils;

import java.util.WeakHashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class ResourceLoader {

    /**
     * Keeps one reusable TypedValue per thread, so repeated lookups avoid allocating a new one.
     */
    public final static ThreadLocal typedValueHolder = new ThreadLocal();
    /**
     * Weak keys let a discarded Context's SparseArray of id to ColorStateCacheEntry be collected.
     * WeakHashMap itself is unsynchronized, which is why every access goes through cacheLock.
     */
    public final static WeakHashMap colorStateCache = new WeakHashMap(0);
    public final static Object cacheLock = new Object();
    private final static String LOG_TAG = "AppCompatResources";

    public static void cacheColorStateList(Context ctx, 
        int cl_id, ColorStateList stateList) {
        synchronized(ResourceLoader.cacheLock) {
            SparseArray colorStateCache = (SparseArray) ResourceLoader.colorStateCache.get(ctx);
            if(colorStateCache == null) {
                colorStateCache = new SparseArray();
                ResourceLoader.colorStateCache.put(ctx, colorStateCache);
            }
            // SparseArray.append falls back to put when cl_id is not above the largest stored key,
            // so a repeated id replaces its entry.
            colorStateCache.append(cl_id, new ColorStateCacheEntry(stateList, ctx.getResources().getConfiguration()));
        }
    }

    public static ColorStateList getCachedColorStateList(Context ctx, int cl_id) {
        Object lock;
        Resources resources;
        ColorStateList stateList;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ctx.getColorStateList(cl_id);
        } else {
            lock = ResourceLoader.cacheLock;
            synchronized(lock) {
                SparseArray colorStateCache = (SparseArray) ResourceLoader.colorStateCache.get(ctx);
                if(colorStateCache != null && colorStateCache.size() > 0) {
                    ColorStateCacheEntry entry = (ColorStateCacheEntry)colorStateCache.get(cl_id);
                    if(entry != null) {
                        // A changed Configuration, for example after rotation, drops the entry so
                        // the list is resolved again for the current state.
                        if(entry.configuration.equals(ctx.getResources().getConfiguration())){
                            stateList = entry.colorStateList;
                        } else {
                            colorStateCache.remove(cl_id);
                            stateList = null;
                        }
                    } else {
                        stateList = null;
                    }
                } else { 
                    stateList = null;
                }
            }
            if(stateList != null) {
                return stateList;
            }
            resources = ctx.getResources();
            TypedValue value = (TypedValue)ResourceLoader.typedValueHolder.get();
            if(value == null) {
                value = new TypedValue();
                ResourceLoader.typedValueHolder.set(value);
            }
            // With resolveRefs true, references are followed, so value.type is the type of the
            // final value.
            resources.getValue(cl_id, value, true);
            // A literal colour leaves stateList null. The framework fallback at the end then
            // builds the list, and that result is not cached.
            if(value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT){
                stateList = null;
            } else {
                Resources resources1 = ctx.getResources();
                XmlResourceParser xmlPullParser = resources1.getXml(cl_id);
				Resources.Theme theme;
                try {
                    theme = ctx.getTheme();
                    AttributeSet attributeSet = Xml.asAttributeSet(xmlPullParser);
					
                    int type;
                    // Skips ahead to the root element. A document with no start tag throws, which
                    // the catch below logs.
                    do {
                        type = xmlPullParser.next();
                    } while(type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT);
                    if(type == XmlPullParser.START_TAG) {
                        stateList = FileUtils.parseColorStateList(
                            resources1, xmlPullParser, attributeSet, theme);
                    } else {
                        throw new XmlPullParserException("No start tag found");
                    }
                } catch (Exception e) {
                    Log.e(ResourceLoader.LOG_TAG, "Failed to inflate ColorStateList, leaving it to the framework", e);
                } finally {
                    // The parser is closed whether parsing succeeded, failed or threw.
                    xmlPullParser.close();
                }
            }
            if(stateList != null) {
                cacheColorStateList(ctx, cl_id, stateList);
                return stateList;
            }
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return ctx.getColorStateList(cl_id);
            }
            return ctx.getResources().getColorStateList(cl_id);
        }
    }

}
