/*
 * Builds an indexed list in which each section is a header row followed by its lecture rows.
 * setItems clears the old data, may sort the maps by name, and writes each map's section tag under
 * "header". On a tag's first appearance it registers the tag with headerAdapter and
 * sectionPositions, then hands each map to a per-tag LectureAdapter kept in the insertion-ordered
 * sections map. The list sees a flat sequence where each section takes one header position plus
 * its row count, and getView, getItem and getItemViewType walk the sections in order to map a flat
 * position to a header or a child row. Mode 8 puts every item into one untagged section whose
 * header is squeezed to one pixel.
 */
package app.lecture.list;

import app.core.AppConstants;
import app.core.BaseActivity;
import app.hybrid.CourseListAdapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kr.co.rennovel.common.R;
import kr.co.rennovel.lib.view.IndexView;

public final class IndexedSectionAdapter extends BaseAdapter implements SectionIndexer {

	/**
	 * Maps each tag to its LectureAdapter. Insertion order is the display order and must match the
	 * order of tags in headerAdapter, because getView fetches each header by counting the sections
	 * it has passed.
	 */
	public final LinkedHashMap sections;
    public final CourseListAdapter headerAdapter;
    public final BaseActivity context;
    /**
     * The list's section index refers to this array, both in getSections and in
     * getPositionForSection.
     */
    public String[] sectionLabels;     // section labels to show
    /**
     * Maps each tag to the index, within the list given to setItems, of the first item carrying
     * that tag; header rows are not counted.
     */
    public final HashMap sectionPositions;   // conversion from selected group to position
    
    /**
     * Holds one entry per Hangul leading consonant in Unicode order, with the double consonants
     * folded into their plain forms (index 1 gives ㄱ, index 4 gives ㄷ), so its 19 entries cover
     * every syllable.
     */
    public final String[] initials;   // korean supported
    /**
     * Always the Korean labels, even when sectionLabels switches to English; indexOfChar reads
     * this array for the sort.
     */
    public final String[] indexLabels = IndexView.KOREAN_LABELS;

    public final String lang = AppConstants.language;
    public int mode = 0;	// 8 : 헤더 없는 강의리스트
    
    public IndexedSectionAdapter(
    		BaseActivity context) {
        sections = new LinkedHashMap();
        initials = new String[] {"ㄱ","ㄱ","ㄴ","ㄷ","ㄷ","ㄹ","ㅁ","ㅂ","ㅂ","ㅅ","ㅅ","ㅇ","ㅈ","ㅈ","ㅊ","ㅋ","ㅌ","ㅍ","ㅎ"};
        sectionLabels = IndexView.KOREAN_LABELS;
        this.context = context;

        // Holds one header entry per tag, in order of first appearance; getView asks it for a
        // header view by section number.
        headerAdapter = new CourseListAdapter(context, R.layout.fragment_list_item);
        headerAdapter.activityRef = context;
        headerAdapter.layoutResId = R.layout.fragment_list_item;
        sectionPositions = new HashMap();
        
        if (lang.equals("en")) sectionLabels = IndexView.ENGLISH_LABELS;
    }

    /**
     * Returns the place of the character's group in indexLabels, or -1 when that label is absent,
     * as List.indexOf does. Syllables come in blocks of 588 (21 vowels times 28 finals) per
     * leading consonant, so 나 (45208) gives (45208 - 44032) / 588 = 2, which maps to ㄴ.
     */
    public int indexOfChar(char ch) {
    	int position = 0;
    	
    	int uni = 0;
    	
    	if (ch >= 44032 && ch <= 55203) {   // 가 ~ 힣
    		uni = (ch - 44032) / 588;
    		String index = String.valueOf(initials[uni]);
    		position = Arrays.asList(indexLabels).indexOf(index);
    	}
    	else if (ch >= 97 && ch <= 122) {   // a-z
    		// Only lowercase a to z are matched, so callers lower-case the character first.
    		position = Arrays.asList(indexLabels).indexOf("a-z");
    	}
    	else {   // 그 외 문자
    		position = Arrays.asList(indexLabels).indexOf("#");
    	}
    	
    	return position;
    }
    
