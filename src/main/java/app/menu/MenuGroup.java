package app.menu;

/**
 * Groups menu items in a fixed array; the array is kept as passed.
 */
public final class MenuGroup implements MenuNode {
	public final MenuItem2[] items;
	public MenuGroup(MenuItem2[] items) {
		this.items = items;
	}
}
