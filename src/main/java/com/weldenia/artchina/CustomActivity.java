/*
 * Shows a notification's title and content, read from the "notification_title" and
 * "notification_content" intent extras, in two text views.
 */
package com.weldenia.artchina;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class CustomActivity extends Activity  {
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.custom_activity);
        TextView title = (TextView)findViewById(R.id.title);
        TextView content = (TextView)findViewById(R.id.content);
        
        Intent intent = this.getIntent();
        String titleString = intent.getStringExtra("notification_title");
        String contentString = intent.getStringExtra("notification_content");
        title.setText(titleString);
        content.setText(contentString);
    }
}
