/*
 * Holds constant id tables as public static int arrays. Within every array the values rise
 * strictly, with the values below 17 million ahead of the ones above two billion wherever both
 * occur. Several ids appear in more than one table. final fixes only the array references, so any
 * code can still overwrite single elements, and every reader of that table would see the change.
 */
package styleables;

public abstract class StyleableIds {

    /**
     * 29 entries, all above two billion. 2130837553, 2130837554, 2130837647, 2130837780 and
     * 2130837817 also appear in buttonStyleIds, and ten more appear in listStyleIds.
     */
    public static final int[] loadingIconIds =  {
        2130837553,
        2130837554,
        2130837555,
        2130837598,
        2130837599,
        2130837600,
        2130837601,
        2130837602,
        2130837603,
        2130837605,
        2130837610,
        2130837611,
        2130837630,
        2130837647,
        2130837648,
        2130837649,
        2130837650,
        2130837651,
        2130837656,
        2130837659,
        2130837728,
        2130837736,
        2130837747,
        2130837750,
        2130837751,
        2130837777,
        2130837780,
        2130837808,
        2130837817
    };

    /**
     * appBarStyleIds and gradientStyleIds both begin with 16842931.
     */
    public static final int[] appBarStyleIds = { 16842931 };
    public static final int[] themeStyleIds = { 16843071 };
    public static final int[] buttonStyleIds = { 2130837553, 2130837554, 2130837579, 2130837647, 2130837780, 2130837817 };
    public static final int[] textStyleIds = { 16843033, 2130837773, 2130837806, 2130837807 };
    public static final int[] layoutStyleIds = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    /**
     * 21 entries. The last four, 2130837635, 2130837643, 2130837786 and 2130837797, are also the
     * last four of spinnerStyleIds.
     */
    public static final int[] seekBarStyleIds = { 16842804, 2130837548, 2130837549, 2130837550, 2130837551, 2130837552, 2130837615, 2130837616, 2130837617, 2130837618, 2130837620, 2130837621, 2130837622, 2130837623, 2130837633, 2130837635, 2130837643, 2130837660, 2130837712, 2130837786, 2130837797 };
    public static final int[] checkableStyleIds = { 2130837542 };
    public static final int[] progressStyleIds = { 16842927, 16842948, 16843046, 16843047, 16843048, 2130837611, 2130837613, 2130837731, 2130837765 };
    public static final int[] gradientStyleIds = { 16842931, 16842996, 16842997, 16843137 };
    public static final int[] fontIds = { 16843436, 16843437 };
    public static final int[] dialogStyleIds = { 16842766, 16842960, 16843156, 16843230, 16843231, 16843232 };
    public static final int[] popupStyleIds = { 16843126, 16843465, 2130837738 };
    public static final int[] dividerIds = { 2130837739, 2130837742 };
    /**
     * 23 entries, thirteen below 17 million followed by ten above two billion.
     */
    public static final int[] pickerStyleIds = { 16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130837517, 2130837535, 2130837536, 2130837544, 2130837597, 2130837652, 2130837653, 2130837737, 2130837764, 2130837822 };
    public static final int[] tabStyleIds = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130837749, 2130837775 };
    public static final int[] toolbarStyleIds = {16842970, 16843039, 16843296, 16843364, 2130837578, 2130837593, 2130837606, 2130837646, 2130837654, 2130837661, 2130837752, 2130837753, 2130837758, 2130837759, 2130837776, 2130837781, 2130837828};
    public static final int[] spinnerStyleIds = { 16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130837635, 2130837643, 2130837786, 2130837797 };
    public static final int[] switchStyleIds = { 16842964, 2130837556, 2130837557 };
    /**
     * 30 entries, the longest table here. It ends with the nine consecutive values 2130837808 to
     * 2130837816.
     */
    public static final int[] listStyleIds = {16842927, 16843072, 2130837568, 2130837580, 2130837581, 2130837598, 2130837599, 2130837600, 2130837601, 2130837602, 2130837603, 2130837728, 2130837729, 2130837730, 2130837732, 2130837734, 2130837735, 2130837747, 2130837777, 2130837778, 2130837779, 2130837808, 2130837809, 2130837810, 2130837811, 2130837812, 2130837813, 2130837814, 2130837815, 2130837816};
    public static final int[] menuStyleIds = { 16842960, 16842994, 16842995 };
}
