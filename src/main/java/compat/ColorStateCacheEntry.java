/*
 * Immutable pair of a ColorStateList and the Configuration it was resolved under, so
 * ResourceLoader can tell when the entry is stale.
 */
package compat;

import android.content.res.ColorStateList;
import android.content.res.Configuration;

final public class ColorStateCacheEntry {

    public final ColorStateList colorStateList;
    public final Configuration configuration;

    public ColorStateCacheEntry(ColorStateList stateList, Configuration config) {
        this.colorStateList = stateList;
        this.configuration = config;
    }
}
