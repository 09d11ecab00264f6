package search;

/**
 * 검색 구분(과목, 학과, 교수). value는 DataLoadTask의 term, indexing{n}_yn 키의 n과 같다.
 */
public enum SearchMode {
	COURSE(0),
	MAJOR(1),
	PROF(2);

	/**
	 * value is the n in those keys, so these numbers must not change.
	 */
	public final int value;

	SearchMode(int value) {
		this.value = value;
	}
}
