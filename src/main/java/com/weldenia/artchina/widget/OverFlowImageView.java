package com.weldenia.artchina.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.weldenia.artchina.utils.Constants;

public class OverFlowImageView extends ImageView{
	public OverFlowImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OverFlowImageView(Context context) {
		super(context);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width is always screenWidth+180, whatever the parent offers.
		super.onMeasure(MeasureSpec.makeMeasureSpec(Constants.screenWidth+180, MeasureSpec.EXACTLY), heightMeasureSpec);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		if(bm!=null){
			try {
				// Scales to screenWidth+140 by screenHeight, whatever the source aspect ratio.
				super.setImageBitmap(Bitmap.createScaledBitmap(bm,Constants.screenWidth+140, Constants.screenHeight,true));
			} catch (OutOfMemoryError e) {
			    // On OutOfMemoryError, GC is requested and the bitmap is shown unscaled.
			    System.gc();  
			    super.setImageBitmap(bm);  
			}
		}
		
	}
	
	
	
}
