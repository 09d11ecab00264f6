package kr.co.rennovel.common.view;

import app.beldenix.ImageLoader;

import listener.HeaderClickListener;

import kr.co.rennovel.common.R;

import app.ui.CallbackDispatcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.AppConstants;

/**
 * 헤더 커스텀 뷰
 */
public class HeaderView extends RelativeLayout {
	/** 수강신청 구분값 */
	public String beldenixGbn;
	/** 컨텍스트 정보 */
	public final Context context;
	/** 인플레이트 뷰 */
	public View inflatedView;
	/** 헤더아이콘 */
	public final ImageView headerIcon;
	/** 헤더아이콘 텍스트 */
	public final TextView headerIconText;
	/** 헤더 뒤로가기 버튼 */
	public final ImageView headerBack;
	/** 헤더 설정 버튼 */
	public final ImageView headerSetting;
	/** 헤더 시간표 버튼 */
	public final ImageView headerTimetable;
	/** 홈 버튼 */
	public final ImageView headerHome;

	/** 다크모드 여부 */
	public boolean darkTheme = false;
	
	/**
	 * 1. 생성자
	 * @param context 컨텍스트
	 * @param attrs AttributeSet
	 */	
	public HeaderView(final Context context, final AttributeSet attrs) {
		// Passes defStyleAttr 0, so no theme default style is applied beyond what attrs give.
		super(context, attrs, 0);
		this.context = context;
		// attachToRoot is true, so the header layout's children are added to this view and the
		// returned view is this view itself.
		this.inflatedView = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.header, this, true);
		RelativeLayout headerLayout = (RelativeLayout)inflatedView.findViewById(R.id.headerLayout);
		
		
		//다크모드 여부 확인
		SharedPreferences settings = context.getSharedPreferences("SaveUserInfo", Context.MODE_PRIVATE);
		if(settings != null) {
			// A missing "theme" key means the light header colors are used.
			darkTheme = settings.getBoolean("theme", false);
		}
		
		// Header colors are looked up by key in the theme table; each dark variant uses the same
		// key with a "_dk" suffix.
		CallbackDispatcher strings = AppConstants.strings;
		
		//헤더 색상 가져오기
		String bgColor = strings.lookupText("bgcolor_header");
		String fgColor = strings.lookupText("fgcolor_header");
		
		//다크모드 플레그 모드 확인
		if(darkTheme) {
			bgColor = strings.lookupText("bgcolor_header_dk");
			fgColor = strings.lookupText("fgcolor_header_dk");
		}
		
		// Color.parseColor throws IllegalArgumentException for any string it cannot parse, so each
		// color key must hold a value such as "#RRGGBB" or "#AARRGGBB".
		headerLayout.setBackgroundColor(Color.parseColor(bgColor));
		
		headerIcon = (ImageView)inflatedView.findViewById(R.id.headerIcon);
		headerIconText = (TextView)inflatedView.findViewById(R.id.headerIconText);
		headerIconText.setTextColor(Color.parseColor(fgColor));

		headerBack = (ImageView)inflatedView.findViewById(R.id.headerBack);
		headerSetting = (ImageView)inflatedView.findViewById(R.id.headerSetting);
		headerTimetable = (ImageView)inflatedView.findViewById(R.id.headerTimetable);
		headerHome = (ImageView)inflatedView.findViewById(R.id.headerHome);
		
		// Button images are loaded by name through ImageLoader, not from layout resources.
		ImageLoader.applyImage(context, headerBack, "btn_bak");
		ImageLoader.applyImage(context, headerSetting, "btn_set");
		ImageLoader.applyImage(context, headerTimetable, "btn_timetable");
		ImageLoader.applyImage(context, headerHome, "btn_home");
		
