/*
 * Posts a comment on exhibition 2 through the screens a user passes: the detail page's comment
 * link opens CommentActivity. On that screen a Done with an empty input is refused with a toast,
 * and a written comment is sent to the backend started in setUp. The new comment must then appear
 * as the first row, the adapter must grow by one, and the input must be emptied.
 */
package com.weldenia.artchina;

import static org.junit.Assert.assertEquals;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weldenia.artchina.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** An exhibition's comments, opened from its detail page: read, refuse an empty one, post one (job 11). */
@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

	@Before
	public void setUp() throws Exception {
		BackendServer.start();
	}

	@Test
	public void readsRefusesAnEmptyCommentAndPostsOne() throws Exception {
		Screens.register("comment-" + System.nanoTime() + "@test.example");
		ShowInfoActivityTest.open("2").get().findViewById(R.id.commentText).performClick();
		CommentActivity screen = Screens.next(CommentActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.display_comment_list);
		// More than one child and a non-empty first row mean that the server's comments have been
		// drawn.
		Screens.waitFor("the comments", () -> list.getChildCount() > 1 && !firstComment(list).isEmpty());
		int before = list.getAdapter().getCount();

		EditText edit = (EditText) screen.findViewById(R.id.commentEdit);
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("请填写评论内容", ShadowToast.getTextOfLatestToast());

		// nanoTime makes the text unique, so a match on the first row can only be this post.
		String comment = "看完很想再去一次 " + System.nanoTime();
		edit.setText(comment);
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		Screens.waitFor("the posted comment", () -> comment.equals(firstComment(list)));
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertEquals(before + 1, list.getAdapter().getCount());
		assertEquals("", edit.getText().toString());
	}

	private static String firstComment(ListView list) {
		// Child 0 is the first row on screen, where the newest comment is expected.
		return ((TextView) list.getChildAt(0).findViewById(R.id.content)).getText().toString();
	}
}
