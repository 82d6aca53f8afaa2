/*
 * Hosts the Cocos2d-x game view and carries out, on the UI thread, the requests native code sends
 * through JniHelper. These requests cover photo and album picking, an embedded web view, client
 * updates, DkPlatform login and payment. onCreate stores the instance in the static activity
 * field; each JniHelper entry posts a Message to handler, whose switch on msg.what calls the
 * matching method here. Login results and logouts go back to native code through loginOurServer
 * and loginOutServer. The static isAppForeground flag is cleared in onStop and read-and-reset by
 * getRechargeStatu.
 */
package com.lantatra.dragonball;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.duoku.platform.DkPlatform;
import com.duoku.platform.DkPlatformSettings;
import com.duoku.platform.DkProCallbackListener;
import com.duoku.platform.entry.DkBaseUserInfo;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class DragonballMain extends Cocos2dxActivity{
	/**
	 * Set in onCreate; JniHelper reaches handler through it and does nothing while it is null.
	 */
	public static DragonballMain activity = null;
	
	// duoku
	private final String DkappId_Dragonball = "YOUR_DK_APP_ID"; // appid
	private final String DkappKey_Dragonball = "YOUR_DK_APP_KEY"; // appkey

	/**
	 * Values for msg.what in handler; JniHelper sets these by name, but the photo and album
	 * requests use the bare literals 1 and 2, so new codes must not reuse 1 or 2.
	 */
	public static final int SHOW_WEBVIEW = 3;
	public static final int CLOSE_WEBVIEW = 4;
	public static final int UPDATE_DIRECTOR = 5;
	public static final int UPDATE_INTERFACE = 6;
	public static final int ACCOUNDLOGIN = 7;
	public static final int RECHARGEDB = 8;
	public static final int LAUNCHOVER = 9;

	/**
	 * Static so the static getRechargeStatu can read it; starts true, becomes false in onStop only
	 * when no process of this package is in the foreground, and goes back to true on each read.
	 */
	private static boolean isAppForeground = true; // APP是否在前台
	private WebView webview = null;
	/**
	 * Built in initDKSDK and passed to each payment call in showRechargeAlert, so initDKSDK must
	 * have run before a recharge message is handled.
	 */
	private DkProCallbackListener.OnExitChargeCenterListener mOnExitChargeCenterListener; // 多酷充值接口返回值
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on the
	 * UI thread even when JniHelper posts from a native thread; messages are dropped while
	 * activity is null.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (activity != null) {
				switch (msg.what) {
				case 1:
				case 2:
					// 通过一个Intent跳转到IndirectActivity, 让相册/相机在该Activity中显示;
					// 当选择完毕后, IndirectActivity结束, 经过onActivityResult()处理后的图片会显示在当前的Activity上面
					// 此处的Handler是在UI线程中创建的, 所以handleMessage()也工作在UI线程中
					// A null path means no external storage. An empty name is sent back so native
					// code still gets a reply.
					String fullPath = getFullPath((String) msg.obj);
					if (fullPath == null) {
						JniHelper.nativeSelectPhoto("");
						break;
					}

					Intent intent = new Intent(DragonballMain.activity,
							IndirectActivity.class);
					intent.putExtra("action", msg.what);
					intent.putExtra("fullpath", fullPath);
					DragonballMain.activity.startActivity(intent);
					break;
				case SHOW_WEBVIEW:
					Bundle bundle = msg.getData();
					// Keys must match those JniHelper.showWebView writes; an absent int key reads
					// as 0, giving a zero-sized or unshifted view.
					if (bundle != null) {
						String url = bundle.getString("url");
						int x = bundle.getInt("x");
						int y = bundle.getInt("y");
						int width = bundle.getInt("width");
						int height = bundle.getInt("height");

						showWebView(url, x, y, width, height);
					}
					break;
				case CLOSE_WEBVIEW:
					hideWebView();
					break;
				// Reached when JniHelper.update gets flag 1; any other flag arrives as
				// UPDATE_INTERFACE and opens the URL instead.
				case UPDATE_DIRECTOR:
					String updateUrl = (String)msg.obj;
					UpdateClientDialog updateClientDlg = new UpdateClientDialog(DragonballMain.activity,updateUrl);
					updateClientDlg.show();
					break;
				case UPDATE_INTERFACE:
					String interfaceUrl = (String)msg.obj;
					Utils.openUrl(DragonballMain.activity, interfaceUrl);
					break;
				case ACCOUNDLOGIN:
					accountDKLogin();
					break;
				case RECHARGEDB:
					Bundle bundlerecharge = msg.getData();
					if(bundlerecharge != null){
						// Keys are read back by the names JniHelper.rechargeDB uses; renaming one
						// side breaks the other.
						String strOrderId = bundlerecharge.getString("ordid");
						String strData = bundlerecharge.getString("data");
						int iRmb = bundlerecharge.getInt("rmb");
						String strProductId = bundlerecharge.getString("productId");
						String strProductName = bundlerecharge.getString("productName");
						int icount = bundlerecharge.getInt("icount");
						
						showRechargeAlert(strOrderId, strData, iRmb, strProductId, strProductName,icount);
					}

					break;
				default:
					break;
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Requests JniHelper sends before this assignment are dropped, since it checks this field
		// first.
		DragonballMain.activity = this;
		
		initDKSDK();
	}
	
	@Override
	protected void onStart() {
		super.onStart();

		Log.d("", "intto onStart");
	}

	@Override
	protected void onResume() {
		super.onResume();

		Log.d("", "intto onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d("", "intto onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d("", "intto onStop");

		// Stopping while another activity of this same process is in front leaves the flag true,
		// because the process itself still has foreground importance.
		if (!isAppOnForeground()) {
			isAppForeground = false;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.d("", "intto onRestart");
	}

	// NOTE：Need call SDK onDestroy method!
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// 如果你也有释放资源的接口，请在你的释放资源方法体内调用多酷的相应接口
		Log.d("onDestroy Game", "销毁多酷SDK");
		DkPlatform.getInstance().dkReleaseResource(this);
	}
	
	
	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// Red 5, green 6, blue 5 and alpha 0 bits, a 16-bit depth buffer and an 8-bit stencil
		// buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

		return glSurfaceView;
	}
	
	/**
	 * A null or blank name becomes temp.png and a missing slash is added, so name "a.png" with
	 * storage "/sdcard" gives "/sdcard/a.png". Returns null when Utils reports no external path;
	 * the handler then answers native code with an empty name.
	 */
	private String getFullPath(String photoName) {
		if (photoName == null || photoName.trim().equals("")) {
			photoName = "temp.png";
		}
		String sdPath = Utils.getExternalPath();
		if (sdPath == null || sdPath.equals("")) {
			return null;
		}
		if (!sdPath.endsWith("/")) {
			sdPath += "/";
		}

		return sdPath + photoName;
	}
	
	/**
	 * The first call creates the view with JavaScript on and adds it over the game at the given
	 * margins and size; later calls reuse it, make it visible and apply the new geometry, so one
	 * view serves every request. The client makes followed links load inside the same view.
	 */
	public void showWebView(String host, int x, int y, int width,
			int height) {
		if (webview == null) {
			webview = new WebView(this);
			webview.getSettings().setJavaScriptEnabled(true);

			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(width,
					height);
			flp.leftMargin = x;
			flp.topMargin = y;

			addContentView(webview, flp);
		} else {
			webview.setVisibility(View.VISIBLE);
			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(width,
					height);
			flp.leftMargin = x;
			flp.topMargin = y;
			
			webview.setLayoutParams(flp);
		}

		webview.loadUrl(host);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}
	
	/**
	 * Only hides the view, so its page and history survive for the next showWebView, and onKeyUp
	 * stops routing Back to it.
	 */
	public void hideWebView() {
		if (webview != null) {
			webview.setVisibility(View.GONE);
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back first steps through the visible web view's history; with no history or no visible
		// view it asks for confirmation, and 确定 finishes the activity and ends the process. Other
		// keys go to the superclass.
		if (webview != null && webview.getVisibility() == View.VISIBLE
				&& keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			webview.goBack();
			return true;
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				new AlertDialog.Builder(this).setTitle("请确认是否退出？")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// 点击“确认”后的操作
								DragonballMain.this.finish();

								System.exit(0);
							}
						}).setNegativeButton("返回", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 点击“返回”后的操作,这里不设置没有任何操作
					}
				}).show();

				return false;
			} else {
				return super.onKeyUp(keyCode, event);
			}
		}
	}
	
	
	// ============================多酷SDK=========================================//
	private void initDKSDK() {
		// 游戏配置信息设置，用于初始化SDK时，供SDK使用。
		DkPlatformSettings appInfo = new DkPlatformSettings();// 该类提供初始化参数设置

		// 此处为联网游戏
		appInfo.setGameCategory(DkPlatformSettings.GameCategory.ONLINE_Game);
		appInfo.setmAppid(DkappId_Dragonball);// 游戏在多酷的appId
		appInfo.setmAppkey(DkappKey_Dragonball);// 游戏在多酷的appKey

		// 根据传入参数进行初始化工作
		DkPlatform.getInstance().init(this, appInfo);

		// 根据游戏横竖屏属性对DK SDK界面进行横竖屏适配
		// 根据游戏的特性进行屏幕方向设置,一般情况下此处不用设置，给个默认值。
		DkPlatform.getInstance().dkSetScreenOrientation(
				DkPlatformSettings.SCREEN_ORIENTATION_PORTRAIT);

		// The SDK calls this on logout; native code learns of it only through loginOutServer.
		DkPlatform.getInstance().dkSetOnUserLogoutListener(
				new DkProCallbackListener.OnUserLogoutLister() {

					@Override
					public void onUserLogout() {
						DragonballMain.loginOutServer();
					}

				});

		// needcheck alone picks the success or the cancel/failure toast; the order id is only
		// logged.
		mOnExitChargeCenterListener = new DkProCallbackListener.OnExitChargeCenterListener() {
			@Override
			public void doOrderCheck(boolean needcheck, String orderid) {
				Log.d("test", "orderid == " + orderid);
				if (needcheck) {
					Toast.makeText(
							DragonballMain.this,
							"提交订单成功！", Toast.LENGTH_LONG)
							.show();
				} else {
					//提示用户订单取消或者提交失败
					Toast.makeText(
							DragonballMain.this,
							"订单取消或提交失败！", Toast.LENGTH_LONG)
							.show();
				}
			}
		};
	}
	
	/* 多酷登录 */
	private void accountDKLogin() {
		// The listener gets status codes; only 1021 and 1106 are acted on and every other value is
		// ignored.
		DkPlatform.getInstance().dkLogin(this,
				new DkProCallbackListener.OnLoginProcessListener() {
					@Override
					public void onLoginProcess(int curStatus) {
						switch (curStatus) {
						// =================授权登录成功====================//
						case 1021:
							// 授权登录的时候会在授权回调中接受到授权的uid和sessionid。
							// 授权登录后务必调用dkGetMyInfo()或dkGetMyBaseInfo()设置用户信息，否则影响多酷账户的其他功能
							DkBaseUserInfo baseInfo = DkPlatform
									.getInstance().dkGetMyBaseInfo(
											DragonballMain.this);
							// Forwarded to loginOurServer in the order session id, uid, user name,
							// which differs from the order read here.
							String mUid = baseInfo.getUid();
							String mUname = baseInfo.getUserName();
							String mSessionId = baseInfo.getSessionId();
							//这是cocos2dx的函数，用来进一步登陆服务器
							loginOurServer(mSessionId, mUid, mUname);
							break;

						case 1106:
							// 授权登录取消提示
							Toast.makeText(DragonballMain.this,
									"用户取消登录", Toast.LENGTH_LONG)
									.show();

							break;

						default:
							break;
						}
					}
				});
	}
	
	private void showRechargeAlert(String strOrdID, String strData,
			int iRMBValue, String productId, String productName, int icount)

	{
		// Sends the order id, the amount iRMBValue and strData to the SDK payment screen with 钻石
		// as the balance label; the result returns through mOnExitChargeCenterListener.
		DkPlatform.getInstance().dkUniPayForCoin(this,
				1,
				"钻石",// 显示在多酷充值界面中的“账户余额”后的计价名称
				strOrdID, iRMBValue, strData,
				mOnExitChargeCenterListener);
	}
	
	/* 返回多酷充值状态 */
	public static boolean getRechargeStatu() {
		// Read-and-reset: after onStop saw the app leave the foreground, the next call returns
		// false and later calls return true, so two calls in a row give false, then true.
		boolean bFinish = isAppForeground;
		if (isAppForeground) {
			Log.d("", "statu is true");
		} else {
			Log.d("", "statu is false");
		}

		isAppForeground = true;
		return bFinish;
	}
	
	/**
	 * Looks for a running process named like this package with foreground importance; a null
	 * process list counts as background.
	 */
	public boolean isAppOnForeground() {
		// Returns a list of application processes that are running on the
		// device
		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();

		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null)
			return false;
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				// 在前台
				return true;
			}
		}
		return false;
	}
	
	
	// ==========cocos2dx函数
			/* 多酷账户登陆服务器，UID，Session登陆游戏服务器 */
		public static native void loginOurServer(String _mSessionId,
				String _mUid, String _mUname);

			/* 多酷账户登出，退出游戏服务器 */
		public static native void loginOutServer();
		// =================================================================//
	
	static{
		// Runs when the class is initialized, so the native methods above can bind before any
		// instance exists.
		System.loadLibrary("cocos2dcpp");
    }
}
