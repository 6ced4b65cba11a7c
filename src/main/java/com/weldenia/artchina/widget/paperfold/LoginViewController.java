package com.weldenia.artchina.widget.paperfold;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.weldenia.artchina.R;

/**
 * The login and register panels: a tap on a title (title1, title2) opens its content (content1,
 * content2) and closes the other one, or closes its own content when that is open. Each content
 * opened or closed is reported.
 */
public class LoginViewController {

	public static interface EndCallback {
		public void onOpened(View openedView);

		public void onClosed(View closedView);
	}

	protected EndCallback callback;

	public LoginViewController(Activity activity, ViewGroup targetViewGroup, EndCallback callback) {
		this.callback = callback;
		final View content1 = targetViewGroup.findViewById(R.id.content1);
		final View content2 = targetViewGroup.findViewById(R.id.content2);
		targetViewGroup.findViewById(R.id.title1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle(content1, content2);
			}
		});
		targetViewGroup.findViewById(R.id.title2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle(content2, content1);
			}
		});
	}

	private void toggle(View content, View other) {
		if (content.getVisibility() == View.VISIBLE) {
			close(content);
		} else {
			if (other.getVisibility() == View.VISIBLE) {
				close(other);
			}
			open(content);
		}
	}

	protected void open(View content) {
		content.setVisibility(View.VISIBLE);
		callback.onOpened(content);
	}

	protected void close(View content) {
		content.setVisibility(View.GONE);
		callback.onClosed(content);
	}
}
