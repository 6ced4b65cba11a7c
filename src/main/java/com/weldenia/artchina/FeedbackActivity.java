/*
 * Feedback screen: the back arrow finishes it, and the OK button sends the typed text with the
 * stored USERNAME preference through the inherited netService. Empty text is stopped locally with
 * a toast. The screen closes only when GlobalUtil.isSuccess accepts the server reply.
 */
package com.weldenia.artchina;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.weldenia.artchina.interfaces.NetCallBackInterface;
import com.weldenia.artchina.net.ToastUtil;
import com.weldenia.artchina.utils.GlobalActivity;
import com.weldenia.artchina.utils.GlobalUtil;

import org.json.JSONObject;

/**
 * 意见反馈：把填写的内容连同用户名提交给服务器
 */
public class FeedbackActivity extends GlobalActivity implements View.OnClickListener {
	private EditText remark;
	private ImageView backNav;
	private View okBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		remark = (EditText) findViewById(R.id.remark);
		backNav = (ImageView) findViewById(R.id.top_bar_back);
		okBtn = findViewById(R.id.ok);
		backNav.setOnClickListener(this);
		okBtn.setOnClickListener(this);
	}

	/**
	 * 提交反馈
	 */
	private void submitFeedback() {
		// Only an exactly empty field is rejected. Whitespace-only text is still sent.
		if (remark.getText().toString().equals("")) {
			ToastUtil.showMessage(this, "请填写反馈内容", Toast.LENGTH_SHORT);
			return;
		}
		// A missing USERNAME preference is sent as an empty string.
		netService.addFeedBack(remark.getText().toString(),
				preferences.getString("USERNAME", ""), new NetCallBackInterface() {

					@Override
					public void onSuccess(JSONObject jsonResult) {
						// On a failed reply the screen stays open with the text kept, so the user
						// can try again.
						if (GlobalUtil.isSuccess(FeedbackActivity.this, jsonResult)) {
							ToastUtil.showMessage(FeedbackActivity.this, "反馈成功",
									Toast.LENGTH_SHORT);
							finish();
						}
					}

					@Override
					public void onError(JSONObject jsonResult) {
					}
				});
	}

	@Override
	public void onClick(View v) {
		if (v.equals(backNav)) {
			finish();
		} else if (v.equals(okBtn)) {
			submitFeedback();
		}
	}
}
