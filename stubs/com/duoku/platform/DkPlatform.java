/*
 * Stand-in for the Duoku sign-in and payment SDK, which is not rebuilt: it answers at once, from
 * a user and a paid state that only a test's own calls (signIn, signOut, markPaymentsPaid) set.
 * Payments stay unpaid until a test marks them paid.
 */
package com.duoku.platform;

import android.content.Context;

import com.duoku.platform.entry.DkBaseUserInfo;

public class DkPlatform {
	private static final DkPlatform instance = new DkPlatform();

	private DkProCallbackListener.OnUserLogoutLister logoutListener;
	private DkBaseUserInfo user;
	private boolean paid;

	public static DkPlatform getInstance() {
		return instance;
	}

	public void init(Context context, DkPlatformSettings settings) {
	}

	public void dkSetScreenOrientation(int screenOrientation) {
	}

	public void dkSetOnUserLogoutListener(DkProCallbackListener.OnUserLogoutLister listener) {
		logoutListener = listener;
	}

	/** Reports 1021 (signed in) while a user is signed in, else 1106 (cancelled). */
	public void dkLogin(Context context, DkProCallbackListener.OnLoginProcessListener listener) {
		listener.onLoginProcess(user != null ? 1021 : 1106);
	}

	public DkBaseUserInfo dkGetMyBaseInfo(Context context) {
		return user;
	}

	public void dkUniPayForCoin(Context context, int ratio, String coinName, String orderId,
			int rmb, String extraInfo, DkProCallbackListener.OnExitChargeCenterListener listener) {
		listener.doOrderCheck(paid, orderId);
	}

	public void dkReleaseResource(Context context) {
		logoutListener = null;
	}

	/** A test's own call: signs a user in. */
	public void signIn(String uid, String userName, String sessionId) {
		user = new DkBaseUserInfo(uid, userName, sessionId);
	}

	/** A test's own call: signs the user out, and tells the logout listener. */
	public void signOut() {
		user = null;
		if (logoutListener != null) {
			logoutListener.onUserLogout();
		}
	}

	/** A test's own call: payments from now on are paid. */
	public void markPaymentsPaid() {
		paid = true;
	}
}
