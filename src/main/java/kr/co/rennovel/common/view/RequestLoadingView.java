/*
 * Builds a loading overlay with three stage panels, each holding a text taken from the shared
 * message table, with dark-mode colors applied from a static flag. The constructor inflates the
 * layout, looks up the panels and texts, and hands the image's frame animation to a posted task.
 * setState then shows one stage panel or hides the whole view, and destroyDrawingCache stops that
 * animation before releasing the cache.
 */
package kr.co.rennovel.common.view;

import listener.AnimationStarter;

import kr.co.rennovel.common.R;

import app.ui.Dispatcher;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.AppConstants;
import app.core.DeviceUrlBuilder;

/**
 * 로딩창 커스텀 뷰
 */
public class RequestLoadingView extends LinearLayout {
	/** 최상위 뷰 */
	public final View rootView;	
	
	/** 로딩1 단계 레이아웃 */
	public final LinearLayout loadingLayout1;

	/** 로딩2 단계 레이아웃 */
	public final LinearLayout loadingLayout2;
	
	/** 로딩3 단계 레이아웃 */
	public final LinearLayout loadingLayout3;
	
	/** 로딩 이미지 */
	public final ImageView loadingImage;
	
	/** 로딩 애니메이션 */
	public final AnimationDrawable loadingAnimation;
	
	/**
	 * 1. 생성자
	 * @param context 컨텍스트 정보
	 * @param attrs AttributeSet
	 */
	public RequestLoadingView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		// With attachToRoot true, inflate returns this view itself, so rootView.setVisibility
		// later shows or hides the whole loading view.
		this.rootView = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.loading, this, true);
		this.loadingLayout1 = (LinearLayout)rootView.findViewById(R.id.loadingLayout1);
		this.loadingLayout2 = (LinearLayout)rootView.findViewById(R.id.loadingLayout2);
		this.loadingLayout3 = (LinearLayout)rootView.findViewById(R.id.loadingLayout3);
		
		//텍스트 변경 처리
		TextView loadingText11 = (TextView) loadingLayout1.findViewById(R.id.loadingText11);
		// Each text is searched inside its own stage panel, so the layout must place that id under
		// that panel or the later setText calls fail.
		TextView loadingText21 = (TextView) loadingLayout2.findViewById(R.id.loadingText21);
		TextView loadingText31 = (TextView) loadingLayout3.findViewById(R.id.loadingText31);

		Dispatcher message = AppConstants.messages;

		loadingText11.setText(message.getText("text_loading01"));
		loadingText21.setText(message.getText("text_loading02"));
		// Only the third text is guarded. If that lookup throws, the Korean sentence itself is
		// shown.
		try{
			loadingText31.setText(message.getText("text_loading03"));
		}catch(Exception e){
			loadingText31.setText("정보를 가져오는데 실패했습니다. 다시 시도해 주세요.");
		}
		if(DeviceUrlBuilder.darkMode) {		
			// The dark background goes on an inner layout found by id, not on this view, so the
			// layout must contain loadingLayout.
			LinearLayout loadingLayout = (LinearLayout)this.findViewById(R.id.loadingLayout);
			loadingLayout.setBackgroundColor(Color.parseColor("#393939"));
			
			loadingText11.setTextColor(Color.WHITE);
			loadingText21.setTextColor(Color.WHITE);
			loadingText31.setTextColor(Color.WHITE);
		}
		//로딩 이미지 애니메이션
		this.loadingImage = (ImageView)loadingLayout1.findViewById(R.id.loadingImage);
		// The cast requires the image's background in the layout to be an AnimationDrawable; any
		// other drawable throws here.
		this.loadingAnimation = (AnimationDrawable)loadingImage.getBackground();
		AnimationStarter animationStarter = new AnimationStarter(0);
		animationStarter.animation = this.loadingAnimation;
		// The task is posted to the image rather than run in the constructor.
		loadingImage.post(animationStarter);
	}
	
	/**
	 * 2. 로딩 화면 단계 설정
	 * @param stage 로딩창 단계
	 */
	public final void setState(final int stage) {
		// Stages 1 to 3 show only the matching panel; any other value, such as 0 or 4, hides every
		// panel and the view itself.
		if (stage == 1) {
			loadingLayout1.setVisibility(View.VISIBLE);
			loadingLayout2.setVisibility(View.GONE);
			loadingLayout3.setVisibility(View.GONE);
			rootView.setVisibility(View.VISIBLE);
		} else if (stage == 2) {
			loadingLayout1.setVisibility(View.GONE);
			loadingLayout2.setVisibility(View.VISIBLE);
			loadingLayout3.setVisibility(View.GONE);
			rootView.setVisibility(View.VISIBLE);
		} else if (stage == 3){
			loadingLayout1.setVisibility(View.GONE);
			loadingLayout2.setVisibility(View.GONE);
			loadingLayout3.setVisibility(View.VISIBLE);
			rootView.setVisibility(View.VISIBLE);
		}else {
			loadingLayout1.setVisibility(View.GONE);
			loadingLayout2.setVisibility(View.GONE);
			loadingLayout3.setVisibility(View.GONE);
			rootView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 3. 애니메이션 정지 후 드로잉 캐시 해제
	 */	
    @Override
    public final void destroyDrawingCache() {
    	// The animation is stopped before the parent clears the drawing cache.
    	loadingAnimation.stop();
    	loadingImage.clearAnimation();
    	super.destroyDrawingCache();
    }

}
