package kr.co.rennovel.common.view;

import app.util.FileUtils;

import kr.co.rennovel.common.R;

import listener.SearchEditorListener;
import listener.SearchTextWatcher;
import listener.SearchTouchListener;
import listener.SearchActionListener;

import app.ui.ActionDispatcher;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import app.core.AppConstants;
import app.core.DeviceUrlBuilder;

/**
 * 단일 검색 조건용 검색 커스텀 뷰
 */
public class SearchViewSub extends RelativeLayout {
	/** 검색 조건 버튼 배열 */
	public final Button[] seqButtons = new Button[1];
	/** 선택한 버튼 알기위한 초기값 셋팅 */
	public int selectedIndex = -1;
	/** 검색 실행 리스너 */
	public SearchActionListener searchActionListener;
	/** 컨텍스트 정보 */
	public final Context context;
	
	/** 최상위 레이아웃 */
	public final View rootView;
	
	/** 검색창(테이블 레이아웃) */
	public final TableLayout container;
	/** 검색 에디트 텍스트*/
	public final EditText searchEditText;
	
	/**
	 * 1. 생성자
	 * @param context 컨텍스트
	 * @param attrs AttributeSet 
	 */
	public SearchViewSub(final Context context, final AttributeSet attrs) {
		super(context, attrs, 0);
		this.context = context;
		this.rootView = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.searchsub, this, true);
		this.container = (TableLayout)rootView.findViewById(R.id.adrsearch_findWrap);
		this.searchEditText = (EditText)rootView.findViewById(R.id.searchKey);
		this.searchEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		
		// 다크모드 색상 적용 - start 
		if ( DeviceUrlBuilder.darkMode ) {
			// The container background comes from the config table in both modes, using a "_dk"
			// key for dark mode.
			final ActionDispatcher config = AppConstants.configTable;
			container.setBackgroundColor(Color.parseColor(config.translate("finder_bgcolor_dk")));
			searchEditText.setBackgroundColor(getResources().getColor(R.color.admsearch_input_bgcolor));
			searchEditText.setTextColor(Color.WHITE);
		} else {
			final ActionDispatcher config = AppConstants.configTable;
			container.setBackgroundColor(Color.parseColor(config.translate("finder_bgcolor")));
			searchEditText.setTextColor(Color.BLACK);
		}
		// 다크모드 색상 적용 - end
		this.seqButtons[0] = (Button)rootView.findViewById(R.id.classBtn);		
		searchEditText.setOnEditorActionListener(new SearchEditorListener(this,1)); 
		searchEditText.addTextChangedListener(new SearchTextWatcher(this,1)); 
		searchEditText.setOnTouchListener(new SearchTouchListener(1, this));
	}	
	
	
	/**
	 * 4. 검색 실행
	 * <p>선택된 인덱스로 검색 리스너를 호출한 뒤 검색어를 비움.
	 */
	public final void search() {
		// A negative index falls back to 0, so onSearch always receives a non-negative value.
		if ( this.selectedIndex < 0 ) {
			selectedIndex = 0; //0:반검색, 1:교수검색, 2:호실검색, 3:과목명검색
		}
		
		final SearchActionListener listener = this.searchActionListener;
		if (listener != null) {
			listener.onSearch(this.selectedIndex, this.searchEditText.getText().toString());
		}
			
		// The keyword is handed to the listener above; the box is cleared after it returns.
		this.searchEditText.setText(null);
	}
	
	/**
	 * 5. initialize 설정 적용
	 * @param tempSearchSeq initialize 검색 순서(0:반 검색, 1:교수 검색, 2:호실 검색, 3:과목명 검색, X:해당없음)
	 * @param langCode 언어 코드
	 * @param index 검색 버튼 인덱스
	 * @param typ 입력 여부/힌트 항목 위치(1부터 시작)
	 */
	public final void applySettings(String tempSearchSeq, final String langCode, final int index, final int typ) {
		// index chooses the button label and also forms the finder config keys below.
		selectedIndex = index;
		final ActionDispatcher config = AppConstants.configTable;
	    String searchSeqBgcolorOn = config.translate("searchSeq_bgcolor_on");
		String searchSeqBgcolorOff = config.translate("searchSeq_bgcolor_off");	    
		final String searchSeq = tempSearchSeq.replaceAll("X","");	    
		final String searchTextYN = config.translateWithSuffix("searchTextYN", langCode);   
		config.translateWithSuffix("hint_text0", langCode);
		config.translateWithSuffix("hint_text1", langCode); 
		config.translateWithSuffix("hint_text2", langCode);
		//2.검색 버튼명('@' 구분)
		String buttonNames = config.translateWithSuffix("searchSeq_text", langCode);   
		//3.검색 버튼명 폰트 크기
		float searchSeqFontSize = FileUtils.parseInt(config.translate("searchSeq_fontsize"));
		//4.검색 버튼명 폰트 색상 
		int searchSeqFontColor = Color.parseColor(config.translate("searchSeq_fgcolor"));
		
		//다크모드 버튼 컬러 변경 처리
		if(DeviceUrlBuilder.darkMode) {
			searchSeqBgcolorOn = config.translate("searchSeq_bgcolor_on_dk");
			searchSeqBgcolorOff = config.translate("searchSeq_bgcolor_off_dk");
		}
		
		// index is zero-based into the '@'-separated label list.
		String str = FileUtils.getToken(buttonNames, index, "@");
		SpannableStringBuilder ssb = new SpannableStringBuilder(str);
		seqButtons[0].setText(ssb);

		seqButtons[0].setTextSize(TypedValue.COMPLEX_UNIT_DIP, searchSeqFontSize);
		seqButtons[0].setTextColor(searchSeqFontColor);
		seqButtons[0].setBackground(FileUtils.makeSeqBackground(searchSeqBgcolorOn, searchSeqBgcolorOn));
		// The key is the concatenation with no separator. For example, index 2 with langCode "ko"
		// looks up "finder2_ynko".
		String finderYn = config.translate("finder" + selectedIndex + "_yn" + langCode);		
		if ( finderYn != null && !"".equals(finderYn)) {
			// typ is 1-based: typ 2 takes the second character. typ larger than the string length
			// throws.
			finderYn = finderYn.substring(typ-1, typ);
		}
		
		String finderTxt = config.translate("finder" + selectedIndex + "_txt" + langCode);
		// If the flag is missing, empty or not "Y", the whole container is hidden, not only the
		// input box.
		if ("Y".equals(finderYn)) {			
			if ( finderTxt != null ) {
				// The hint is the (typ-1)-th '@' item, matching the 1-based position of the flag.
				finderTxt = FileUtils.getToken(finderTxt, typ-1, "@");
			}
			searchEditText.setVisibility(View.VISIBLE);
			searchEditText.setHint(finderTxt);
		} else {
			container.setVisibility(GONE);
		}
	}
	
	/**
	 * 6. 검색 버튼 리스너 설정.
	 * @param listener 검색 버튼 리스너
	 */
	public void setSearchActionListener(SearchActionListener listener) {
		this.searchActionListener = listener;
	}
	
	/**
	 * 8. 검색 모드 설정
	 * <p>버튼 별로 추가 입력값을 받기위해 사용하는 에디트 텍스트의 표시 여부 설정
	 * @param searchMode 에디트 텍스트의 표시 여부({VISIBLE, INVISIBLE, GONE})
	 */
	public void setSearchMode(int searchMode) {
		this.searchEditText.setVisibility(searchMode);
	}

	/**
	 * 9. 아무 동작도 하지 않음
	 * @param textReverseYN 추가 텍스트
	 */
	public void setSearchSeq(String textReverseYN) {
	}
}
