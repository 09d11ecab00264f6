/*
 * Groups fixed integer identifiers into shared static arrays that callers read by position. The
 * class is abstract and holds only static fields. The arrays themselves are mutable, so writing an
 * element changes it for every reader.
 */
package app.res;

public abstract class ResourceIds {
	public static final int[] colorStateListItem = new int[] { 16843173, 16843551, 2130837543 };
	public static final int[] styleable2 = new int[] { 2130837636, 2130837637, 2130837638, 2130837639, 2130837640,
			2130837641 };
	public static final int[] styleable3 = new int[] { 16844082, 16844083, 16844095, 16844143, 16844144, 2130837634,
			2130837642, 2130837643, 2130837644, 2130837826 };
	public static final int[] styleable4 = new int[] { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172,
			16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };
	public static final int[] styleable5 = new int[] { 16843173, 16844052 };
}
