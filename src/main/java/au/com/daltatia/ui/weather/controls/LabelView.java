package au.com.daltatia.ui.weather.controls;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import unnamed.AppPreferences;
import unnamed.ChartTheme;
import unnamed.DateParser;

public class LabelView extends LinearLayout {

	public LayoutParams layoutParams;
	public TextView textView;
	
	public LabelView(Context context)
	{
		super(context);
		setBackgroundColor(Color.TRANSPARENT);
		layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    	
		textView = new TextView(context);
		textView.setBackgroundColor(Color.TRANSPARENT);
		textView.setGravity(Gravity.CENTER);
		textView.setLayoutParams(layoutParams);
		addView(textView);

		ChartTheme theme = new ChartTheme(AppPreferences.isDarkTheme());
		textView.setTextColor(theme.textColor);
	}

	/**
	 * Builds a descriptor in the same field layout configure parses, with ASCII digits in any
	 * locale. The colour goes through toHexString, so 0xFF888888 becomes "#ff888888", which
	 * configure maps to the theme's minor colour. Leading zero digits of the colour are dropped.
	 * The text is set as given afterwards, since a comma in it would split the descriptor.
	 */
	public static LabelView create(Context context, String text, int size, int color, int marginLeft, int marginTop, int marginRight, int marginBottom) {

		String colorHex = "#" + Integer.toHexString(color);
		String format = "L,1,SANS_SERIF,%d,%s,%d,%d,%d,%d,%s";
		String content = String.format(Locale.US, format,size,colorHex, marginLeft, marginTop,marginRight, marginBottom, "");

		LabelView labelView = new LabelView(context);
		labelView.configure(content);
		labelView.textView.setText(text);
		return labelView;
	}
	
	/**
	 * Needs at least 10 fields: [3] text size in dip (must be an integer), [4] colour, [5..8]
	 * margins (decimals truncated), [9] text, and an optional [10] URL opened with ACTION_VIEW on
	 * click. With fewer fields the theme defaults from the constructor stay.
	 */
	public void configure(String labelFormat)	{

		String[] fields = DateParser.split(labelFormat);
		
		if (fields.length < 10) return;
		
		int marginLeft = (int)Float.parseFloat(fields[5]);
		int marginTop = (int)Float.parseFloat(fields[6]);			
		int marginRight = (int)Float.parseFloat(fields[7]);	
		int marginBottom = (int)Float.parseFloat(fields[8]);			
		
		layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);	
		textView.setTypeface(Typeface.SANS_SERIF);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(fields[3]));
		
		ChartTheme theme = new ChartTheme(AppPreferences.isDarkTheme());
		// The colour field only chooses between two theme colours. Any value not listed here gets
		// primaryColor, and a hex value is never applied as given.
		if (fields[4].equals("lightGray") || fields[4].equals("#ff888888") || fields[4].equals("#ffcccccc") || fields[4].equals("minorColor")) {
			textView.setTextColor(theme.minorColor);
		} else {
			textView.setTextColor(theme.primaryColor);
		}
		textView.setText(fields[9]);
		
		if (fields.length >= 11) {
			final String url = fields[10];
			textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
			});
		}
	}
}