		//헤더버튼 클릭 리스너
		this.headerBack.setOnClickListener(new HeaderClickListener(this,0));
		this.headerSetting.setOnClickListener(new HeaderClickListener(this,1));
		this.headerTimetable.setOnClickListener(new HeaderClickListener(this,2));
		this.headerSetting.setOnClickListener(new HeaderClickListener(this,3));
		this.headerHome.setOnClickListener(new HeaderClickListener(this,4));
	}
	
	/**
	 * 2. 헤더 제목 표시
	 * @param title 제목
	 * @param showBtnBack 뒤로 가기 버튼 표시 여부
	 * @param showBtnSetting 설정 버튼 표시 여부
	 */
	public final void showTitle(String title, boolean showBtnBack, boolean showBtnSetting) {
		// The default title size is 18; TextView.setTextSize(float) reads it in scaled pixels
		// (sp).
		showTitleWithSize(title, showBtnBack, showBtnSetting, 18.0F);
	}
	
	/**
	 * 3. 헤더 제목 표시(크기 포함 설정 버전)
	 * @param title 제목
	 * @param showBtnBack 뒤로 가기 버튼 표시 여부
	 * @param showBtnSetting 설정 버튼 표시 여부
	 * @param fontSize 폰트 크기
	 */
	public final void showTitleWithSize(String title, boolean showBtnBack, boolean showBtnSetting, Float fontSize) {
		// Showing a title always hides the header icon (first argument false below).
		headerIconText.setVisibility(View.VISIBLE);
		headerIconText.setText(title);
		headerIconText.setTextSize(fontSize);
		setButtonsVisible(false, showBtnBack, showBtnSetting);
	}
	
	/**
	 * 4. 헤더 버튼들의 표시 여부 설정
	 * @param showBtnIcon 아이콘 표시 여부
	 * @param showBtnBack 뒤로 가기 버튼 표시 여부
	 * @param showBtnSetting 설정 버튼 표시 여부
	 */
	public final void setButtonsVisible(boolean showBtnIcon, boolean showBtnBack, boolean showBtnSetting) {
		if (showBtnIcon) {
			headerIcon.setVisibility(View.VISIBLE);
		} else {
			headerIcon.setVisibility(View.GONE);
		}
		
		if (showBtnBack) {
			headerBack.setVisibility(View.VISIBLE);
		} else {
			headerBack.setVisibility(View.GONE);
		}
		
		if (showBtnSetting) {
			headerSetting.setVisibility(View.VISIBLE);
		} else {
			headerSetting.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 5. 헤더의 뒤로가기 버튼을 반환
	 * @return 뒤로가기 버튼(ImageView)
	 */
	public ImageView getHeaderBack() {
		return headerBack;
	}

	/**
	 * 6. 헤더의 아이콘을 반환
	 * @return 아이콘(ImageView)
	 */
	public ImageView getHeaderIcon() {
		return headerIcon;
	}

	/**
	 * 7. 헤더의 제목 텍스트를 반환
	 * @return 아이콘 텍스트(TextView)
	 */
	public TextView getHeaderIconText() {
		return headerIconText;
	}

	/**
	 * 8. 헤더의 설정 버튼을 반환
	 * @return 설정 버튼(ImageView)
	 */
	public ImageView getHeaderSetting() {
		return headerSetting;
	}

	/**
	 * 9. 헤더의 시간표 버튼을 반환
	 * @return 시간표 버튼(ImageView)
	 */
	public ImageView getHeaderTimetable() {
		return headerTimetable;
	}

	/**
	 * 10. 수강신청 구분값
	 * @return 수강신청 구분값
	 */
	public String getBeldenixGbn() {
		return beldenixGbn;
	}

	/**
	 * 11. 헤더뷰 변경
	 * @param layoutId layout id
	 */
	@Deprecated
	public void setChangeLayout(int layoutId) {
		// The new layout is appended to this view. The final fields still refer to the children
		// inflated in the constructor.
		this.inflatedView = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutId, this, true);
	}
	
	/**
	 * 12. 헤더 아이콘 설정(리소스로 설정)
	 * @param resId 아이콘 리소스 id
	 */
	public void setHeaderIcon(int resId) {
		// The icon and the title text are shown one at a time: setting an icon hides the title.
		headerIcon.setImageResource(resId);
		headerIcon.setVisibility(View.VISIBLE);
		headerIconText.setVisibility(View.GONE);
	}
	
	/**
	 * 13. 수강신청 구분값
	 * @param beldenixGbn 수강신청 구분값
	 */
	public void setBeldenixGbn(final String beldenixGbn) {
		this.beldenixGbn = beldenixGbn;
	}	
}
