package app.ui;

/**
 * Holds plain public fields with no checks, so any of them may be null.
 */
public final class SqliteText {
    /**
     * loadSqlite files entries under key, so a later entry with the same id replaces an earlier
     * one.
     */
    public String key;
    public String textKo;
    public String textEn;
}
