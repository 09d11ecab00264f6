package kr.co.rennovel.common.view;

import app.hybrid.ButtonClickListener;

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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import app.core.AppConstants;
import app.core.DeviceUrlBuilder;

/**
 * 검색 커스텀 뷰
 */
public class SearchView extends RelativeLayout {
	/** 검색 조건 버튼 배열 */
	public final Button[] seqButtons = new Button[4];
	/** 선택한 버튼 알기위한 초기값 셋팅 */
	public int selectedSeq = -1;
	/** 검색 실행 리스너 */
	public SearchActionListener searchActionListener;
	/** 검색 순서(0:반 검색, 1:교수 검색, 2:호실 검색, 3:과목명 검색) */
	public String searchSeq = "";
	/** 힌트 텍스트 입력 분류(Y/N) */
	public String searchTextYN = "";
	/** 힌트 텍스트0 (반 검색) */
	public String hint0;
	/** 힌트 텍스트1 (교수 검색) */
	public String hint1;
	/** 힌트 텍스트2 (호실 검색) */
	public String hint2;
	/** 컨텍스트 정보 */
	public final Context context;
	
	/** 최상위 레이아웃 */
	public final View rootView;
	
	/** 검색창(테이블 레이아웃) */
	public final TableLayout container;
	/** 검색 에디트 텍스트*/
	public final EditText searchEditText;
	/** 힌트 텍스트 */
	public String hintText;
	
	/**
	 * 1. 생성자
	 * @param context 컨텍스트
	 * @param attrs AttributeSet 
	 */
	public SearchView(final Context context, final AttributeSet attrs) {
		super(context, attrs, 0);

		// One listener with code 6 serves all four condition buttons.
		final ButtonClickListener buttonClickListener = new ButtonClickListener(6, this);
		this.context = context;
		this.rootView = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.search, this, true);
		this.container = (TableLayout)rootView.findViewById(R.id.adrsearch_findWrap);
		this.seqButtons[0] = (Button)rootView.findViewById(R.id.classBtn);
		this.seqButtons[1] = (Button)rootView.findViewById(R.id.proBtn);
		this.seqButtons[2] = (Button)rootView.findViewById(R.id.roomBtn);
		this.seqButtons[3] = (Button)rootView.findViewById(R.id.subjectBtn);
		this.searchEditText = (EditText)rootView.findViewById(R.id.searchKey);
		// Suggestions are turned off so the keyboard does not alter search keys.
		this.searchEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		
		// 다크모드 색상 적용 - start 
		if ( DeviceUrlBuilder.darkMode ) {
			container.setBackgroundColor(Color.parseColor("#000000"));
			searchEditText.setBackgroundColor(getResources().getColor(R.color.admsearch_input_bgcolor));
			searchEditText.setTextColor(Color.WHITE);
		} else {
			searchEditText.setTextColor(Color.BLACK);
		}
		// 다크모드 색상 적용 - end
		
		seqButtons[0].setVisibility(View.GONE);
		seqButtons[1].setVisibility(View.GONE);
		seqButtons[2].setVisibility(View.GONE);
		seqButtons[3].setVisibility(View.GONE);
		seqButtons[0].setSelected(false);
		seqButtons[1].setSelected(false);
		seqButtons[2].setSelected(false);
		seqButtons[3].setSelected(false);
		
