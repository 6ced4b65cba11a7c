/*
 * Opens feedback from the button on the Settings screen, so the way in from Settings is covered
 * too. An empty text is refused with a toast and the screen stays open. A written text is sent to
 * the backend from setUp, after which the screen finishes and shows a success toast.
 */
package com.weldenia.artchina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.weldenia.artchina.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 26: sending feedback. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

	@Before
	public void setUp() throws Exception {
		BackendServer.start();
	}

	/** From Settings: an empty text is refused, a written one reaches the backend and the screen closes. */
	@Test
	public void sendFeedback() throws Exception {
		Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.feedback).performClick();
		FeedbackActivity screen = Screens.next(FeedbackActivity.class);
		screen.findViewById(R.id.ok).performClick();
		assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
		// The refusal is checked right after the click, with no wait, and it must not close the
		// screen.
		assertFalse(screen.isFinishing());

		((EditText) screen.findViewById(R.id.remark)).setText("希望多些上海的展览");
		screen.findViewById(R.id.ok).performClick();
		// The test takes the screen finishing as the sign that the backend answered.
		Screens.waitFor("the feedback", screen::isFinishing);
		assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
	}
}