    /**
     * arrayList must hold mutable maps with a non-empty "name", because each map's first character
     * is read and its tag is written back under "header". Everything from an earlier call is
     * discarded first.
     */
    public void setItems(
	    	List arrayList, 
	    	int mode) {

		String sectionTag = null;		// 섹션 태그
        int index = 0;
        
    	final CourseListAdapter adapter = headerAdapter;
    	// (중요) 실제 디스플레이 되는 객체 리스트뷰에 저장된 객체 삭제
    	adapter.clear();
    	// 이전 데이터 삭제
        sections.clear();
        sectionPositions.clear();
        // Set before the loop because addToSection reads mode to choose each new section's row
        // layout.
        this.mode = mode;
        
    	// Mode 8 skips sorting and tagging: every map gets a null tag, so one section holds all
    	// items and its header is recorded at index 0.
    	if (mode == 8) {
	    	for (Map<String, String> map : (List<Map<String, String>>) arrayList) {
	    		sectionTag = null; // 섹션명 없는 경우
	    		
	    		map.put("header", sectionTag);

	    		int position = index;
	    		++index;
	    		if (adapter.getPosition(sectionTag) < 0) {
	                adapter.add(sectionTag);
	                sectionPositions.put(sectionTag, position);
	    		}

	    		addToSection(sectionTag, map);
	    	}
	    	
	        notifyDataSetChanged();
    	}
    	else {
            
            // Only the Korean build sorts, by index label group and then by name; the English
            // build keeps the given order.
            if (lang.equals("ko")) {
                Collections.sort(arrayList, new KoreanNameComparator(this));
            }
        	
        	for (Map<String, String> map : (List<Map<String, String>>) arrayList) {
	            // Lower-casing lets A and a share a tag; an empty name makes charAt throw.
	            char sectionChar = map.get("name").toLowerCase().charAt(0);
	            
				if (lang.equals("en")) {	// 영어판
					// Letters are paired two per tag, so 'e' (101) falls in 101 to 102 and gets
					// "e-f". Any Hangul syllable gets the single ㄱ-ㅎ tag, and every other
					// character gets "#".
					if(sectionChar >= 44032 && sectionChar <= 55203) sectionTag = "\u3131-\u314e";	// 한글명
					else if (sectionChar >= 97 && sectionChar < 99) sectionTag = "a-b";
					else if (sectionChar >= 99 && sectionChar < 101) sectionTag = "c-d";
					else if (sectionChar >= 101 && sectionChar < 103) sectionTag = "e-f";
					else if (sectionChar >= 103 && sectionChar < 105) sectionTag = "g-h";
					else if (sectionChar >= 105 && sectionChar < 107) sectionTag = "i-j";
					else if (sectionChar >= 107 && sectionChar < 109) sectionTag = "k-l";
					else if (sectionChar >= 109 && sectionChar < 111) sectionTag = "m-n";
					else if (sectionChar >= 111 && sectionChar < 113) sectionTag = "o-p";
					else if (sectionChar >= 113 && sectionChar < 115) sectionTag = "q-r";
					else if (sectionChar >= 115 && sectionChar < 117) sectionTag = "s-t";
					else if (sectionChar >= 117 && sectionChar < 119) sectionTag = "u-v";
					else if (sectionChar >= 119 && sectionChar < 121) sectionTag = "w-x";
					else if (sectionChar >= 121 && sectionChar <= 122) sectionTag = "y-z";
					else sectionTag = "#";	// #
				}
				else {	// 한국어판
					// Uses the same 588-per-consonant arithmetic as indexOfChar, but here the tag
					// is the consonant itself.
					if(sectionChar >= 44032 && sectionChar <= 55203) {
						int uni = (sectionChar - 44032) / 588;
						sectionTag = String.valueOf(initials[uni]);
					}
					else if (sectionChar >= 97 && sectionChar <= 122) {
						sectionTag = "a-z";
					}
					else sectionTag = "#";
				}
	       
	            map.put("header", sectionTag);
	
	            int position = index;
	            ++index;
	            
	            // Only the first item with a tag records a header and a start index; later items
	            // with that tag just join its section.
	            if (adapter.getPosition(sectionTag) < 0) {
	                adapter.add(sectionTag);
	                sectionPositions.put(sectionTag, position);
	            }
	            
	            addToSection(sectionTag, map);
        	}
        	
            notifyDataSetChanged();
    	}
    }