		seqButtons[0].setOnClickListener(buttonClickListener);
		seqButtons[1].setOnClickListener(buttonClickListener);
		seqButtons[2].setOnClickListener(buttonClickListener);
		seqButtons[3].setOnClickListener(buttonClickListener);
		searchEditText.setOnEditorActionListener(new SearchEditorListener(this,0)); 
		searchEditText.addTextChangedListener(new SearchTextWatcher(this,0)); 
		searchEditText.setOnTouchListener(new SearchTouchListener(0, this));
	}
	
	/**
	 * 2. 검색 조건 선택(seqNo = 0~3)
	 * <p>textView tag = {교수:1, 호실:2, 과목명:3}
	 * @param seqType 사용자가 선택한 버튼(0~3)
	 * @param seqNo 버튼의 tag에 설정된 값
	 */
	public final void selectSeq(final int seqType, final int seqNo) {
		// seqType indexes seqButtons and must be 0 to 3. seqNo picks the flag and the hint. For
		// seqNo 3 or any other value the flag stays "N" and hintText keeps its previous value.
		seqButtons[seqType].setSelected(true);
		
		String searchTextReverseYn = "N";
		if (seqNo == 0) { //반
			// searchTextYN needs at least seqNo+1 characters, or substring throws. With "YNY", the
			// class and room conditions show the input box and the professor condition hides it.
			searchTextReverseYn = searchTextYN.substring(0, 1);
			hintText = hint0;
		} else if (seqNo == 1) { //교수
			searchTextReverseYn = searchTextYN.substring(1, 2);
			hintText = this.hint1;
		} else if (seqNo == 2) { //호실
			searchTextReverseYn = searchTextYN.substring(2, 3);
			hintText = hint2;
		}
		
		if ("Y".equals(searchTextReverseYn)) { //에디트 텍스트 입력 보여주기
			setSearchMode(View.VISIBLE);
		} else { //에디트 텍스트 입력 가려주기
			// INVISIBLE rather than GONE keeps the layout space of the input box.
			setSearchMode(View.INVISIBLE);
		}
		
		searchEditText.setHint(hintText);
	}
	
	/**
	 * 3. 키보드 숨기기
	 */
	public final void hideKeyboard() {
		InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(this.searchEditText.getWindowToken(), 0);
	}
	
	/**
	 * 4. 검색 실행
	 * <p>선택된 버튼의 tag 값으로 검색 리스너를 호출한 뒤 검색어를 비움.
	 */
	public final void search() {
		
		// The selection is resolved only on the first search; later calls reuse it. The loop keeps
		// the tag of the last selected button. A button without an Integer tag throws and ends the
		// loop, keeping any value already found.
		if (this.selectedSeq < 0) { // 0:반검색, 1:교수검색, 2:호실검색, 3:과목명검색
			int i = 0;
			try {
				for (; i < seqButtons.length; i++) {
					if (seqButtons[i].isSelected()) {
						this.selectedSeq = (Integer)seqButtons[i].getTag();					
					}
				}
			} catch(Exception e) {
			}
			// If no button was selected, search falls back to the class condition (0).
			if (this.selectedSeq < 0) {
				this.selectedSeq = 0;
			}
		}
		
		final SearchActionListener listener = this.searchActionListener;
		if (listener != null) {
			listener.onSearch(this.selectedSeq, this.searchEditText.getText().toString());
		}
			
		// The keyword is handed to the listener above; the box is cleared after it returns.
		this.searchEditText.setText(null);
	}
	
	/**
	 * 5. initialize 설정 적용
	 * @param tempSearchSeq initialize 검색 순서(0:반 검색, 1:교수 검색, 2:호실 검색, 3:과목명 검색, X:해당없음)
	 * @param langCode 언어 코드
	 */
	public final void applySettings(String tempSearchSeq, final String langCode) {
		final ActionDispatcher config = AppConstants.configTable;
	    String searchSeqBgcolorOn = config.translate("searchSeq_bgcolor_on");
		String searchSeqBgcolorOff = config.translate("searchSeq_bgcolor_off");	    
		// "X" entries are removed before mapping. For example, "1X3" becomes "13": position i of
		// the string configures button i, and more than 4 characters would overrun seqButtons.
		this.searchSeq = tempSearchSeq.replaceAll("X","");	    
		this.searchTextYN = config.translateWithSuffix("searchTextYN", langCode);   
		this.hint0 = config.translateWithSuffix("hint_text0", langCode);
		this.hint1 = config.translateWithSuffix("hint_text1", langCode); 
		this.hint2 = config.translateWithSuffix("hint_text2", langCode);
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
		
		final char[] seqChars = searchSeq.toCharArray();
		for (int i = 0; i < seqChars.length ; i++) {
			// Codes 48 to 51 are the characters '0' to '3'. Each digit becomes the button's tag
			// and selects that item of the '@'-separated label list. For example, "31" gives
			// button 0 tag 3 with item 3, and button 1 tag 1 with item 1.
			if (seqChars[i] >= 48 && seqChars[i] <= 51) {
				seqButtons[i].setVisibility(View.VISIBLE);
				if (seqChars[i] == 48) {
					seqButtons[i].setTag(0);
					String str = FileUtils.getToken(buttonNames, 0, "@");
					SpannableStringBuilder ssb = new SpannableStringBuilder(str);
					seqButtons[i].setText(ssb);
				} else if (seqChars[i] == 49) {
					seqButtons[i].setTag(1);
					String str = FileUtils.getToken(buttonNames, 1, "@");
					SpannableStringBuilder ssb = new SpannableStringBuilder(str);
					seqButtons[i].setText(ssb);
				} else if (seqChars[i] == 50) {
					seqButtons[i].setTag(2);
					String str = FileUtils.getToken(buttonNames, 2, "@");
					SpannableStringBuilder ssb = new SpannableStringBuilder(str);
					seqButtons[i].setText(ssb);
				} else if (seqChars[i] == 51) {
					seqButtons[i].setTag(3);
					String str = FileUtils.getToken(buttonNames, 3, "@");
					SpannableStringBuilder ssb = new SpannableStringBuilder(str);
					seqButtons[i].setText(ssb);
				}
				
				seqButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, searchSeqFontSize);
				seqButtons[i].setTextColor(searchSeqFontColor);
				// makeSeqBackground receives the off color first and the on color second.
				seqButtons[i].setBackgroundDrawable(FileUtils.makeSeqBackground(searchSeqBgcolorOff, searchSeqBgcolorOn));
			} else {
				seqButtons[i].setVisibility(View.GONE);
			}			
		}
		
		// The first button's tag becomes the initial selection. This requires searchSeq to start
		// with a digit 0 to 3; otherwise the tag is null and unboxing throws.
		int firstTag = (Integer)seqButtons[0].getTag();
		selectSeq(0, firstTag);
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
