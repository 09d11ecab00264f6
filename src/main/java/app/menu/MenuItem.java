/*
 * Immutable record of a title, id, enabled state, url, sort order and flags; each public final
 * field is set once by the constructor and never changes.
 */
package app.menu;

public final class MenuItem {
	public final String title;
	public final int id;
	public final boolean enabled;
	public final String url;
	public final int sortOrder;
	public final int flags;

	public MenuItem(String title, int id, boolean enabled, String url, int sortOrder, int flags) {
		this.title = title;
		this.id = id;
		this.enabled = enabled;
		this.url = url;
		this.sortOrder = sortOrder;
		this.flags = flags;
	}
}
