package listener;

/**
 * 검색 실행 리스너 (SearchView, SearchViewSub)
 */
public interface SearchActionListener {
	/**
	 * @param index 검색 조건
	 * @param keyword 검색어
	 */
	void onSearch(int index, String keyword);
}
