/*
 * Robolectric tests of the game activity, driven through JniHelper's static calls the way native
 * code would call them and through DkPlatform's test calls signIn, signOut and markPaymentsPaid.
 * Each test builds a fresh activity, and calls that post work to the main looper are followed by
 * idle() before anything is checked. Results are read from the last message logged under the tag
 * "cocos2dcpp", from toasts, from dialogs and from the views under the content frame.
 */
package com.lantatra.dragonball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.duoku.platform.DkPlatform;

import java.util.Collections;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DragonballMainTest {
	/**
	 * setup runs the activity through create, start and resume; the controller is kept so that
	 * tests can drive later lifecycle steps.
	 */
	private final ActivityController<DragonballMain> controller = Robolectric.buildActivity(DragonballMain.class).setup();
	private final DragonballMain main = controller.get();

	/** The last call that the native stand-in logged. */
	static String lastNativeCall() {
		// Gives null when nothing was logged under the tag; Robolectric clears these logs between
		// tests, and destroyReleasesTheSdk depends on that null.
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("cocos2dcpp");
		return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
	}

	static void idle() {
		// Runs every task posted to the main looper, which the JniHelper calls rely on before
		// their effects can be seen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ViewGroup content() {
		return main.findViewById(android.R.id.content);
	}

	@Test
	public void gameScreenShowsTheGlViewAndKeepsTheScreenOn() {
		// Child 0 of the content view is the FrameLayout that Cocos2dxActivity.onCreate sets, and
		// its first child is the view from onCreateView.
		assertTrue(((FrameLayout) content().getChildAt(0)).getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
	}

	@Test
	public void webViewShowsMovesHidesAndGoesBack() {
		JniHelper.showWebView("http://localhost/notice", 10, 20, 300, 200);
		idle();
		// The web view is expected as the second child of the content view, after the game's
		// FrameLayout.
		WebView webView = (WebView) content().getChildAt(1);
		assertEquals("http://localhost/notice", shadowOf(webView).getLastLoadedUrl());
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) webView.getLayoutParams();
		assertEquals(10, params.leftMargin);
		assertEquals(20, params.topMargin);
		assertEquals(300, params.width);
		assertEquals(200, params.height);

		JniHelper.closeWebview();
		idle();
		assertEquals(View.GONE, webView.getVisibility());

		JniHelper.showWebView("http://localhost/news", 5, 6, 100, 50);
		idle();
		// A second showWebView must reuse the same WebView, making it visible again and moving it,
		// rather than adding another.
		assertSame(webView, content().getChildAt(1));
		assertEquals(View.VISIBLE, webView.getVisibility());
		assertEquals("http://localhost/news", shadowOf(webView).getLastLoadedUrl());
		assertEquals(5, ((FrameLayout.LayoutParams) webView.getLayoutParams()).leftMargin);

		shadowOf(webView).setCanGoBack(true);
		// With history in the web view, back is expected to step back in it, report the key as
		// handled and show no exit dialog.
		assertTrue(main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void loginHandsTheSignedInUserToNativeCodeOrToastsTheCancel() {
		// A signed-in user makes dkLogin report 1021; the expected message lists session id, uid
		// and name in that order.
		DkPlatform.getInstance().signIn("u1", "悟空", "s1");
		JniHelper.accoundLogin();
		idle();
		assertEquals("loginOurServer s1 u1 悟空", lastNativeCall());

		// signOut clears the user, so the next dkLogin reports 1106 and the cancel toast is
		// expected.
		DkPlatform.getInstance().signOut();
		JniHelper.accoundLogin();
		idle();
		assertEquals("用户取消登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logoutTellsNativeCode() {
		DkPlatform.getInstance().signIn("u1", "name", "s1");
		DkPlatform.getInstance().signOut();
		// The message is expected from the logout listener that the game set with
		// dkSetOnUserLogoutListener, which signOut calls.
		assertEquals("loginOutServer", lastNativeCall());
	}

	@Test
	public void rechargeToastsUnpaidThenPaid() {
		JniHelper.rechargeDB("order1", "data", "p1", "钻石", 6, 60);
		idle();
		// dkUniPayForCoin passes the paid flag, still false here, so the unpaid toast is expected.
		assertEquals("订单取消或提交失败！", ShadowToast.getTextOfLatestToast());

		DkPlatform.getInstance().markPaymentsPaid();
		JniHelper.rechargeDB("order2", "data", "p1", "钻石", 6, 60);
		idle();
		assertEquals("提交订单成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rechargeStatusIsFalseOnceAfterTheGameWentToTheBackground() {
		// With no process list set, a stop alone is expected to leave the status true.
		controller.pause().stop();
		assertTrue(JniHelper.getRechargeStatu());

		ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(
				main.getPackageName(), 1, null);
		// IMPORTANCE_CACHED lists the app's own process as a background one for the next stop.
		background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		ActivityManager activityManager = (ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(activityManager).setProcesses(Collections.singletonList(background));
		// The controller is stopped, so it must restart and resume before it can stop again with
		// the new process list.
		controller.restart().resume().pause().stop();
		assertFalse(JniHelper.getRechargeStatu());
		// The second read is true again: a false status is expected to be given only once.
		assertTrue(JniHelper.getRechargeStatu());
	}

	@Test
	public void backAsksBeforeExitingAndReturnKeepsPlaying() {
		// With no web view, back is expected to return false and show the confirm dialog.
		assertFalse(main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请确认是否退出？", shadowOf(dialog).getTitle());

		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());
	}

	@Test
	public void destroyReleasesTheSdk() {
		// destroy is expected to call dkReleaseResource, which drops the logout listener, so
		// signOut logs nothing.
		controller.pause().stop().destroy();
		DkPlatform.getInstance().signIn("u1", "name", "s1");
		DkPlatform.getInstance().signOut();
		assertNull(lastNativeCall());
	}

	@Test
	public void photoWithoutExternalStorageSendsAnEmptyName() {
		// External storage is never marked mounted in this class, so no picture activity may start
		// and the name is empty.
		JniHelper.onPhotoClick("head.png");
		idle();
		assertEquals("nativeSelectPhoto ", lastNativeCall());
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
