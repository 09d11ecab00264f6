package app.ui;

/**
 * Item entry whose texts are picked by the current language in DialogHandler.
 */
public final class ItemInfo {
    public int index;
    public String code;
    public String extra;
    public String textKo;
    public String textEn;
    public String url;
}
