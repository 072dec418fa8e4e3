/*
 * A TextView that swaps its typeface for one of two asset fonts, choosing bold when the typeface
 * it holds at construction is bold. Each font is loaded on first use and then shared by all
 * instances through static fields.
 */
package com.evdelio.mako.ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextView extends TextView {

	public static final String TYPEFACE_NAME = "AriVuRegular.ttf";
	public static final String TYPEFACE_BOLD_NAME = "AriVuBold.ttf";

	private static Typeface sTypeface = null;
	private static Typeface sTypefaceBold = null;

	public CustomTextView(Context context) {
		super(context);
		setCustomTypeface(context);
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCustomTypeface(context);
	}

	private void setCustomTypeface(Context context) {
		Typeface orgTypeface = getTypeface();
		
		// A view with no typeface counts as not bold and gets the regular font.
		boolean isBold = false;
		if (orgTypeface != null) {
			isBold = orgTypeface.isBold();
		}
		
		if (sTypeface == null) {
			AssetManager am = context.getAssets();
		    // In the layout editor the fonts are not loaded, so the static field stays null and
		    // setTypeface receives null.
		    if(!this.isInEditMode())
		    {
		        sTypeface = Typeface.createFromAsset(am, TYPEFACE_NAME);
		    }
		    	
		}
		
		if (sTypefaceBold == null) {
			AssetManager am = context.getAssets();
		    if(!this.isInEditMode())
		    {
		        sTypefaceBold = Typeface.createFromAsset(am, TYPEFACE_BOLD_NAME);
		    }
		}
		
		if (isBold) {
			setTypeface(sTypefaceBold);
		} else {
			setTypeface(sTypeface);
		}
		
	}
}
