/*
 * Orders item maps for the Korean sort by the index group of each name's first character, then by
 * the full name. A three-digit prefix from indexOfChar does the grouping, so with ㄱ at 1 and ㄴ at
 * 2, "001강의" sorts before "002나비".
 */
package app.lecture.list;

import java.util.Comparator;
import java.util.Map;

public final class KoreanNameComparator implements Comparator {
    public final IndexedSectionAdapter indexer;
    
    public KoreanNameComparator(IndexedSectionAdapter indexer) {
    	this.indexer = indexer;
    }

    @Override
    public int compare(Object o1, Object o2) {
        String name1 = (String) ((Map) o1).get("name");
        String name2 = (String) ((Map) o2).get("name");
        char c1 = name1.toLowerCase().charAt(0);
        char c2 = name2.toLowerCase().charAt(0);
        int pos1 = indexer.indexOfChar(c1);
        int pos2 = indexer.indexOfChar(c2);
        
        // The prefix comes from the lower-cased character, but the name after it keeps its case.
        String element1 = String.format("%03d", pos1) + name1;
        String element2 = String.format("%03d", pos2) + name2;
        
        return element1.compareTo(element2);
    }
}
