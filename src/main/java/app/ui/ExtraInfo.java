/*
 * Key paired with Korean and English texts in public, mutable fields.
 */
package app.ui;

public final class ExtraInfo {
    public String key;
    public String textKo;
    public String textEn;
}
