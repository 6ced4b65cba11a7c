/*
 * A ListView subclass that adds nothing beyond its one-argument constructor.
 */
package com.weldenia.artchina.view;

import android.content.Context;
import android.widget.ListView;

/**
 * 關鍵字搜索页面
 */
public class KeywordSearchResultView extends ListView {
	public KeywordSearchResultView(Context context) {
		super(context);
	}
}
