/*
 * Key with Korean and English texts; lookupText picks one by language.
 */
package app.ui;

public final class LocalizedText {
    public String key;
    public String textKo;
    public String textEn;
}
