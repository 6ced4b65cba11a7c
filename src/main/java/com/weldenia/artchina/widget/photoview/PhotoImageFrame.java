/*
 * A frame layout holding one PhotoView that fills it, passing URL and bitmap setters through to
 * that view and tracking its loading. When a load starts, a DownLoadingView is added on top. When
 * the load ends or fails, the frame sends a remove-loading broadcast instead of removing that view
 * itself. photoView is created in the two-argument constructor.
 */
package com.weldenia.artchina.widget.photoview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.weldenia.artchina.utils.Constants;
import com.weldenia.artchina.view.DownLoadingView;
import com.weldenia.artchina.widget.imagecache.RealAsyncImageView;

public class PhotoImageFrame extends FrameLayout
{
	  
    public PhotoView photoView;
    public PhotoImageFrame(Context context, AttributeSet attrs, int defStyle)
    {
        // defStyle is dropped, so every instance goes through the two-argument constructor and
        // gets the same photoView and listener setup.
        this(context, attrs);
    }

    public void removeLoading()
    {
    	// The broadcast carries an empty bundle. Removing the loading indicator is left to
    	// whatever receives the broadcast.
    	Intent intent = new Intent(Constants.ACTION_REMOVE_LOADING);
		Bundle bundle = new Bundle();
		intent.putExtras(bundle);
		if (this.getContext() != null) {
			this.getContext().sendBroadcast(intent);
		}
    }

    public void setUrl(String url)
    {
        photoView.setUrl(url);
    }
    public void setBitmap(Bitmap bitmap)
    {
    	photoView.setImageBitmap(bitmap);
    }
    public PhotoImageFrame(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        photoView = new PhotoView(context, attrs);
        addView(photoView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        photoView.setOnImageViewLoadListener(new RealAsyncImageView.OnImageViewLoadListener()
        {
            public void onLoadingStarted(RealAsyncImageView imageView)
            {
                DownLoadingView downLoadingView = new DownLoadingView(getContext());
                // A new indicator is added on each load start. It sits above photoView because it
                // is added later.
                addView(downLoadingView);
            }

            public void onLoadingFailed(RealAsyncImageView imageView, Throwable exception)
            {
                removeLoading();
            }

            public void onLoadingEnded(RealAsyncImageView imageView, Bitmap bitmap)
            {
                removeLoading();
            }
        });
    }

}
