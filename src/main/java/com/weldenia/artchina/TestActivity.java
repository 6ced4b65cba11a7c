/*
 * Shows a single ProcessCircleView as the whole screen, with no layout resource or other behavior.
 */
package com.weldenia.artchina;

import android.os.Bundle;

import com.weldenia.artchina.utils.GlobalActivity;
import com.weldenia.artchina.view.ProcessCircleView;

public class TestActivity extends GlobalActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ProcessCircleView(this));
    }
}
