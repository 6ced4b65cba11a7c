/*
 * Drives the share menu of exhibition 1's detail page against the local backend. Each share opens
 * the detail page anew, clicks a menu item, and builds the share box the app starts. WeChat is
 * made available by installing a package entry under its name. Weibo and Douban get static
 * accounts, which tearDown clears. E-mail is checked through the Intent wrapped inside the started
 * chooser. WeChat's answers are fed back by building the entry screen with a response bundle and
 * reading the toast it shows.
 */
package com.weldenia.artchina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.vellarex.share.demo.channel.douban.Douban;
import com.vellarex.share.demo.channel.sinaweibo.Weibo;
import com.weldenia.artchina.backend.BackendServer;
import com.weldenia.artchina.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 27: sharing an exhibition. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	private static final String THEME = "光与色：当代绘画邀请展";
	/**
	 * Every channel below is expected to receive this text, which is a fixed prefix followed by
	 * the exhibition's theme.
	 */
	private static final String TEXT = "观赏最新鲜开幕的艺术展览:" + THEME;

	@Rule
	public final TestRule freshRun = Screens.freshRun();

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		BackendServer.start();
	}

	@After
	public void tearDown() {
		// The accounts are static, so they are cleared after each test and the next test starts
		// signed out of both services.
		Weibo.setAccount(null);
		Douban.setAccount(null);
	}

	/** To a WeChat friend: the share box shows the text, OK hands text and image to WeChat, and WeChat's answers are told. */
	@Test
	public void shareAnExhibitionToWeChat() throws Exception {
		// A package entry under WeChat's package name is installed in the shadow package manager
		// so that the share can address that package.
		PackageInfo weixin = new PackageInfo();
		weixin.packageName = "com.tencent.mm";
		weixin.versionCode = 0x21020001;
		weixin.applicationInfo = new ApplicationInfo();
		weixin.applicationInfo.packageName = weixin.packageName;
		shadowOf(app.getPackageManager()).installPackage(weixin);

		WXEntryActivity box = openShareBox(R.id.shareWeixin1);
		assertEquals(TEXT, ((EditText) box.findViewById(R.id.content)).getText().toString());
		box.findViewById(R.id.ok).performClick();
		// The box hands the message over by starting an activity addressed to WeChat's package,
		// with the request carried in extras.
		Intent sent = shadowOf(app).getNextStartedActivity();
		assertEquals("com.tencent.mm", sent.getPackage());
		assertEquals(TEXT, sent.getStringExtra("_wxobject_title"));
		// The link and the session scene are read back from those extras, as the SDK wrote them.
		assertEquals("http://api.artgallery.example/e_qr_1.jpg", sent.getStringExtra("_wxwebpageobject_webpageUrl"));
		assertEquals(SendMessageToWX.Req.WXSceneSession, sent.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
		// The box closes itself once the hand-off is done.
		assertTrue(box.isFinishing());

		// Each answer builds a new entry screen; an OK answer and a cancel answer must give
		// different toasts.
		assertEquals("分享成功", weixinAnswers(BaseResp.ErrCode.ERR_OK));
		assertEquals("分享取消", weixinAnswers(BaseResp.ErrCode.ERR_USER_CANCEL));
	}

	/** Weibo and Douban sign in first, then post from the share box; its cancel sends nothing; e-mail goes to a mail app. */
	@Test
	public void shareToWeiboDoubanAndByMail() throws Exception {
		// With an account already set, OK on the box posts, and the test waits for the success
		// toast.
		Weibo.setAccount(new Weibo.Account("i11-share-wb", 7101102L, "微博艺友", "", ""));
		openShareBox(R.id.shareWeibo).findViewById(R.id.ok).performClick();
		Screens.waitFor("the Weibo post", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

		// Reset so the null check below sees only toasts shown after the Douban box opens.
		ShadowToast.reset();
		Douban.setAccount(new Douban.Account("i11-share-db", "i11-db-8", "豆瓣艺友", "", ""));
		WXEntryActivity box = openShareBox(R.id.shareDouBan);
		box.findViewById(R.id.cancel).performClick();
		assertTrue(box.isFinishing());
		// No toast at all shows that cancel neither posted nor reported anything.
		assertNull(ShadowToast.getLatestToast());
		openShareBox(R.id.shareDouBan).findViewById(R.id.ok).performClick();
		Screens.waitFor("the Douban post", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

		shadowOf(showInfo()).clickMenuItem(R.id.shareEmail);
		// The menu starts a chooser whose EXTRA_INTENT is the mail Intent; its mailto: data limits
		// the choice to mail apps.
		Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("mailto:", mail.getDataString());
		assertEquals(TEXT, mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** Exhibition 1's detail, as its list opens it, once its title has loaded. */
	private static ShowInfoActivity showInfo() throws InterruptedException {
		// The Intent carries only the id, as the list row's does.
		ShowInfoActivity show = Robolectric.buildActivity(ShowInfoActivity.class,
				new Intent().putExtra("id", "1")).setup().get();
		Screens.waitFor("the exhibition", () -> THEME.equals(((TextView) show.findViewById(R.id.title)).getText().toString()));
		return show;
	}

	private static WXEntryActivity openShareBox(int menuItem) throws InterruptedException {
		shadowOf(showInfo()).clickMenuItem(menuItem);
		// Peeks rather than pops, so that Screens.next can take the same Intent.
		Screens.waitFor("the share box", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return Screens.next(WXEntryActivity.class);
	}

	/** WeChat opens the app's WXEntryActivity with its answer; gives what the app tells the user. */
	private String weixinAnswers(int errCode) {
		// The response is written into a Bundle with toBundle, so the entry screen reads it as a
		// WeChat answer.
		SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
		resp.errCode = errCode;
		Bundle extras = new Bundle();
		resp.toBundle(extras);
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
				new Intent(app, WXEntryActivity.class).putExtras(extras)).setup().get();
		// The entry screen must finish itself after showing its toast.
		assertTrue(entry.isFinishing());
		return ShadowToast.getTextOfLatestToast();
	}
}