    /**
     * Creates the section's LectureAdapter on first use; mode 8 rows use the enroll-active layout,
     * the others the plain course layout.
     */
    public void addToSection(String section, Map map) {
        if (sections.containsKey(section)) {
        	((LectureAdapter) sections.get(section)).add(map);
        } else {
        	LectureAdapter itemAdapter;
        	
        	if (mode == 8) {
        		itemAdapter = new LectureAdapter(context, R.layout.fragment_list_item_course_enroll_active);
        	}
        	else {
        		itemAdapter = new LectureAdapter(context, R.layout.fragment_list_item_course);
        	}
        			
            itemAdapter.add(map);
            sections.put(section, itemAdapter);
        }
    }
    
    /**
     * Header rows are type 0, and each section's row types are shifted by the type counts of the
     * sections before it. With one type per child adapter, the rows of section k (counting from 0)
     * get type k + 1. A position past the end gives -1.
     */
    @Override
    public int getItemViewType(int position) {
        int type = 1;
        
        for (Object section : this.sections.keySet()) {
            Adapter adapter = (Adapter) sections.get(section);
            int size = adapter.getCount() + 1;
            
            // check if position inside this section
            if (position == 0) return 0;
            if (position < size) return type + adapter.getItemViewType(position - 1);
            
            // otherwise jump into next section
            position -= size;
            type += adapter.getViewTypeCount();
        }
        
        return -1;
    }
    
    @Override
    public int getViewTypeCount() {
        // One type for the headers and one for each section's rows; there are never more sections
        // than labels, so the count already holds when the list takes the adapter, before any data.
        return 1 + sectionLabels.length;
    }
    
    @Override
    public boolean isEnabled(int position) {
        // Header rows are not clickable.
        return (getItemViewType(position) != 0);
    }
    
    /**
     * Each section counts its rows plus one header, so sections of 3 and 2 items give 7.
     */
    @Override
    public int getCount() {
        int total = 0;
        
        for (Object adapter : this.sections.values()) {
            total += ((Adapter)adapter).getCount() + 1; // add one for header
        }
        
        return total;
    }
    
    /**
     * Headers resolve to their tag (null in mode 8), and rows resolve to the child adapter's map.
     */
    @Override
    public Object getItem(int position) {
        for (Object section : sections.keySet()) {
            Adapter adapter = (Adapter) sections.get(section);
            int size = adapter.getCount() + 1;
            
            // check if position inside this section
            if (position == 0) return section;
            
            if (position < size) return adapter.getItem(position - 1);
            
            // otherwise jump into next section
            position -= size;
        }
        
        return null;
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getPositionForSection(int section) {
        // Example: if ㄱ holds items 0 to 2 and ㄴ starts at item 3, ㄴ is second in headerAdapter,
        // so the result is 3 + 1 = 4. That puts header ㄱ at 0, its rows at 1 to 3 and header ㄴ at
        // 4.
        if (sectionPositions.get(sectionLabels[section]) == null) {
            return -1;
        }
        // Adding the section's own place among the headers accounts for one header row per earlier
        // section. A label that has no section gives -1.
        return ((Integer) sectionPositions.get(sectionLabels[section])) + headerAdapter.getPosition(sectionLabels[section]);
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        return sectionLabels;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Walks the sections as getItem does, and sectionnum counts the sections passed, which is
        // the header's index in headerAdapter. With sections of 3 and 2 items, position 4 skips
        // the first section (size 4) and becomes the second header, while position 5 is that
        // section's first row.
        int sectionnum = 0;
        
        for (Object section : sections.keySet()) {
            Adapter adapter = (Adapter) sections.get(section);
            int size = adapter.getCount() + 1;
            
            if (position == 0) {
            	if (mode == 8) {	// 헤더 보이지 않게 한다 (높이 1)
        			convertView = headerAdapter.getView(sectionnum, convertView, parent);
        			// The header view's layout params are shrunk rather than removed, so the
        			// header still takes one list position and the flat positions stay aligned.
        			ViewGroup.LayoutParams lp = convertView.getLayoutParams();
        			lp.height = 1;
        			convertView.setLayoutParams(lp);
        			return convertView;
            	}
            	else {
            		return headerAdapter.getView(sectionnum, convertView, parent);
            	}
            }
            
             if (position < size) return adapter.getView(position - 1, convertView, parent);
            
            // otherwise jump into next section
            position -= size;
            ++sectionnum;
        }
        
        return null;
    }

}
