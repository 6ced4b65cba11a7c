package com.weldenia.artchina.widget.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Hooks for a pull-to-refresh loading header's labels, icon and text styling.
 */
public interface ILoadingLayout {

	public void setLastUpdatedLabel(CharSequence label);


	public void setLoadingDrawable(Drawable drawable);

	/**
	 * Takes a resource id rather than a Drawable, unlike setLoadingDrawable.
	 */
	public void setLoadingDrawableBackGroundResource(int id) ;
	
	public void setPullLabel(CharSequence pullLabel);

	public void setRefreshingLabel(CharSequence refreshingLabel);

	public void setReleaseLabel(CharSequence releaseLabel);
	
	/**
	 * Should be implemented along with the @see{@link #setTextTypeface(Typeface) setTextTypeface()} method so that all headers are styled in a uniform matter
	 * 
	 * @param color - Color of Text to use.
	 */
	public void setTextColor(int color);
	
	/**
	 * Should be implemented along with the @see{@link #setTextColor(int) setTextColor()} method so that all headers are styled in a uniform matter
	 * 
	 * @param tf - Typeface of Text to use.
	 */
	public void setTextTypeface(Typeface tf);

}
