/*
 * Shows one image, stretched to fill it (FIT_XY), in a transparent LinearLayout whose only child
 * is an ImageView. loadImage splits a descriptor line with DateParser.split and reads the image
 * name, alpha and four margins from fields 2 to 7. It then loads the image from the web or from
 * the app's assets.
 */
package au.com.daltatia.ui.weather.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;

import au.com.daltatia.App;
import au.com.daltatia.util.WebUtil;

import java.io.InputStream;

import unnamed.DateParser;

public class BitmapView extends LinearLayout {

	public Context context;
	public LayoutParams layoutParams;
	public ImageView imageView;
	
	public BitmapView(Context context)
	{
		super(context);
		this.context = context;
		setBackgroundColor(Color.TRANSPARENT);
		
		layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setLayoutParams(layoutParams);
		
    	addView(imageView);
	}

	public void loadImage(String line) { 		
		String[] fields = DateParser.split(line);
		
		// With fewer than eight fields the view is left as it is. Fields 0 and 1 are never read
		// here.
		if (fields.length < 8) return;
		
		String filename = fields[2];

		// The alpha and margin parses sit outside the try block, so a non-numeric field throws
		// NumberFormatException to the caller instead of going to App.reportException.
		imageView.setAlpha(Float.parseFloat(fields[3]));
		
		// Margins are parsed as floats and truncated toward zero, so "12.9" gives 12 and "-3.7"
		// gives -3.
		int marginLeft = (int)Float.parseFloat(fields[4]);
		int marginTop = (int)Float.parseFloat(fields[5]);			
		int marginRight = (int)Float.parseFloat(fields[6]);	
		int marginBottom = (int)Float.parseFloat(fields[7]);
		
		// This changes the margins on the same LayoutParams object that the constructor gave to
		// imageView.
		layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);	
		
		try
		{
			// Names starting with "http" go through WebUtil.instance; any other name is opened
			// from the app's assets. A failure is only reported, and the alpha and margins set
			// above stay applied.
			if (filename.startsWith("http"))
			{
				WebUtil.instance.loadImage(filename, imageView, null);
			}
			else
			{
				try (InputStream inputStream = context.getAssets().open(filename)) {
					Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
					imageView.setImageBitmap(bitmap);
				}
			}
		}
		catch (Exception e)
		{
			App.reportException(e);
		}        
	}
}
