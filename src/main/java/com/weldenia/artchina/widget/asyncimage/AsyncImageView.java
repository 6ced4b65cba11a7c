/*
 * An ImageView that shows a placeholder drawable resource at once, then starts a URL load and
 * swaps in the bitmap when the callback delivers one.
 */
package com.weldenia.artchina.widget.asyncimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AsyncImageView extends ImageView {

	public AsyncImageView(Context context) {
		super(context, null);
	}
	
	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setUrl(String url , int id){
		AsyncImageLoader imageLoader = new AsyncImageLoader();
		// The placeholder goes in before the load starts; a null bitmap from the callback leaves
		// it showing.
		setImageResource(id);
		imageLoader.loadDrawable(url, new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap bitmap, String imageUrl) {
						if (bitmap!=null)
							AsyncImageView.this
									.setImageBitmap(bitmap);
					}
				});
	}
}
