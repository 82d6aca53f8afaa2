/* Stand-in for the Duoku SDK's start settings (see DkPlatform); it keeps none of them. */
package com.duoku.platform;

public class DkPlatformSettings {
	public static final int SCREEN_ORIENTATION_PORTRAIT = 1;

	public enum GameCategory {
		ONLINE_Game
	}

	public void setGameCategory(GameCategory gameCategory) {
	}

	public void setmAppid(String appid) {
	}

	public void setmAppkey(String appkey) {
	}
}
