package app.menu;

/**
 * Immutable menu item; every field is set once in the constructor.
 */
public final class MenuItem2 {
	public final String title;
	public final int id;
	public final boolean enabled;
	public final String url;
	public final int sortOrder;
	public final int flags;

	public MenuItem2(String title, int id, boolean enabled, String url, int sortOrder, int flags) {
		this.title = title;
		this.id = id;
		this.enabled = enabled;
		this.url = url;
		this.sortOrder = sortOrder;
		this.flags = flags;
	}
}
