package app.ui;

/**
 * Code with Korean and English text, with no validation of either field.
 */
public final class ExtraInfo {
    public String code;
    public String textKo;
    public String textEn;
}
