/*
 * Entry with type, code, and Korean and English texts and voices.
 */
package app.ui;

public final class ItemInfo {
    public int type;
    public String code;
    public String voiceEn;
    public String textKo;
    public String textEn;
    public String voiceKo;
}
