/*
 * Shows the comments for one item, named by the "id" intent extra, and lets the user post a new
 * one. onCreate wires a ListView whose hidden footer acts as a "load more" button, then calls
 * refreshComments. refreshComments asks netService for the page starting at start, hands it to the
 * adapter, moves start on by limit and shows the footer only while the server reports more.
 * Pressing the keyboard's Done action posts the text; on success the adapter is cleared, start
 * goes back to 0 and the list reloads. netService and removeLoading come from GlobalActivity.
 */
package com.weldenia.artchina;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldenia.artchina.adapter.ShowCommentAdapter;
import com.weldenia.artchina.interfaces.NetCallBackInterface;
import com.weldenia.artchina.model.Comment;
import com.weldenia.artchina.model.DataComment;
import com.weldenia.artchina.net.ToastUtil;
import com.weldenia.artchina.utils.GlobalActivity;
import com.weldenia.artchina.utils.GlobalUtil;
import com.weldenia.artchina.view.LoadingView;

import java.util.List;

import org.json.JSONObject;

public class CommentActivity extends GlobalActivity implements View.OnClickListener {
	private String gid;
	private ListView listView;
	private ImageView backNav;
	private EditText commentEdit;
	private ShowCommentAdapter showCommentAdapter;
	private List<Comment> list;
	/**
	 * start is the offset of the next page to request and limit is the page size; start only grows
	 * by limit and is reset to 0 after a post.
	 */
	private int start, limit = 10;
	private LinearLayout footer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		gid = getIntent().getStringExtra("id");
		listView = (ListView) findViewById(R.id.display_comment_list);
		backNav = (ImageView) findViewById(R.id.top_bar_back);
		commentEdit = (EditText) findViewById(R.id.commentEdit);
		footer = (LinearLayout) getLayoutInflater().inflate(
				R.layout.footer_showinfo, null);
		// Hidden until a response reports that more comments exist.
		footer.setVisibility(View.GONE);
		listView.addFooterView(footer);
		showCommentAdapter = new ShowCommentAdapter(this);
		listView.setAdapter(showCommentAdapter);
		initHandler();
		refreshComments();
	}

	/**
	 * refreshComments refresh Comments
	 */
	public void refreshComments() {
		FrameLayout framLayout = (FrameLayout) findViewById(R.id.loadingContainer);
		LoadingView loadingView = new LoadingView(this);
		// A new LoadingView is added on every call, including footer taps; both callbacks call
		// removeLoading to take it down.
		framLayout.addView(loadingView);
		netService.getCommentsByExhibitionId(gid, start, limit,
				new NetCallBackInterface() {

					@Override
					public void onSuccess(JSONObject jsonResult) {
						if (GlobalUtil.isSuccess(CommentActivity.this,
								jsonResult)) {
							final DataComment dataComment = GlobalUtil
									.paraseData(jsonResult, DataComment.class);
							if (dataComment != null) {
								list = dataComment.getComments();
								showCommentAdapter.refreshList(list);
								// Grows by the page size, not by the number of comments returned:
								// after the first page start goes from 0 to 10, so a footer tap
								// requests offset 10.
								start += limit;
								if (!dataComment.isHasMore()) {
									footer.setVisibility(View.GONE);
								} else {
									if (footer.getVisibility() == View.GONE) {
										footer.setVisibility(View.VISIBLE);
									}
								}
							}

						}
						// Runs whether or not the server reported success, so the spinner is
						// removed in every onSuccess case.
						removeLoading();
					}

					@Override
					public void onError(JSONObject jsonResult) {
						removeLoading();
					}
				});
	}

	/**
	 * Registers the click and editor action listeners.
	 */
	public void initHandler() {
		backNav.setOnClickListener(this);
		footer.setOnClickListener(this);
		commentEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		commentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// IME_NULL covers the Enter key, so either key submits; returning false lets the
				// default editor handling continue.
				if (actionId == EditorInfo.IME_ACTION_DONE
						|| actionId == EditorInfo.IME_NULL) {
					submitComments();
				}
				return false;
			}
		});
	}

	/**
	 * Submits the entered comment and reloads the list on success.
	 */
	private void submitComments() {
		// Only exactly empty text is rejected here; text of spaces alone is sent.
		if (commentEdit.getText().toString().equals("")) {
			ToastUtil.showMessage(this, "请填写评论内容",Toast.LENGTH_SHORT);
			return;
		}
		netService.addComments(GlobalUtil.getUserId(this), gid, commentEdit
				.getText().toString(), new NetCallBackInterface() {

			@Override
			public void onSuccess(JSONObject jsonResult) {
				if (GlobalUtil.isSuccess(CommentActivity.this, jsonResult)) {
					// The adapter is emptied and start reset before refreshComments, so the reload
					// requests offset 0.
					showCommentAdapter.clear();
					start = 0;
					refreshComments();
					ToastUtil.showMessage(CommentActivity.this, "评论成功",Toast.LENGTH_SHORT);
					commentEdit.setText("");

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
		} else if (v.equals(footer)) {
			refreshComments();
		}
	}
}
