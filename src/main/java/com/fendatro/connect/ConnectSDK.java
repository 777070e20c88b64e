/*
 * Connects a host game's Android entry points (init, login, logout, pay, exit and lifecycle calls)
 * to the internal SDK singleton and to a third-party user plugin, choosing the path by channel id
 * and by the login platform the server returns. When the init-third-first manifest flag is off,
 * initialization is a callback chain: initSetting stores context and manifest values, an agreement
 * is shown, the OAID is fetched, the environment probe runs, switchDomain resolves server config,
 * permissions are optionally requested, and initConfig reports activation and signals result code
 * 1. Lower-layer results come back through mSDKListener, which maps numeric codes onto the game's
 * SDKCallBack. State is split between this singleton's flags and static BaseInfo fields read
 * across the SDK.
 */
package com.fendatro.connect;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;

import com.fendatro.DoMain;
import com.fendatro.OauthResp;
import com.fendatro.PayParams;
import com.fendatro.SDK;
import com.fendatro.SDKCallBack;
import com.fendatro.SDKListener;
import com.fendatro.ad.AdPamramJecter;
import com.fendatro.advert.common.sdk.SdkUserInfo;
import com.fendatro.advert.common.util.HardWareUtil;
import com.fendatro.demo.eventbus.PayResultEvent;
import com.fendatro.demo.eventbus.event.EventBus;
import com.fendatro.heartmodule.HeartManage;
import com.fendatro.json.JsonUtils;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.oaid.OaidUtil;
import com.fendatro.plugin.UserPlugin;
import com.fendatro.sdk.activity.ChooseLoginTypeActivity;
import com.fendatro.sdk.agreement.AgreementUtil;
import com.fendatro.sdk.dialog.AuthenticationNoticeDialogn;
import com.fendatro.sdk.dialog.ExitDiglog;
import com.fendatro.sdk.dialog.PayDialog;
import com.fendatro.sdk.dialog.ShowDefaultDialog;
import com.fendatro.sdk.dialog.WebViewDialog;
import com.fendatro.sdk.floatView.FloatView;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.login.LoginControl;
import com.fendatro.sdk.login.fastlogin.FastLogin;
import com.fendatro.sdk.model.BaseData;
import com.fendatro.sdk.model.Emulator;
import com.fendatro.sdk.model.ExtensionBean;
import com.fendatro.sdk.model.GetVerificationCodeResult;
import com.fendatro.sdk.model.IPV;
import com.fendatro.sdk.model.Initialation;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.model.LoginType;
import com.fendatro.sdk.model.NewsResult;
import com.fendatro.sdk.model.PayOrderResult;
import com.fendatro.sdk.model.ReportResult;
import com.fendatro.sdk.model.SDKUser;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.net.service.BaseService;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.net.utilss.MD5;
import com.fendatro.sdk.permission.Permission;
import com.fendatro.sdk.permission.PermissionDataManager;
import com.fendatro.sdk.permission.Permissions;
import com.fendatro.sdk.permission.PermissionsObserver;
import com.fendatro.sdk.sql.MyDatabaseHelper;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.CheckNeedPermissionStateUtils;
import com.fendatro.sdk.utils.ClassInvokeUtils;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.Constants;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.IsFastClickUtils;
import com.fendatro.sdk.utils.RSAUtils;
import com.fendatro.sdk.utils.SPUtils;
import com.fendatro.sdk.utils.crash.CrashUtil;
import com.fendatro.sdk.utils.oauth.OauthCheckUtil;
import com.fendatro.sdk.versionupdates.VersionUpdateManager;
import com.fendatro.sdk.widget.LoadingDialog;
import com.fendatro.sdk.worker.QueryWorker;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ConnectSDK {

	/**
	 * Compared against the platform value in the login-type response: "1" sends login to the
	 * in-house flow, anything else to the third-party plugin.
	 */
	private final String THIRD_PLATFORM = "0";//第三方平台
	private final String OFFICIAL_PLATFORM = "1";//官方平台
	private Activity mActivity;
	private static SDKCallBack mSDKCallBack;
	/**
	 * Starts as third-party and is overwritten only by getLoginType, so sdkLogout and sdkExit see
	 * the third-party value until a login-type response has arrived.
	 */
	private String mLoginPlatformFlag = THIRD_PLATFORM;
	private PermissionDataManager permissionDataManager;

	/**
	 * Set when the init-third-first manifest flag is on; initConfig then reports init success
	 * directly instead of calling initThird a second time.
	 */
	private boolean initThirdFirst;
	/**
	 * Becomes true only when onResult receives code 1; sdkLogin refuses to start until then.
	 */
	private boolean isInited;
	private boolean isPerformCheckEmulator;
	/**
	 * Once-guard so the OAID callback starts init only on its first delivery; getMdid and
	 * initSdkAfterThird share it, and onDestroy clears it so a later initSDK runs the chain again.
	 */
	private boolean isPerformGetOaid;
	/**
	 * True while an order request is in flight; sdkPay rejects new orders until one of its three
	 * response callbacks clears it.
	 */
	private boolean isGetOreder = false;
	
	private static ConnectSDK mInstance;
	/**
	 * Created lazily on first call and shared by every caller, including the listener and initDb.
	 */
	public static ConnectSDK getInstance() {
		if (mInstance == null) {
			mInstance = new ConnectSDK();
		}
		return mInstance;
	}

	/**
	 * Static so code outside this instance can reach the game's callback; it stays null until
	 * initSetting runs.
	 */
	public static SDKCallBack getSDKCallBack() {
		return mSDKCallBack;
	}

	/**
	 * Built lazily; it is started either by initDb during init or by startQueryWorker before a
	 * payment.
	 */
	public QueryWorker getQueryWorker() {
		if (queryWorker == null) {
			queryWorker = new QueryWorker("queryworker");
		}
		return queryWorker;
	}
	/**
	 * Extra key/value pairs merged into every pay order request through addMapParams;
	 * setThirdParams replaces the whole map instead of adding to it.
	 */
	private Map<String, String> thirdParams = new HashMap<>();

	public Map<String, String> getThirdParams() {
		return thirdParams;
	}

	public void setThirdParams(Map<String, String> thirdParams) {
		this.thirdParams = thirdParams;
	}
	private QueryWorker queryWorker;

	private void activateGame(final Activity activity) {
		// Sends the activation report at most until the server confirms it once: the
		// SharedPreferences key "jihuo" is set only when the response has success == 1, so a
		// failed or rejected report is sent again on the next init. Event 9 is logged when a
		// report is sent and event 10 when activation was already recorded.
		Log.e("jh");
		boolean isActivated = (Boolean) SPUtils.get(activity, "jihuo", false);
		if (!isActivated) {
			String des = "";
			JSONObject json = new JSONObject();
			// The root flag is wrapped as JSON, RSA-encrypted and URL-encoded into des_data; if
			// any step throws, the request still goes out with whatever value des holds at that
			// point.
			try {
				String isRoot = "0";
				if (ClassInvokeUtils.getIsRoot()) {
					isRoot = "1";
				}
				json.put("root", isRoot);
				des = RSAUtils.encryptWithDefault(json.toString());
				des = URLEncoder.encode(des, "utf-8");
				Log.i("desData is " + ClassInvokeUtils.getIsRoot());
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Seconds, not milliseconds; the same value is sent as "time" and used in the sign, so
			// the server can recompute the sign. For app id 100 and time 12345 the MD5 input is
			// "10012345" followed by the fixed key string.
			long time = System.currentTimeMillis() / 1000;

			StringBuilder signSB = new StringBuilder();
			signSB.append(BaseInfo.gAppId);
			signSB.append(time);
			signSB.append("ACTIVATE_SIGN_KEY_PLACEHOLDER");
			String sign = MD5.getMD5String(signSB.toString());

			HttpUtils.getInstance().postJH_URL().addParams("ref", "")
					.addParams("referer", "")
					.addParams("uid", CommonUtils.getAgentId(BaseInfo.gContext))
					.addParams("gid", BaseInfo.gAppId)
					.addParams("aid", "")
					.addParams("sid", CommonUtils.getSiteId(BaseInfo.gContext))
					.addParams("type", "").addParams("step", "3")
					.addParams("rand", "").addParams("cplaceid", "")
					.addParams("time", time + "").addParams("sign", sign)
					.addParams("platform", BaseInfo.gChannelId)
					.addParams("des_data", des).build()
					.execute(new CallBackAdapter<ReportResult>(ReportResult.class) {
						@Override
						protected void onNext(ReportResult result) {
							if (result.getInfo() != null && result.getInfo().getSuccess() == 1) {
								Log.e("jh suc");
								SPUtils.put(activity, "jihuo", true);
							} else {
								Log.e("jh already");
							}
						}
					});

			// Logged as soon as the request is queued, without waiting for the server's answer.
			LogReportUtils.getDefault().onReportRightNow("9");

		} else {
			LogReportUtils.getDefault().onReportRightNow("10");
		}
	}

	private void getIpv() {
		// Two independent requests; each callback writes only the address it received, so a
		// failure of one leaves the other address in place.
		getIpvImpl("ipv4");
		getIpvImpl("ipv6");
	}

	private void getIpvImpl(String ver) {
		// The endpoint path is the same for both versions and only the domain changes; errors are
		// ignored, so BaseInfo keeps its earlier address.
		String url;
		if (ver.equals("ipv4")) {
			url = BaseService.COMMON_DOMAIN_IPV4 + "/mpsw/getIp.php";
		} else {
			url = BaseService.COMMON_DOMAIN_IPV6 + "/mpsw/getIp.php";
		}
		HttpUtils.getInstance().post().url(url).enableEncrypt(true).build()
				.execute(new Callback<IPV>(IPV.class) {
					@Override
					protected void onNext(IPV bean) {
						String ipv4 = bean.getInfo().getIpv4();
						String ipv6 = bean.getInfo().getIpv6();
						Log.i(ipv4);
						Log.i(ipv6);
						if (!TextUtils.isEmpty(ipv4)) {
							BaseInfo.ipv4 = ipv4;
							SdkUserInfo.provide().setIpv4(ipv4);
						}
						if (!TextUtils.isEmpty(ipv6)) {
							BaseInfo.ipv6 = ipv6;
							SdkUserInfo.provide().setIpv6(ipv6);
						}
					}

					@Override
					protected void onError(int code, String message,
							String detail) {

					}
				});
	}

	private void getLoginType(final Activity activity) {
		// Asks the server which platform handles login, behind a progress dialog. On response the
		// dialog is closed, the announcement is requested with an empty user name, and login is
		// dispatched: platform "1" goes to the in-house login with channel "1", any other value to
		// the plugin. With no info in the response nothing beyond the announcement happens, and
		// mLoginPlatformFlag keeps its old value.
		HttpUtils
				.getInstance()
				.postLOGIN_URL()
				.addDo("login")
				.isShowprogressDia(activity, true, "正在初始化，请稍后")
				.build()
				.execute(
						new CallBackAdapter<LoginType>(LoginType.class) {
							@Override
							protected void onNext(LoginType loginType) {
								LoadingDialog.cancelDialogForLoading();

								startAnnouncementDia(activity, "");

								if (loginType.getInfo() != null) {
									BaseInfo.LOG = 0;
									mLoginPlatformFlag = loginType.getInfo()
											.getPlatform();
									Log.i("mLoginPlatformFlag is "
											+ mLoginPlatformFlag);
									if (mLoginPlatformFlag.equals(OFFICIAL_PLATFORM)) {
										// 丸子登录
										Log.e("丸子登录platform = 1");
										fendatroLogin(activity, "1");
									} else {
										Log.e("第三方登录platform = 0");
										// 第三方登录
										UserPlugin.getInstance().login();
									}
								}
							}
						});
	}

	private void getMdid(Activity activity, Fragment fragment, Bundle savedInstanceState, SDKCallBack callBack) {
		// Times the OAID lookup for logging only; the callback closes over begintime.
		long begintime = System.currentTimeMillis();
		Log.i("begintime = " + begintime);
		new OaidUtil(new OaidUtil.OaidUtilListneer() {
			@Override
			public void done(String oaid) {
				long endtime = System.currentTimeMillis();
				Log.i("endtime = " + endtime);
				Log.i("usetime = " + (endtime - begintime));
				Log.i("oaid = " + oaid);
				// The OAID is stored and pushed into SdkUserInfo on every delivery, but init runs
				// only on the first one.
				BaseInfo.gOAId = oaid;
				setWzAwardOaid(activity, oaid);
				if (!isPerformGetOaid) {
					Log.i("after oaid, init ");
					isPerformGetOaid = true;
					init(activity, fragment, savedInstanceState, callBack);
				}
			}
		}).getOaid(activity);
	}

	private void init(Activity activity, Fragment fragment, Bundle savedInstanceState, SDKCallBack callBack) {
		// With the init-third-first flag on, only initThird is started here; otherwise
		// initInternal runs the environment probe and domain switch.
		if (CommonUtils.getBooleanFromMateData(activity, "FENDATRO_INIT_THIRD_FIRST")) {
			Log.i("FENDATRO_INIT_THIRD_FIRST = true , init ");
			initThirdFirst = true;
			SDK.getInstance().initThird(activity);
		} else {
			initInternal(activity);
		}
	}

	private void initConfig(Activity activity) {
		// Passes 0 as the permission code, for paths that did not go through
		// PermissionDataManager.
		initConfig(activity, 0);
	}

	private void initConfig(Activity activity, int code) {
		// Final init stage, reached after permissions are granted, denied or skipped. The
		// privacy-read mark is set only when the permission manager reports CODE_GRANTED for an
		// official package. The steps depend on earlier ones: the emulator upload needs
		// BaseInfo.gDes from initInternal, and the heartbeat reset reads BaseInfo.initialation
		// stored by switchDomain.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (code == PermissionDataManager.CODE_GRANTED) {
				Log.i("fendatro","刚刚申请全部权限通过");
				if (permissionDataManager.isOfficialPackage()) {
					Log.i("fendatro", "已经阅读隐私协议");
					permissionDataManager.alreadyReadPrivacy();
				}
			}
		}
		updateEmualator(activity);
		LogReportUtils.getDefault().onCreateReport(activity);
		HeartManage heartManage = new HeartManage();
		heartManage.reSetHeartData(BaseInfo.initialation);// 埋点
		activateGame(activity);
		fendatroTencentInit(activity);
		CrashUtil.getInstance().report();
		CrashUtil.getInstance().setOaid(BaseInfo.gOAId);
		initDb(activity);
		VersionUpdateManager.getDefault().checkVersion(mActivity, null);
		injectAdParams();
		HardWareUtil.provide();
		BaseInfo.gImei = CommonUtils.getImei(activity);
		SdkUserInfo.provide();
		// Official channels report code 1 here; a third-party channel that has not yet called
		// initThird starts it now and leaves the success report to that call, while an
		// init-third-first channel already did so and reports success immediately.
		if (!isOffical()) {
			// 第三方SDK
			Log.i("mLoginPlatformFlag is third");
			if (!initThirdFirst) {
				SDK.getInstance().initThird(activity);
			} else {
				SDK.getInstance().onResult(1,
						"init success");
			}
		} else {
			Log.i("mLoginPlatformFlag is fendatro");
			SDK.getInstance().onResult(1, "init success");
		}
	}

	private void initDb(Activity activity) {
		// 创建数据库
		MyDatabaseHelper.getInstance(activity).getWritableDatabase();
		if (!getInstance().getQueryWorker().isStarted()) {
			getInstance().getQueryWorker().start();
		}
	}

	private void initInternal(Context context) {
		// ClassInvokeUtils.env receives a dynamic-proxy handler that reacts only to a call named
		// onComplete. Its first argument, a JSON string, is parsed into BaseInfo.emulator and also
		// RSA-encrypted and URL-encoded into BaseInfo.gDes for later requests. Errors are printed
		// and swallowed, and switchDomain runs regardless, so the context must be an Activity for
		// that cast.
		try {
			ClassInvokeUtils.env(context, new InvocationHandler() {

				@Override
				public Object invoke(Object proxy, Method method, Object[] args)
						throws Throwable {
					if (method != null && "onComplete".equals(method.getName())) {
						if (args != null) {
							try {
								Log.i("XxBaseInfo.gDes 1");
								Log.i(args[0].toString());
								BaseInfo.emulator = JsonUtils.fromJson(
										args[0].toString(), Emulator.class);
								BaseInfo.gDes = RSAUtils
										.encryptWithDefault(args[0].toString());
								BaseInfo.gDes = URLEncoder.encode(BaseInfo.gDes,
										"utf-8");
								SdkUserInfo.provide().setS_info(BaseInfo.gDes);
								Log.i("XxBaseInfo.gDes is " + BaseInfo.gDes);
							} catch (Throwable e) {
								e.printStackTrace();
							}
						}
					}
					// The handler returns null for every method, which suits callbacks with a void
					// return.
					return null;
				}
			}, getClass().getClassLoader());
		} catch (Exception e) {
			e.printStackTrace();
		}
		switchDomain((Activity) context);
	}

	private void initLocalPermission(final Activity activity) {
		// Below Android M there are no runtime permissions, so init goes straight on. Otherwise
		// Constants.PERMISSIONS are requested and initConfig runs on both grant and denial, so a
		// refusal does not stop init.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			initConfig(activity);
		} else {
			Permissions permissions = new Permissions(activity);
			permissions.ensureEach(new PermissionsObserver() {
				@Override
				public void onNext(Permission permission) {

				}

				@Override
				public void onComplete(String message) {

				}

				@Override
				public void onGranted() {
					android.util.Log.e("fendatro", "获取所有权限");
					initConfig(activity);
				}

				@Override
				public void onDenied() {
					initConfig(activity);
				}
			}, Constants.PERMISSIONS);
		}

	}

	private void initPermission(final Activity activity, Initialation initialation) {
		// Used when the server returned an Initialation: the manager applies its privacy-agreement
		// config. Success continues init with the returned code, while rejection shows the
		// blocking missing-permission dialog. The field is kept so onActivityResult can forward
		// settings-screen results to the manager.
		permissionDataManager = new PermissionDataManager(activity, initialation.getInfo().getPrivacy_agreement_config()
				, new PermissionDataManager.PermissionListern() {
			@Override
			public void onPermissionSucc(int code, String utccode) {
				initConfig(activity, code);
			}
			@Override
			public void onPermissionReject(int code, String utccode) {
				showPermissionRequestDialog(activity);
			}
			
		});
		permissionDataManager.start();
	}

	private void initSetting(Activity activity, SDKCallBack callBack) {
		// Must run before anything else: it stores the activity as BaseInfo.gContext, keeps the
		// game callback, installs mSDKListener so SDK results reach onResult, then reads manifest
		// ids before the domain is initialized.
		mActivity = activity;
		BaseInfo.gContext = mActivity;
		mSDKCallBack = callBack;
		SDK.getInstance().setSDKListener(mSDKListener);
		SDK.getInstance().setContext(mActivity);
		initPlatform(mActivity);
		BaseService.initDomain();
	}
	
	//注入参数
	private void injectAdParams() {
		// Registers values for macro placeholders in ad templates; the transfer type is "1" when
		// the transfer-package manifest flag is set, otherwise "0".
		AdPamramJecter.getInstance().injectToMarcroGlobalParams("__TRANCE_ID__", BaseService.getTrace_id());
		AdPamramJecter.getInstance().injectToMarcroGlobalParams("__MEDIA_SITE_BRAND__", BaseInfo.media_site_id);
		//包参数
		Application application = SDK.getInstance().getApplication();
		AdPamramJecter.getInstance().injectToMarcroGlobalParams("__PACK_AGENT_ID__", CommonUtils.getPackageAgentId(application));
		AdPamramJecter.getInstance().injectToMarcroGlobalParams("__PACK_SITE_ID__", CommonUtils.getPackageSiteId(application));
		AdPamramJecter.getInstance().injectToMarcroGlobalParams("__TRANSFER_TYPE__", CommonUtils.getBooleanFromMateData(application, "FENDATRO_LOGIN_TRANSFER_PACKAGE") ? "1" : "0");
	}

	private void invokeOncreate() {
		if (!isOffical()) {
			if (initThirdFirst) {
			}
		}
	}

	private boolean isOfficalPayCallBack(int code) {
		// Suppresses repeated pay results on official channels. After the first code 10 reaches
		// onResult, ISPAYCALLBACK becomes true, so a second 10, 11 or 33 returns true here and is
		// dropped. Paths that must report again clear the flag first, as sdkPay does.
		return isOffical()
				&& (code == 10 || code == 33 || code == 11)
				&& Constants.ISPAYCALLBACK;
	}

	private boolean isSupportExit() {
		// An official channel never uses the plugin's exit; otherwise the plugin is asked whether
		// it supports "exit".
		if (!isOffical())
			return UserPlugin.getInstance().isSupport("exit");
		return false;
	}

	private void lastStepBeforeCallbackUpLoad() {
		// Posts a marker step to the error-log endpoint just before the login result is handed to
		// the game; both response callbacks ignore the outcome.
		HttpUtils.getInstance().post().url(BaseService.getURL_ERRORLOG())
				.addParams("step", "last")
				.addParams("content", "this is last step before callback to cp")
				.build().execute(new Callback<BaseData>(BaseData.class) {

					@Override
					protected void onNext(BaseData bean) {

					}

					@Override
					protected void onError(int code, String message,
							String detail) {

					}
				});
	}

	private void payActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles pay returns only while the pay dialog flag is set and the channel is "1" or
		// "68". The result is read from the "resultCode" extra, falling back to "pay_result".
		// Success maps to 10, cancel, empty or NOTPAY to 33, and fail to 11. For example, an empty
		// resultCode with pay_result "FAIL" gives 11 and the message for a failed payment.
		Log.e("requestCode : " + requestCode);
		Log.e("resultCode : " + resultCode);
		if (!Constants.TWPAYDIALOGSHOWING) {
			return;
		}
		if (!BaseInfo.gChannelId.equals("1") && !BaseInfo.gChannelId.equals("68")) {
			return;
		}
		if (data == null || data.getExtras() == null) {
			Log.i("data == null");
			return;
		}
		String msg = "";
		// Default for a result string that matches none of the branches; then no onResult is sent,
		// but the event below still carries 10033 and an empty message.
		int resultCodeInt = 10033;
		String respString = data.getExtras().getString("resultCode");

		Log.i("requestCode : " + requestCode);
		Log.i("resultCode : " + resultCode);
		Log.i("respCode : " + respString);
		if (TextUtils.isEmpty(respString)) {
			respString = data.getExtras().getString("pay_result");
		}
		if (!TextUtils.isEmpty(respString)
				&& respString.equalsIgnoreCase("success")) {
			msg = "支付成功";
			resultCodeInt = 10;
			SDK.getInstance().onResult(10, "pay success");
		} else if ((!TextUtils.isEmpty(respString) && respString
				.equalsIgnoreCase("cancel"))
				|| TextUtils.isEmpty(respString)
				|| respString.equals("NOTPAY")) {
			SDK.getInstance().onResult(33, "pay cancel");
			msg = "支付取消";
			resultCodeInt = 33;
		} else if (!TextUtils.isEmpty(respString) && respString.equalsIgnoreCase("fail")) {
			SDK.getInstance().onResult(11, "pay fail");
			msg = "支付失败";
			resultCodeInt = 11;
		}
		// 支付回调
		EventBus.getDefault().post(new PayResultEvent(resultCodeInt, msg));
	}

	// 退出游戏弹框
	private void showExitDialog(final Activity activity) {
		// The dialog is cancelable, so Back dismisses it with no report. "返回" logs 650 and keeps
		// the game running, while "退出" logs 660, removes the floating view and finishes the
		// activity.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
		alertDialog.setTitle("确认退出游戏？");
		alertDialog.setMessage("点击确认退出或者返回游戏");
		alertDialog.setCancelable(true);
		alertDialog.setPositiveButton("返回", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						LogReportUtils.getDefault().onReportInterval("650");
					}
				});

		alertDialog.setNeutralButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						LogReportUtils.getDefault().onReportInterval("660");
						FloatView.getInstance().onDestroyFloatView();
						activity.finish();
					}
				});
		alertDialog.show();
	}

	private void setUserInfoNull(){
		// Blanks the fields of the shared user object in place rather than replacing it, so
		// holders of that reference see the cleared values; the login return is replaced with a
		// fresh instance.
		if (SDK.getInstance().getUser() != null) {
			SDK.getInstance().getUser().setUsername("");
			SDK.getInstance().getUser().setUserID("");
			SDK.getInstance().getUser().setBindPhone(0);
			SDK.getInstance().getUser().setSessionid("");
			SDK.getInstance().getUser().setToken("");
			SDK.getInstance().getUser().setFcm(0);
		}
		BaseInfo.loginReturn = new LoginReturn();
	}
	
	/**
	 * 万孜广告oaid赋值
	 * @param activity
	 * @param oaid
     */
	private void setWzAwardOaid(Activity activity, String oaid) {
		// Fills the shared SdkUserInfo with package ids, OAID, trace id and the SDK version string
		// used by the ad module.
		String agentId = CommonUtils.getAgentId(activity);
		String siteId = CommonUtils.getSiteId(activity);

		SdkUserInfo.provide().setAgentId(agentId);
		SdkUserInfo.provide().setSiteId(siteId);
		SdkUserInfo.provide().setmOaid(oaid);
		SdkUserInfo.provide().setTraceId(BaseService.getTrace_id());
		SdkUserInfo.provide().setSdk_version("1.9.3");
		SdkUserInfo.provide().setSdk_version_code(CommonUtils.getSdkVersionInt());

		SdkUserInfo.provide().setPack_agent_id(CommonUtils.getPackageAgentId(activity));
		SdkUserInfo.provide().setPack_site_id(CommonUtils.getPackageSiteId(activity));
		SdkUserInfo.provide().setMedia_site_id(BaseInfo.media_site_id);
	}

	/**
	 * 万孜广告oaid赋值
	 * @param oaid
	 */
	private void setWzAwardOaid(String oaid) {
		// Writes static fields of a class looked up by name; if that class or a field is missing,
		// the exception is caught and only logged, so the module is optional at runtime.
		try {
			String className = "com.fendatro.media.constant.SdkInfo";
			Class<?> cls = Class.forName(className);
			Field oaidField = cls.getDeclaredField("mOaid");
			oaidField.setAccessible(true);
			oaidField.set(null, oaid);

			Field versionField = cls.getDeclaredField("mFendatroSdkVersion");
			versionField.setAccessible(true);
			versionField.set(null, "1.9.3");
		} catch (Exception e) {
			Log.i("赋值万紫广告oaid失败");
		}

	}

	/**
	 * 显示渠道协议
	 * @param activity
	 * @param fragment
	 * @param savedInstanceState
	 * @param callBack
     */
	private void showAgreementDialog(final Activity activity, final Fragment fragment, final Bundle savedInstanceState, final SDKCallBack callBack) {
		// Init continues to the OAID lookup only after the agreement callback fires onFinish.
		AgreementUtil.showAgreement(activity, new AgreementUtil.IAgreementCallback() {

			@Override
			public void onFinish() {
				getMdid(activity, fragment, savedInstanceState, callBack);
			}
		});
	}

	// sdk弹窗
	private void startAnnouncementDia(final Activity activity, String uname) {
		// Requests the announcement with the device id and a user name, empty before login. When
		// show == 1 a WebViewDialog opens on BaseInfo.gContext's fragment manager, which therefore
		// has to be an Activity.
		HttpUtils
				.getInstance()
				.postBASE_URL()
				.addDo("news")
				.addParams("device_id", CommonUtils.getDeviceParams(activity))
				.addParams("uname", uname)
				.build()
				.execute(
						new CallBackAdapter<NewsResult>(NewsResult.class) {
							@Override
							protected void onNext(NewsResult newsResult) {
								if (newsResult.getInfo() != null
										&& newsResult.getInfo().getShow() == 1) {
									WebViewDialog webViewDialog = new WebViewDialog();
									webViewDialog.show(((Activity) BaseInfo.gContext).getFragmentManager(),newsResult.getInfo().getUrl());
								} else {
									Log.e("after login no news");
								}
							}
						});
	}

	private synchronized void startQueryWorker() {
		// Synchronized on this singleton so two pay calls cannot both see the worker as not
		// started and start it twice.
		final QueryWorker worker = getQueryWorker();
		if (!worker.isStarted()) {
			worker.start();
		}
	}

	private void tencentLoginNew() {
		// Adds the login chooser fragment to the SDK's current activity, committing with state
		// loss allowed so it still works after onSaveInstanceState.
		FragmentManager fm = SDK.getInstance().getActivity().getFragmentManager();
		ChooseLoginTypeActivity loginDialog = new ChooseLoginTypeActivity();
		if (!loginDialog.isAdded() && !loginDialog.isVisible() && !loginDialog.isRemoving()) {
			fm.beginTransaction().add(loginDialog, "logindialog").commitAllowingStateLoss();
		} else {
			fm.beginTransaction().show(loginDialog).commitAllowingStateLoss();
		}
	}

	private void updateEmualator(Context context) {
		// Runs only once initInternal has produced BaseInfo.gDes. The "SIMULATOR" preference is
		// written only after a successful upload, so the upload repeats on each init until one
		// succeeds. The sign is MD5 of a fixed prefix, "#", the app id and the time in seconds;
		// for app id 100 and time 12345 the input ends in "#10012345".
		if (TextUtils.isEmpty(BaseInfo.gDes)) {
			return;
		}
		// Appending "" turns a stored value, or the default, into a String for the comparison.
		String isUpdate = SPUtils.get(context, "SIMULATOR", "") + "";
		if (!isUpdate.equals("SIMULATOR")) {
			StringBuilder emulatorSB = new StringBuilder();
			emulatorSB.append("fendatro");
			emulatorSB.append("#");
			emulatorSB.append(BaseInfo.gAppId);

			long time = System.currentTimeMillis() / 1000;
			String sign = MD5.getMD5String(emulatorSB.toString() + time);

			HttpUtils.getInstance().postEMULATOR_URL().addParams("time", time + "")
					.addParams("des_data", BaseInfo.gDes).addParams("sign", sign)
					.build().execute(new CallBackAdapter<BaseData>(BaseData.class) {
						@Override
						protected void onNext(BaseData baseData) {
							SPUtils.put(context, "SIMULATOR", "SIMULATOR");
						}
					});
		}
	}

	// 登录丸子
	private void fendatroLogin(Activity activity, String channelId) {
		// 快速登录
		boolean isFastLogin = CommonUtils.getBooleanFromMateData(activity, "FENDATRO_USE_FAST_LOGIN");
		// The fast-login manifest flag skips every other login route.
		if (isFastLogin) {
			FastLogin.login(activity);
			return;
		}
		// 腾讯登录
		boolean isLogined = OauthCheckUtil.getInstance().login(activity);
		if (!isLogined) {
			LoginControl.getInstance().diapatch(activity, channelId);
		}

	}

	private void fendatroTencentInit(final Activity activity) {
		// A successful OAuth notification is handed to LoginControl as a third-party login, while
		// a failure starts the OAuth login again at once.
		OauthCheckUtil.getInstance().init(activity,
				new OauthCheckUtil.OauthAPICallback() {

					@Override
					public void onLoginNotify(OauthResp oauthResp) {
						Log.i(oauthResp.toJson());
						LoginControl.getInstance().ThirdLogin(activity,
								oauthResp);
					}

					@Override
					public void onLoginFail(OauthResp oauthResp) {
						OauthCheckUtil.getInstance().login(activity);
					}
				});
	}

	public void deleteAccount(final Activity activity) {
		// Only non-official channels delegate to the plugin; on official channels the call does
		// nothing.
		if (!isOffical()) {
			Log.i("Connectsdk " + "deleteAccount");
			UserPlugin.getInstance().deleteAccount(activity);
		}
	}

	public void extraChanged(int type, String info, Bundle bundle) {
		SDK.getInstance().extraChanged(type, info, bundle);
	}

	public void initPlatform(Activity context) {
		// Copies manifest meta-data into BaseInfo. A channel id of 0 becomes 1, which isOffical
		// treats as official, so a package without a channel id runs the official flow.
		BaseInfo.gAppId = CommonUtils.getIntFromMateData(context, "FENDATRO_GAME_ID") + "";
		BaseInfo.gAppKey = CommonUtils.getStringFromMateData(context, "FENDATRO_APP_KEY");
		BaseInfo.gWXAppId = CommonUtils.getStringFromMateData(context, "FENDATRO_WXAPPID");
		BaseInfo.gQQAppId = CommonUtils.getStringFromMateData(context, "FENDATRO_QQAPPID");
		BaseInfo.gChannelId = ((CommonUtils.getIntFromMateData(context, "FENDATRO_CHANNELID") == 0) ? 1 : CommonUtils.getIntFromMateData(context, "FENDATRO_CHANNELID")) + "";
	}

	public void initSDK(Activity activity, Fragment fragment, Bundle savedInstanceState, SDKCallBack callBack) {
		// With the init-third-first flag on, only initThird is called here, and the rest of init
		// waits for initSdkAfterThird; otherwise init proceeds through the agreement dialog.
		initSetting(activity, callBack);
		if (CommonUtils.getBooleanFromMateData(activity, "FENDATRO_INIT_THIRD_FIRST")) {
			initThirdFirst = true;
			SDK.getInstance().initThird(activity);
		} else {
			showAgreementDialog(activity, fragment, savedInstanceState, callBack);
		}
	}

	public void initSDK(Activity activity, Bundle savedInstanceState, SDKCallBack callBack) {
		// Same as the other overload, but with no fragment.
		initSetting(activity, callBack);
		if (CommonUtils.getBooleanFromMateData(activity, "FENDATRO_INIT_THIRD_FIRST")) {
			initThirdFirst = true;
			SDK.getInstance().initThird(activity);
		} else {
			showAgreementDialog(activity, null, savedInstanceState, callBack);
		}
	}

	public void initSdkAfterThird(final Activity activity) {
		// Continues init for the third-first path: fetches the OAID and, on its first delivery,
		// runs initInternal directly, without the agreement dialog or SdkUserInfo fill that
		// getMdid performs.
		long begintime = System.currentTimeMillis();
		Log.i("begintime2 = " + begintime);
		new OaidUtil(new OaidUtil.OaidUtilListneer() {
			@Override
			public void done(String oaid) {
				long endtime = System.currentTimeMillis();
				Log.i("endtime2 = " + endtime);
				Log.i("usetime2 = " + (endtime - begintime));
				Log.i("oaid = " + oaid);
				BaseInfo.gOAId = oaid;
				if (!isPerformGetOaid) {
					Log.i("after oaidUtil, initInternal");
					isPerformGetOaid = true;
					initInternal(activity);
				}
			}
		}).getOaid(activity);
	}

	public boolean isOffical() {
		// Channels "1" and "67" count as official; an empty channel id counts as third-party.
		if (TextUtils.isEmpty(BaseInfo.gChannelId)) {
			return false;
		}
		return BaseInfo.gChannelId.equals("1") || BaseInfo.gChannelId.equals("67");
	}

	public boolean isSDKInited() {
		return isInited;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pay results are checked first, then the call is forwarded to the SDK, the OAuth helper,
		// and the permission manager, which exists only if initPermission ran.
		payActivityResult(requestCode, resultCode, data);
		SDK.getInstance().onActivityResult(requestCode, resultCode, data);
		OauthCheckUtil.getInstance().onActivityResult(requestCode, resultCode,
				data);

		if (permissionDataManager != null) {
			permissionDataManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		SDK.getInstance().onConfigurationChanged(newConfig);
		// On official channels the floating view is re-laid out after rotation or other
		// configuration changes.
		if (isOffical()) {
			FloatView.getInstance().resumePop();
		}
		LogReportUtils.getDefault().onConfigurationChangedReport(newConfig);

	}

	public void onCreate(Activity activity, Bundle savedInstanceState) {
		SDK.getInstance().onCreate(activity, savedInstanceState);
	}

	public void onDestroy(Activity activity) {
		// Clearing the once-guards lets a later initSDK on a new activity fetch the OAID and
		// initialize again.
		isPerformGetOaid = false;
		isPerformCheckEmulator = false;
		SDK.getInstance().onDestroy(activity);
		LogReportUtils.getDefault().onDestroyReport(activity);
		Log.i("fendatro sdk onDestroy");
		CommonUtils.getBooleanFromMateData(activity, "FENDATRO_EXITDIALOG");
	}

	public void onNewIntent(Intent intent) {
		SDK.getInstance().onNewIntent(intent);
		LogReportUtils.getDefault().onNewIntentReport(intent);
	}

	public void onPause(Activity activity) {
		SDK.getInstance().onPause(activity);
		LogReportUtils.getDefault().onPauseReport(activity);
	}

	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		SDK.getInstance().onRequestPermissionsResult(requestCode, permissions,
				grantResults);
		Permissions.onRequestPermissionsResult(requestCode, permissions, grantResults);
		LogReportUtils.getDefault().onRequestPermissionResultReport(
				requestCode, permissions, grantResults);
	}

	public void onRestart(Activity activity) {
		SDK.getInstance().onRestart(activity);
		LogReportUtils.getDefault().onRestartReport(activity);
	}

	public void onResume(Activity activity) {
		SDK.getInstance().onResume(activity);
		LogReportUtils.getDefault().onResumeReport(activity);
	}

	public void onSaveInstanceState(Bundle outState) {
		SDK.getInstance().onSaveInstanceState(outState);
		LogReportUtils.getDefault().onSaveInstanceStateReport(outState);
	}

	public void onStart(Activity activity) {
		SDK.getInstance().onStart(activity);
	}

	public void onStop(Activity activity) {
		SDK.getInstance().onStop(activity);
		LogReportUtils.getDefault().onStopReport(activity);
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		SDK.getInstance().onWindowFocusChanged(hasFocus);
	}

	public void sdkExit(final Activity activity) {
		Log.i("exit");
		// Ignored for a missing or finishing activity, since no dialog can be shown on it.
		if (activity == null || activity.isFinishing()) {
			return;
		}

		// Plugin exit is used only when the channel is not official, the plugin supports exit, and
		// login went through the third-party platform. For example, channel "5" with exit support
		// and flag "0" gives !(false || false), which is true, so the plugin handles exit. Channel
		// "1" makes the first part false and reaches the dialog path.
		if (!(isOffical() || !isSupportExit())
				&& mLoginPlatformFlag.equals(THIRD_PLATFORM)) {
			Log.i("isSupportExit");
			UserPlugin.getInstance().exit();
		} else {
			Log.i("onResultExit");
			boolean isEnableExitDialog = CommonUtils
					.getBooleanFromMateData(activity, "FENDATRO_EXITDIALOG");
			// With the exit-dialog manifest flag set, the SDK's exit dialog is shown on the stored
			// init activity; otherwise code 34 is reported at once and reaches the game as
			// onExitResult(true).
			if (isEnableExitDialog) {
				LogReportUtils.getDefault().onReportInterval("630");
				ExitDiglog exitDiglog = new ExitDiglog();
				exitDiglog.show(mActivity.getFragmentManager(), "exitDiglog");
			} else {
				SDK.getInstance().onResult(34, "exit success");
			}
			return;
		}
	}

	/**
	 * 登录 第一步:获取登录类型 mLoginPlatformFlag 第二步: (1)丸紫登录 (2)第三方登录
	 * 
	 * @param activity
	 */
	public void sdkLogin(final Activity activity) {

		// Login is refused until onResult has seen code 1, and taps within 300 ms are dropped
		// before the login type is requested.
		if (!isInited) {
			ToastUtils.toastShow(activity, "请等待初始化完成再登录");
			return;
		}
		if (IsFastClickUtils.isFastClick(300)) {
			Log.e("多次点击，返回...................");
			return;
		}

		getLoginType(activity);

	}

	public void sdkLogout(final Activity activity) {

		Log.i("logout");

		// The third-party plugin logs out only when the channel is not official and login went
		// through the plugin; otherwise the server session is ended.
		if (!isOffical() && mLoginPlatformFlag.equals(THIRD_PLATFORM)) {
			UserPlugin.getInstance().logout();
		} else {
			// 丸紫平台
			HttpUtils.getInstance().postBASE_URL().addDo("unlogin")
					.isShowprogressDia(activity, true, "正在注销").build()
					.execute(new CallBackAdapter<GetVerificationCodeResult>(GetVerificationCodeResult.class) {
						@Override
						protected void onNext(GetVerificationCodeResult unloginResult) {
							// Code 8 drives the full logout cleanup in onResult, which already
							// blanks the user; the extra call here repeats that blanking.
							SDK.getInstance().onResult(8, "logout success");
							setUserInfoNull();
						}
					});


		}

	}

	public void sdkPay(final Activity activity, final PayParams params) {

		// Taps within 400 ms are dropped, and the query worker is started before the order exists.
		if (IsFastClickUtils.isFastClick(400)) {
			Log.e("wazi", "多次点击下单，返回...................");
			return;
		}
		startQueryWorker();

		// Only one order request may be in flight; the flag is cleared in each of the three
		// response callbacks.
		if (isGetOreder) {
			ToastUtils.toastShow(activity, "订单获取中，请勿重复下单");
			return;
		}
		isGetOreder = true;

		HttpUtils.getInstance().postPay_URL().addParams("op", "get_oi")
				.addParams("oiM", ((int) params.getPrice()) + "")
				.addParams("uri", SDK.getInstance().getUser().getUserID())
				.addParams("urN", SDK.getInstance().getUser().getUsername())
				.addParams("rli", params.getRoleId())
				.addParams("rlN", params.getRoleName())
				.addParams("srvrN", params.getServerName())
				.addParams("server_id", params.getServerId())
				.addParams("ext", params.getExtension())
				.addParams("prdti", params.getProductId())
				.addParams("prdtN", params.getProductName())
				.addParams("prdtD", params.getProductDesc())
				.addParams("lyUri", BaseInfo.gChannelId)
				.addMapParams(thirdParams)
				.isShowprogressDia(activity, true, "正在获取订单...")
				.build()
				.execute(new CallBackAdapter<PayOrderResult>(PayOrderResult.class) {

					@Override
					protected void onNext(PayOrderResult info) {

						isGetOreder = false;
						boolean ban_shu_bao = CommonUtils
								.getBooleanFromMateData(activity, "FENDATRO_BANSHUBAO");

						// Without the special-build manifest flag, the server's order id, notify
						// URL and options are copied into params before the pay dialog opens; with
						// the flag set, no dialog is shown and success is reported at once.
						if (!ban_shu_bao) {
							params.setOrderID(info.getInfo().getOi());
							params.setPayNotifyUrl(info.getInfo().getNtfUrl());
							params.setData_options(info.getInfo()
									.getData_options());

							PayDialog.pay(activity, params, info);
						} else {
							// Cleared first so isOfficalPayCallBack does not drop the code 10 that
							// follows.
							Constants.ISPAYCALLBACK = false;
							SDK.getInstance().onResult(10,
									"支付成功");
						}

					}

					@Override
					protected void onErrorJavaBean(PayOrderResult bean) {

						isGetOreder = false;
						// A server-side refusal is reported to the game as a cancel and then shown
						// to the user through the notice dialog, using the rejected response.
						Constants.ISPAYCALLBACK = false;
						SDK.getInstance().onResult(33,
								"pay cancel");

						AuthenticationNoticeDialogn.openFCM(activity, bean,
								bean.getInfo());

					}

					@Override
					protected void onErrorAfterToast(int code, String message,
							String detail) {
						// After a toast-only error, only the in-flight flag is reset and the game
						// receives no pay result.
						isGetOreder = false;
					}

				});
	}

	public void showAgreement(final Activity activity,
			final AgreementUtil.IAgreementCallback callback) {
		// Official channels show the local agreement and call the given callback when it finishes;
		// other channels let the plugin show its own agreement, and this callback is not passed
		// on.
		if (isOffical()) {
			AgreementUtil.showAgreement(activity, callback);
		} else {
			Log.i("Connectsdk " + "showAgreement");
			UserPlugin.getInstance().showAgreement(activity);
		}
	}

	// 必须权限不足
	public void showPermissionRequestDialog(final Activity activity) {
		// The dialog cannot be cancelled, so the user must act. A denied permission (-1 is
		// PERMISSION_DENIED) that can still be explained leads to a new request through
		// initLocalPermission. When every denied permission has been blocked from further prompts,
		// the app's settings page opens with SETTINGS_REQUEST_CODE, and its result returns through
		// onActivityResult to the permission manager.
		ShowDefaultDialog.getDefault()
				.setContent(CheckNeedPermissionStateUtils.getNeedPermissionMsg(activity))
				.setDiaCancelable(false)
				.setLiftClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							for (int i = 0; i < Constants.PERMISSIONS.length; i++) {
								if (ActivityCompat.checkSelfPermission(activity,
										Constants.PERMISSIONS[i]) == -1
										&& ActivityCompat.shouldShowRequestPermissionRationale(activity, Constants.PERMISSIONS[i])) {
									ShowDefaultDialog.getDefault().dismiss();
									initLocalPermission(activity);

									return;
								}
							}
							Intent intent = new Intent();
							intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
							Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
							intent.setData(uri);
							activity.startActivityForResult(intent, PermissionDataManager.SETTINGS_REQUEST_CODE);
							ShowDefaultDialog.getDefault().dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				})
				.setTitle("缺少权限")
				.setShowOneBtn(true)
				.show(activity.getFragmentManager(),"onAuthResult");
	}

	public void startGameCenter() {
		Log.i("startGameCenter");
		// Only the third-party plugin has a game center; on official channels this call does
		// nothing.
		if (!isOffical()) {
			UserPlugin.getInstance().startGameCenter(BaseInfo.gChannelId);
		}
	}

	public void switchDomain(final Activity activity) {
		// After domain resolution the IP lookups start, and the Initialation is stored only when
		// flag reports success. Permission requests are skipped, and init goes straight to
		// initConfig, when they are disabled, deferred to login, below Android M, or nothing is
		// missing. Otherwise the server's privacy config is used, or the local permission request
		// when no config came back.
		DoMain.getInstance().doMain(activity, new DoMain.IDomainCallback() {
			@Override
			public void onFinish(boolean flag, Initialation initialation) {
				boolean whenLoginReqPermission = CommonUtils.getBooleanFromMateData(activity, "FENDATRO_PERMISSION_REQUEST_WHEN_LOGIN");
				boolean isRequestPermissionEnable = CommonUtils.getBooleanFromMateData(activity, "FENDATRO_REQUEST_PERMISSION", true);
				getIpv();
				if (flag) {
					BaseInfo.initialation = initialation;
				}
				if (!isRequestPermissionEnable || whenLoginReqPermission ||
						Build.VERSION.SDK_INT < Build.VERSION_CODES.M
						|| !CheckNeedPermissionStateUtils.checkNeedPermissionState(activity)) {
					initConfig(activity);
				} else {
					if (initialation != null) {
						initPermission(activity, initialation);
					} else {
						initLocalPermission(activity);
					}
				}
			}
		});
	}

	/**
	 * Installed into the SDK by initSetting; every lower-layer login and result report passes
	 * through it before reaching the game.
	 */
	private SDKListener mSDKListener = new SDKListener() {

		@Override
		public void onAuthResult(SDKUser user, boolean isCallBack) {
			// Results marked as not for the game are dropped without any callback.
			if (!isCallBack) {
				Log.e("not call back to cp");
				return;
			}
			// The floating view starts only on official channels once the OAuth helper is
			// initialized, including for a failed login.
			if (isOffical() && OauthCheckUtil.getInstance().isInited()) {
				FloatView.getInstance().startFloatView(SDK.getInstance().getActivity());
			}
			// A null user is reported to the game as a failed login, after the last-step marker
			// upload.
			if (user == null) {
				Log.e("onAuthResult faile ");
				Log.e("call back to cp");
				lastStepBeforeCallbackUpLoad();
				mSDKCallBack.onLoginResult(null);
				return;
			}
			Log.e("onAuthResult suc,uid : "
					+ user.getUid() + "\n"
					+ "uname : "
					+ user.getUsername());

			startAnnouncementDia(mActivity, user.getUsername());

			Log.e("call back to cp");
			lastStepBeforeCallbackUpLoad();

			boolean useAuthenticationCallback = CommonUtils
					.getBooleanFromMateData(
							SDK.getInstance().application,
							"FENDATRO_USE_AUTHENTICATION_CALLBACK", false);
			// Defaults to 1 when no login return exists, as after a plugin login, so the game is
			// then called back. With the authentication-callback flag on, any other server value
			// suppresses the login callback; with the flag off the game always receives the user.
			int cpLoginCallbackType = 1;
			if (BaseInfo.loginReturn != null
					&& BaseInfo.loginReturn.getInfo() != null) {
				cpLoginCallbackType = BaseInfo.loginReturn.getInfo().getCp_login_callback_type();
			} else {
				Log.i("auth from lianyun, so BaseInfo.loginReturn is null");
			}

			if (useAuthenticationCallback) {
				if (cpLoginCallbackType == 1) {
					mSDKCallBack.onLoginResult(user);
				} else {
					Log.i("callback switcher is enable, but not allow callback "
									+ " from login");
				}
			} else {
				mSDKCallBack.onLoginResult(user);
			}
		}

		@Override
		public void onResult(int code, String info) {
			Log.i("code : " + code + ",message : " + info);
			// Duplicate pay results on official channels are filtered out before the switch.
			if (isOfficalPayCallBack(code)) {
				Log.e("pay not callback,return");
				return;
			}
			switch (code) {
			case 1:
				// Falls through to case 2 on purpose, so the game gets onInitResult for both
				// success and failure.
				isInited = true;
				// 初始化成功后继续回调初始化结果
			case 2:
				mSDKCallBack.onInitResult(code);
				break;
			case 8:
				// Logout clears auto-login, reports the event, removes the floating view and the
				// temporary session id, blanks the user, and only then notifies the game.
				if (BaseInfo.gContext != null) {
					SPUtils.put(BaseInfo.gContext, "isautologin", false);
				}
				LogReportUtils.getDefault().onLogoutReport();

				LogReportUtils.getDefault().onEventReport(8);

				FloatView.getInstance().onDestroyFloatView();
				BaseInfo.tempPhpsessid = "";
				OauthCheckUtil.getInstance().clearAutoLogin(BaseInfo.gContext);
				setUserInfoNull();
				mSDKCallBack.onLogoutResult(code);
				break;
			case 10:
			case 11:
			case 33:
				// Marks the pay result as delivered, so isOfficalPayCallBack drops later
				// duplicates on official channels.
				Constants.ISPAYCALLBACK = true;
				mSDKCallBack.onPayResult(code);
				break;
			case 34:
				// Exceptions thrown by the game's exit handler are caught, so exit reporting
				// cannot crash the SDK.
				try {
					LogReportUtils.getDefault().onExitResult();
					mSDKCallBack.onExitResult(true);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("退出异常");
				}
				break;
			case 36:
				// The extension info is passed to the game together with the current channel id.
				mSDKCallBack.onExtension(new ExtensionBean(
						BaseInfo.gChannelId, info));
				break;
			case 37:
				// Notifies the game of a logout without the local cleanup that code 8 performs.
				mSDKCallBack.onLogoutResult(code);
				break;
			default:
				break;
			}
		}
	};

}
