/* Stand-in for the Duoku SDK's callbacks (see DkPlatform). */
package com.duoku.platform;

public interface DkProCallbackListener {

	interface OnUserLogoutLister {
		void onUserLogout();
	}

	interface OnLoginProcessListener {
		void onLoginProcess(int curStatus);
	}

	interface OnExitChargeCenterListener {
		void doOrderCheck(boolean needcheck, String orderid);
	}
}
