package app.menu;

import app.beldenix.FontRequest;

/**
 * Links a font request to a range given by start and end indexes.
 */
public final class MenuEntry implements MenuNode {
	public final FontRequest target;
	public final int startIndex;
	public final int endIndex;
	public MenuEntry(FontRequest target, int startIndex, int endIndex) {
		this.target = target;
		this.startIndex = startIndex;
		this.endIndex = endIndex;
	}
}
