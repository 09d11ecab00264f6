/*
 * Draws one lecture row per item map as a single TextView. The row shows the code_disp value and
 * the name, each parsed as HTML and styled with an entry from the shared strings table. Text and
 * background colors come from the map, falling back to black on white, or white on black in dark
 * mode.
 */
package app.lecture.list;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.Map;

import app.core.AppConstants;
import app.core.BaseActivity;
import app.core.DeviceUrlBuilder;
import app.util.FileUtils;

public final class LectureAdapter extends ArrayAdapter {
	public final BaseActivity context; 
    public final int layoutResId;

    public LectureAdapter(BaseActivity context, int layoutResourceId) {
        super(context, layoutResourceId);
        this.context = context;
        this.layoutResId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = null;
        
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh view is inflated on every call, and the layout's root has to be a TextView
		// because of the cast.
		view = (TextView) inflater.inflate(layoutResId, parent, false);
    	
        // 문자색깔, 배경색깔 설정
    	String fgcolor = DeviceUrlBuilder.darkMode ? "fgcolor_dk" : "fgcolor";
    	// Dark mode reads the _dk keys from the same map instead of the plain ones.
    	String bgcolor = DeviceUrlBuilder.darkMode ? "bgcolor_dk" : "bgcolor";
    	String fgcolor_default = DeviceUrlBuilder.darkMode ? "#ffffff" : "#000000";
    	String bgcolor_default = DeviceUrlBuilder.darkMode ? "#000000" : "#ffffff";

    	// A missing color, a blank one or the literal text "null" falls back to the mode default.
    	// Any other value is used trimmed, as the checks read it.
    	String fgcolor_str = (((Map)getItem(position)).get(fgcolor) == null ||
		   ((String)((Map)getItem(position)).get(fgcolor)).trim().equals("null") ||
		   ((String)((Map)getItem(position)).get(fgcolor)).trim().equals(""))
		   ? fgcolor_default : ((String)((Map)getItem(position)).get(fgcolor)).trim();
    	
    	// A value stored without a leading hash gets one, so "ff0000" becomes "#ff0000".
    	if (!fgcolor_str.startsWith("#")) fgcolor_str = "#"+fgcolor_str;
        
		String bgcolor_str = (((Map)getItem(position)).get(bgcolor) == null ||
		   ((String)((Map)getItem(position)).get(bgcolor)).trim().equals("null") ||
		   ((String)((Map)getItem(position)).get(bgcolor)).trim().equals(""))
		   ? bgcolor_default : ((String)((Map)getItem(position)).get(bgcolor)).trim();
			   
        // Color.parseColor below throws IllegalArgumentException if this value is not a color, so
        // a bad bgcolor fails the whole row.
        if (!bgcolor_str.startsWith("#")) bgcolor_str = "#"+bgcolor_str;
	
        // The row's tag is the item's own map.
        view.setTag(getItem(position));
        
    	// 왼쪽 과목코드
    	String code = (String)((Map)getItem(position)).get("code_disp");
    	// 과목명
    	String title = (String)((Map)getItem(position)).get("name");
		
		String style_disp =
    	DeviceUrlBuilder.darkMode ? 
    		AppConstants.strings.lookupText("style_lecture_disp_dk") :
    		AppConstants.strings.lookupText("style_lecture_disp");
    		
    		
   			// Apply the style to the text
   			CharSequence span1 =
   			FileUtils.buildStyledText(style_disp, Html.fromHtml(code), null);
   			
            String style_name =
    		DeviceUrlBuilder.darkMode ? 
    			AppConstants.strings.lookupText("style_lecture_name_dk") : 
    			AppConstants.strings.lookupText("style_lecture_name");
    			
   			// Apply the style to the text
   			CharSequence span2 =
   			FileUtils.buildStyledText(style_name, Html.fromHtml(title), fgcolor_str);
   		
        // A single space separates the styled code from the styled name.
        view.setText((Spanned) TextUtils.concat(span1, " ", span2));
        view.setBackgroundColor(Color.parseColor(bgcolor_str));

        return view;
    }

}
