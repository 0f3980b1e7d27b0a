/*
 * Hosts the Cocos2d-x game as its Android activity and bridges Lua scripts to the NSdk login and
 * payment SDK, the GM helper screens, local alarm notifications and device queries. Lua calls the
 * static methods, which reach the live activity through the static instance set in onCreate, so
 * none of them may run before onCreate has stored it. SDK calls are posted to the UI thread.
 * initThirdSDK must report init code 10 before login starts, and the isLogined flag set by the
 * login callback gates every role report. Results go back to Lua through Cocos2dxLuaJavaBridge
 * global functions, and lifecycle events are forwarded to NSdk after the base class has handled
 * them.
 */
package org.cocos2dx.lua;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;

import com.qipa.gmsupersdk.base.GMHelper;
import com.qipa.gmsupersdk.base.OpenActionBack;
import com.qipa.gmsupersdk.constant.FunctionType;
import com.sy.nsdk.NSdk;
import com.sy.nsdk.NSdkListener;
import com.sy.nsdk.bean.NSAppInfo;
import com.sy.nsdk.bean.NSLoginResult;
import com.sy.nsdk.bean.NSPayInfo;
import com.sy.nsdk.bean.NSRoleInfo;
import com.sy.nsdk.exception.NSdkException;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lib.Cocos2dxWebView;
import org.fmod.FMOD;
import org.json.JSONObject;

public class AppActivity extends Cocos2dxActivity {
	/**
	 * Seconds since the epoch, set only by createRole. It stays 0 in a process where no role was
	 * created, and every role report sends it as roleCtime.
	 */
	private static long roleCreateTime;
	/**
	 * Set true only by the init callback on code 10. While it is false, the back key is consumed
	 * but does nothing.
	 */
	public static boolean isInitSDK = false;
	/**
	 * Player id copied from the tyuid field by enterGame, createRole and roleExit. isThirdPay and
	 * roleUpdate send it, so it stays empty until one of those three has run.
	 */
	public static String mUserID = "";
	/**
	 * Last raw JSON passed to roleUpdate. It is replayed through roleExit when the SDK exit
	 * callback returns code 50, and it is null if no update has arrived.
	 */
	private static String mExitData;
	public static ValueCallback<Uri> mUploadMessage;
    /**
     * Pending web file-chooser callback. onActivityResultAboveL delivers the picked URIs once and
     * then clears it.
     */
    public static ValueCallback<Uri[]> mUploadCallbackAboveL;

	/**
	 * Live activity, assigned in onCreate after the duplicate check. Every static bridge method
	 * dereferences it.
	 */
	static AppActivity instance;
	/**
	 * Next notification slot. It is used as the alarm request code, the preference key suffix and
	 * the noticeId extra, and is then incremented. It starts at 0 in each process.
	 */
	public static int noticeCount = 0;

	PowerManager.WakeLock mWakeLock;

	private static final int THUMB_SIZE = 150;
	private static final int REQUEST_EXTERNAL_STORAGE = 1000;

	/**
	 * Set true by the login callback on code 20. enterGame, createRole, roleUpdate and roleExit do
	 * nothing until then.
	 */
	boolean isLogined = false;
	private  int failNum = 0;
	private int viewTag = 0;

	public  boolean isOpenSDK = false;
	public   boolean GameUpdateOK = false;
	
	private String mCameraFilePath;
	/**
	 * Lets Lua record that its update step finished, by setting GameUpdateOK on the live instance.
	 */
	public static void GameupdateOK()
	{
		instance.GameUpdateOK = true;
	}

	static {
		// The native libraries load once, when the class is initialised. A missing library is only
		// printed, so class loading still succeeds.
		try {
			System.loadLibrary("fmod");
			System.loadLibrary("fmodstudio");

			System.loadLibrary("Bugly");

		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
	}


	protected static final String TAG = null;

	// -消息类型
	public static final String KEY_SHARE_TYPE = "key_share_type";

	public static final int SHARE_CLIENT = 1;

	public static final int SHARE_ALL_IN_ONE = 2;
	public String xg_accountid = "";
	public String xg_channelid = "";

	private int mShareType = 1;

	/**
	 * Request code the web file chooser must use for onActivityResultAboveL to handle its result.
	 */
	private int FILECHOOSER_RESULTCODE = 500;



	static NSdk nsdk = null;
	static NSAppInfo appinfo = null;
	/**
	 * Requested as one batch when READ_PHONE_STATE is missing. The grant results come back in this
	 * same order.
	 */
	private static final String[] PERMISSION_EXTERNAL_STORAGE = {
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.RECEIVE_SMS,
			Manifest.permission.RECEIVE_SMS,
	};

	/**
	 * Appends the current milliseconds to the type, or returns the milliseconds alone for null.
	 * For example, "img" at 5000 ms gives "img5000".
	 */
	private static String buildTransaction(final String type) {
		return (type == null) ? String
				.valueOf(System.currentTimeMillis()) : type
				+ System.currentTimeMillis();
	}

	public static void xgSetInfo(final String account,final String channelID)
	{
	}

	public void initXG() {

	}


	/**
	 * Walks every installed package looking for one fixed package name. It returns 0 when the
	 * package is found and 1 otherwise, so Lua reads 0 as available. A null package list counts as
	 * not installed.
	 */
	public static int isWxAvailable()
	{
        PackageManager packageManager = instance.getPackageManager();
        List<PackageInfo> packages = packageManager.getInstalledPackages(0);

        if (packages != null) {
            for(int i=0;i<packages.size();i++)
            {
                if(packages.get(i).packageName.equals("com.tencent.mm")) { return 0; }//有安装微信。
            }
        }

      	return 1; //没有安装微信			
	}

	/**
	 * Same scan as isWxAvailable for a different package name, with the same 0 for found and 1 for
	 * missing.
	 */
	public static int isWbAvailable()
	{
		PackageManager packageManager = instance.getPackageManager();
		List<PackageInfo> packages = packageManager.getInstalledPackages(0);

		if (packages != null) {
			for(int i=0;i<packages.size();i++)
			{
				if(packages.get(i).packageName.equals("com.sina.weibo")) { return 0; }//有安装微博。
			}
		}

		return 1; //没有安装微博
	}

	public  static void checksdkinit()
	{
		if (AppActivity.isInitSDK == false)
		{
			return;
		}
	}

	public static void tiantuoisshow()
	{
	    instance.runOnUiThread(new Runnable() {

			@Override
			public void run() {
			};

		});
	}

	public static void tiantuoserviceisshow()
	{
		instance.runOnUiThread(new Runnable() {

			@Override
			public void run() {
			};
		});
	}

	/**
	 * Only reports the process name to Lua through getAppProcessName.
	 */
	public static void initFlySDK()
	{
		getAppProcessName(instance);
	}
	
	/**
	 * Reports the process name, then on the UI thread fills the app info and initialises the SDK.
	 * A successful init chains straight into login and installs the account-switch listener, so
	 * Lua does not call isThirdlogin for the first login.
	 */
	public static void initThirdSDK()
	{
		getAppProcessName(instance);
		((Activity) getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				nsdk = NSdk.getInstance();
				appinfo = new NSAppInfo();

				appinfo.appId = "YOUR_APP_ID";
				appinfo.appKey = "YOUR_APP_KEY";
				try {
					nsdk.init((Activity) getContext(), appinfo, new NSdkListener<String>() {
						@Override
						public void callback(int code, String result) {
							// Only code 10 is acted on. Any other init result leaves isInitSDK
							// false, so login never starts.
							if (code == 10) {
								AppActivity.isInitSDK = true;

								AppActivity.isThirdlogin();

								nsdk.setAccountSwitchListener(new NSdkListener<String>() {
									@Override
									public void callback(int code, String result) {
										switch (code) {
											// On code 60, Lua's OS_SetAccountInfo receives an
											// empty string so the script can reset its account
											// state.
											case 60: {
//                                              在切换账号时触发
												Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("OS_SetAccountInfo", "");
											}
											default:
												break;
										}
									}
								});
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Starts SDK login on the UI thread. Only code 20 changes state; the other handled codes just
	 * log the SDK message.
	 */
	public static void isThirdlogin()
	{
		instance.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				try {
					// SDK返回登录结果的回调
					nsdk.login((Activity)getContext() , new NSdkListener<NSLoginResult>() {

						@Override
						public void callback(int resultCode, NSLoginResult userInfo) {
							switch (resultCode) {
							case 11:
								{
									Log.i(TAG, userInfo.msg);
								}
								break;

							case 20:
								{
									// Marks the session logged in so that the role reports start
									// going to the SDK.
									AppActivity.instance.isLogined = true;

									//SDK提供的悬浮按钮
									NSdk.getInstance().showToolBar(AppActivity.instance);

									String channelID = NSdk.getInstance().getChannel();
									String version = NSdk.getInstance().getSdkVersion();

									String oinfo = userInfo.sid + "||" + "YOUR_APP_ID" + "||" + channelID + "||" + version;

									// Lua receives uid, info and tag joined by commas, where info
									// is sid||appId||channel||version. For example, uid u1, sid
									// s9, channel c2 and version 1.0 give
									// "u1,s9||YOUR_APP_ID||c2||1.0,sdk_9month_q3".
									Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("OS_SetThirdSDKInfo", userInfo.uid + "," + oinfo + "," + "sdk_9month_q3");
								}
								break;

							case 22:
								{
									Log.i(TAG, userInfo.msg);
								}
								break;

							case 23:
								{
									Log.i(TAG, userInfo.msg);
								}
								break;
							default:
								break;
							}
						}
					});
				}catch (Exception e) {
					e.printStackTrace();
				}
            }
		});
	}


	
	/**
	 * Parses the numbers on the caller's thread, so a non-numeric amount, zoneId or roleLevels
	 * throws NumberFormatException to Lua before anything is posted. The order then goes to the
	 * SDK on the UI thread. Any exception from pay is discarded, and the payment result is not
	 * passed back.
	 */
	public static void isThirdPay(String amount,String zoneName,String zoneId,String roleName,String roleId,String roleLevels,String coins,String cpOrderID, String notifyUrl, String privateInfo)
	{
		// The amount arrives in whole units and the SDK takes hundredths: amount "6" gives price
		// 600.
		final int price = 100*Integer.parseInt(amount);

		final int serverId = Integer.parseInt(zoneId);
		final int roleLevel = Integer.parseInt(roleLevels);

		// For example, notifyUrl "n", roleId "r1", cpOrderID "o7" and zoneId "3" give "n_r1_o7_3".
		final String privateField = notifyUrl+"_"+roleId+"_"+cpOrderID+"_"+zoneId;
		
		((Activity) getContext()).runOnUiThread(new Runnable(){
			@Override
			public void run() {

				NSPayInfo payInfo = new NSPayInfo();

				payInfo.gameName = "三国很忙";
				payInfo.productId = cpOrderID;
				payInfo.productName = coins;
				payInfo.productDesc = "元宝";
				payInfo.price = price;
				payInfo.ratio = 10;
				payInfo.buyNum = 1;
				payInfo.coinNum = 10;
				payInfo.serverId = serverId;
				payInfo.uid = mUserID;
				payInfo.roleId = roleId;
				payInfo.roleName = roleName;
				payInfo.roleLevel = roleLevel;
				payInfo.serverName = zoneName;
				payInfo.privateField = privateField;


				try {
					NSdk.getInstance().pay(AppActivity.instance, payInfo, new NSdkListener<String>() {
						@Override
						public void callback(int code, String result) {
						}
					});
				} catch (Exception e) {
				}


			}
		});
	}
		
	/**
	 * Sends a dataType "1" report after login. roleInfo must be a JSON object whose tyuid, roleId,
	 * roleName, roleLevel, zoneId and zoneName are strings. A missing or non-string field throws
	 * inside the try, and no report is sent.
	 */
	public static void enterGame(final String roleInfo) {
		/** 进入游戏 */
		((Activity) getContext()).runOnUiThread(new Runnable() {
			public void run() {
				if (instance.isLogined) {

					try {
						JSONObject data = new JSONObject(roleInfo);
						NSRoleInfo roleInfos = new NSRoleInfo();
						mUserID = data.getString("tyuid");
						roleInfos.roleId = (String) data.get("roleId");
						roleInfos.uid = mUserID;
						roleInfos.roleName = (String) data.get("roleName");
						roleInfos.roleCtime = String.valueOf(roleCreateTime); // 角色创建时间
						roleInfos.roleLevel = (String) data.get("roleLevel");
						roleInfos.roleLevelMtime = "0"; // 角色等级变化时
						roleInfos.zoneId = (String) data.get("zoneId");
						roleInfos.zoneName = (String) data.get("zoneName");
						roleInfos.dataType = "1";
						roleInfos.ext = "";

						NSdk.getInstance().submitGameInfo(instance, roleInfos);
					} catch (Exception ex) {
						ex.printStackTrace();
					}

				}
			}
		});
	}


	/**
	 * Sets roleCreateTime before building the report, so later enterGame, roleUpdate and roleExit
	 * calls in this process send the same creation time. The report carries dataType "2".
	 */
	public static void createRole(final String roleInfo) {
		/** 创建角色 */

		((Activity) getContext()).runOnUiThread(new Runnable() {
			public void run() {
				if (instance.isLogined) {
					try {
						JSONObject data = new JSONObject(roleInfo);
						NSRoleInfo roleInfoLua = new NSRoleInfo();
						// Stored in seconds rather than milliseconds: 1234567 ms is stored as
						// 1234.
						roleCreateTime = System.currentTimeMillis() / 1000;

						roleInfoLua.roleId = (String) data.get("roleId");
						mUserID = data.getString("tyuid");
						roleInfoLua.uid = data.getString("tyuid");
						roleInfoLua.roleName = (String) data.get("roleName");
						roleInfoLua.roleCtime = String.valueOf(roleCreateTime); // 角色创建时间
						roleInfoLua.roleLevel = (String) data.get("roleLevel");
						roleInfoLua.roleLevelMtime = "0"; //角色等级变化时刻
						roleInfoLua.zoneId = (String) data.get("zoneId");
						roleInfoLua.zoneName = (String) data.get("zoneName");
						roleInfoLua.dataType = "2"; // 1: enterServer 2: createRole 3: 角色升级 4:退出游戏
						roleInfoLua.ext = "";    // 合作商个性化扩展字段
						NSdk.getInstance().submitGameInfo(instance, roleInfoLua);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		});
	}


	/**
	 * Saves the raw JSON to mExitData before parsing, so even an update that fails to parse
	 * becomes the data replayed on exit. The uid comes from mUserID, not from the JSON.
	 */
	public static void roleUpdate(final String roleInfo) {
		/** 角色信息更新 */

		((Activity) getContext()).runOnUiThread(new Runnable() {
			public void run() {

				if (instance.isLogined) {

					try {
						mExitData = roleInfo;
						
						JSONObject data = new JSONObject(roleInfo);
						NSRoleInfo roleInfos = new NSRoleInfo();
						roleInfos.roleId = (String) data.get("roleId");
						roleInfos.uid = mUserID;
						roleInfos.roleName = (String) data.get("roleName");
						roleInfos.roleCtime = String.valueOf(roleCreateTime); // 角色创建时间
						roleInfos.roleLevel = (String) data.get("roleLevel");
						roleInfos.roleLevelMtime = "0"; //角色等级变化时刻
						roleInfos.zoneId = (String) data.get("zoneId");
						roleInfos.zoneName = (String) data.get("zoneName");
						roleInfos.dataType = "3"; // 1: enterServer 2: createRole 3: 角色升级 4:退出游戏
						roleInfos.ext = "";    	  // 合作商个性化扩展字段

						NSdk.getInstance().submitGameInfo(instance, roleInfos);
					} catch (Exception ex) {
						ex.printStackTrace();
					}

				}
			}
		});
	}

	/**
	 * Sends a dataType "4" report. The back-key exit path calls it with mExitData; a null or
	 * unparsable value ends in the catch without a report.
	 */
	public static void roleExit(final String roleInfo) {
		/** 退出游戏*/

		((Activity) getContext()).runOnUiThread(new Runnable() {
			public void run() {

				if (instance.isLogined) {

					try {

						JSONObject data = new JSONObject(roleInfo);
						NSRoleInfo roleInfos = new NSRoleInfo();
						mUserID = data.getString("tyuid");
						roleInfos.roleId = (String) data.get("roleId");
						roleInfos.uid = mUserID;
						roleInfos.roleName = (String) data.get("roleName");
						roleInfos.roleCtime = String.valueOf(roleCreateTime); // 角色创建时间
						roleInfos.roleLevel = (String) data.get("roleLevel");
						roleInfos.roleLevelMtime = "0"; // 角色等级变化时
						roleInfos.zoneId = (String) data.get("zoneId");
						roleInfos.zoneName = (String) data.get("zoneName");
						roleInfos.dataType = "4";
						roleInfos.ext = "";

						NSdk.getInstance().submitGameInfo(instance, roleInfos);
					} catch (Exception ex) {
						ex.printStackTrace();
					}

				}
			}
		});
	}
	
	/**
	 * Finds the running-process entry whose pid equals this process and passes its name to Lua's
	 * OS_GetAppname. If no entry matches, Lua is not called.
	 */
	public static void getAppProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager activityManager =  (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("OS_GetAppname",appProcess.processName);
		        break;
		    }
		}
	}

	/**
	 * Asks the SDK to switch account on the UI thread. The outcome reaches Lua only through the
	 * account-switch listener set in initThirdSDK. If initThirdSDK never ran, nsdk is null and the
	 * resulting exception is only printed.
	 */
	public static void logout()
	{
		instance.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				try {
					nsdk.accountSwitch(instance);
				}catch (IllegalArgumentException e) {
					e.printStackTrace();
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
            }
		});

	}

	/**
	 * Opens the SDK exit flow with a callback that ignores the result. Unlike the back key, it
	 * never finishes the activity.
	 */
	public static void exit()
	{
		instance.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				try {
					NSdk.getInstance().exit(instance,new NSdkListener<Void>() {
						@Override
						public void callback(int code, Void result) {

						}
					});
				}catch (NSdkException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static void restartApp()
	{
		instance.restart();
	}


	
	/**
	 * Consumes the back key every time. When the SDK is initialised, the key opens the SDK exit
	 * flow; otherwise it does nothing.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	   if (keyCode == KeyEvent.KEYCODE_BACK) {
				instance.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						try {
							if (AppActivity.isInitSDK == true)
							{
								NSdk.getInstance().exit(instance, new NSdkListener<Void>() {
									@Override
									public void callback(int code, Void result) {
										switch (code) {
											// Only code 50 sends the last role data as an exit
											// report, then finishes the activity and ends the
											// process.
											case 50:
											{
												AppActivity.roleExit(AppActivity.mExitData);

												instance.finish();
												System.exit(0);
											}
											default:
												break;
										}
									}
								});
							}
						}catch (NSdkException e) {
							e.printStackTrace();
						}
					}
				});

		   return true;
       }
       return super.onKeyDown(keyCode, event);
   }

	public static void wxShare(final String filename,String ImageExt,final String scene,String title,boolean isTimeline) throws IOException
	{

	}

	public static void wbShare(final String title,final  String content, final String path, final String shareUrl, final boolean toTimeline) throws IOException
	{

	}



    
    /**
     * Reads the int low byte first, which is the order WifiInfo uses. For example, 0x0100A8C0
     * gives 192.168.0.1. The mask on the top byte drops the sign bits that >> copies in when the
     * first octet is above 127.
     */
    public static String  intIP2StringIP(int ip) {
        return (ip & 0xFF) + "." +
               ((ip >> 8) & 0xFF) + "." +
               ((ip >> 16) & 0xFF) + "." +
               (ip >> 24 & 0xFF);
    }
    
    /**
     * Copies the stream in chunks of up to 1024 bytes until read returns -1, then closes the
     * input. An empty stream gives an empty array.
     */
    public static byte[] readStream(InputStream inStream) throws Exception {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        outStream.close();
        inStream.close();
        return outStream.toByteArray();
    }

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

    /**
     * Schedules one wake-up alarm at timeStampStr seconds. A time at or before now is dropped
     * without using a slot. The time and text are saved under timestamp_N and noticeStr_N. The
     * noticeCount key holds the last slot written rather than a count, which is why
     * pushMessageRepeated scans up to it inclusively.
     */
    public static void pushMessage(String noticeStr, String timeStampStr)
    {
    	long timeStamp = Long.parseLong(timeStampStr);
    	// The argument is in seconds; multiplying by 1000 compares it with the millisecond clock.
    	if(timeStamp*1000 <= System.currentTimeMillis()) // 过时
    		return;
    	
		Intent alarmIntent = new Intent(instance, PushReceiver.class);
		alarmIntent.putExtra("noticeId", noticeCount);
		alarmIntent.putExtra("noticeStr", noticeStr);
		
		
		PendingIntent sender = PendingIntent.getBroadcast(instance, noticeCount, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager)instance.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, timeStamp*1000, sender);
		
		SharedPreferences configSP = instance.getSharedPreferences("xrzp", 0);
		SharedPreferences.Editor editor = configSP.edit();
		editor.putLong("timestamp_"+noticeCount, timeStamp);
		editor.putString("noticeStr_"+noticeCount, noticeStr);
		editor.putInt("noticeCount", noticeCount);
    	Log.v("and_log", "put noticeCount: "+noticeCount);
		editor.commit();
		
		noticeCount++;
	}

	/**
	 * First cancels and forgets every stored slot whose text equals noticeStr. Then, only when now
	 * falls within the first hour after firstTimeStamp, it schedules a repeating alarm every
	 * interval seconds in slot noticeCount and records that slot.
	 */
	public static void pushMessageRepeated(String noticeStr, String timeStampStr, String intervalStr)
    {
    	long firstTimeStamp = Long.parseLong(timeStampStr);
    	long interval = Long.parseLong(intervalStr);
		
		SharedPreferences configSP = instance.getSharedPreferences("xrzp", 0);
		int count = configSP.getInt("noticeCount", 0);
		    		
		for(int i=0; i<=count; i++)
		{
			String storedNoticeStr = configSP.getString("noticeStr_"+i, "");
			if(storedNoticeStr.equals(noticeStr))
			{
				SharedPreferences.Editor editor = configSP.edit();
				editor.remove("timestamp_"+i);
				editor.remove("noticeStr_"+i);
				// Dropping the key means later scans start from 0 until a slot is written again
				// below.
				editor.remove("noticeCount");
				editor.commit();
				
				Intent earlierIntent = new Intent(instance, PushReceiver.class);
				// The data URI and class must equal those used when the alarm was set, so that
				// FLAG_NO_CREATE finds the existing PendingIntent. A null result means nothing is
				// pending for that slot.
				earlierIntent.setData(Uri.parse("content://calendar/calendar_alerts/"+i));
				earlierIntent.setClass(instance, PushReceiver.class);
				PendingIntent earlierSender = PendingIntent.getBroadcast(instance,i, earlierIntent, PendingIntent.FLAG_NO_CREATE);
				AlarmManager am = (AlarmManager) instance.getSystemService(ALARM_SERVICE);
				if(earlierSender != null)
					am.cancel(earlierSender);
			}
		}
		
		long now =  System.currentTimeMillis()/1000;
		// The repeating alarm is set only when now falls strictly inside the first hour after the
		// start. With a start of 1000, now 1500 schedules; now 4600 does not, because 1000+3600 is
		// not greater than 4600.
		boolean isNotice = now > firstTimeStamp && now<firstTimeStamp+3600;
		
    	// 只在开始后一小时内设置
    	if(!isNotice)
    		return;
    	
		Intent alarmIntent = new Intent(instance, PushReceiver.class);
		alarmIntent.setData(Uri.parse("content://calendar/calendar_alerts/"+noticeCount));
		alarmIntent.setClass(instance, PushReceiver.class);
		
		
		alarmIntent.putExtra("noticeId", noticeCount);
		alarmIntent.putExtra("noticeStr", noticeStr);
		// FLAG_CANCEL_CURRENT discards any PendingIntent already in this slot, so the new extras
		// are used.
		PendingIntent sender = PendingIntent.getBroadcast(instance, noticeCount, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager alarmManager = (AlarmManager)instance.getSystemService(Context.ALARM_SERVICE);
		// setRepeating takes milliseconds, so both start and interval are multiplied by 1000.
		// Start 1000 and interval 60 give the first alarm at 1000000 ms and then one every 60000
		// ms.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, firstTimeStamp*1000, interval*1000, sender);
		
		SharedPreferences.Editor editor = configSP.edit();
		editor.putLong("timestamp_"+noticeCount, firstTimeStamp);
		editor.putString("noticeStr_"+noticeCount, noticeStr);
		editor.putInt("noticeCount", noticeCount);
    	Log.v("and_log", "put noticeCount: "+noticeCount);
		editor.commit();
		
		noticeCount++;
	}

	/**
	 * Opens the GM action screen on the UI thread with an empty bundle. Lua is told through
	 * evalString once the screen has opened and again just before it closes.
	 */
	public static void gmOpenActivity() {
		((Activity) getContext()).runOnUiThread(new Runnable() {
			public void run() {
				Bundle bundle = new Bundle();

				GMHelper.geApi().openGMActionActivity(
						(Activity) AppActivity.getContext(), bundle,
						new OpenActionBack() {
							@Override
							public void onBeforeClose() {
								Cocos2dxLuaJavaBridge.evalString("luaCoreConnect('gmendshow')");
							}

							@Override
							public void onAfterOpen() {
								Cocos2dxLuaJavaBridge.evalString("luaongmopen(1,0)");
							}
						});
			}
		});
	}

	/**
	 * Opens the GM resources store on the UI thread, with no callback.
	 */
	public static void wxzyShop() {
		((Activity) getContext()).runOnUiThread(new Runnable() {
			public void run() {
				GMHelper.geApi().openGMStore(FunctionType.ResourcesStore,
						(Activity) AppActivity.getContext(), null);
			}
		});
		
	}

	/**
	 * On mobile data, returns the first non-loopback IPv4 address across all interfaces. On Wi-Fi,
	 * converts the WifiInfo int with intIP2StringIP. It returns null when offline, on any other
	 * network type, when no IPv4 address is found, or after a SocketException.
	 */
	public static String getIPAddress() {
		Log.e("getIPAddress", "Starting to get IPAddress");
		ConnectivityManager connMgr = (ConnectivityManager) instance
		.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
		if (activeInfo != null && activeInfo.isConnected()) {
			if (activeInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				try {
					for (Enumeration<NetworkInterface> en = NetworkInterface
							.getNetworkInterfaces(); en.hasMoreElements();) {
						NetworkInterface intf = en.nextElement();
							for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
									.hasMoreElements();) {
								InetAddress inetAddress = enumIpAddr.nextElement();
								if (!inetAddress.isLoopbackAddress()) {
									if (inetAddress instanceof Inet4Address) {
										return inetAddress.getHostAddress();
									}
								}
							}
						}
					} catch (SocketException ex) {
						ex.printStackTrace();
					}
				} else if (activeInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					WifiManager wifiManager = (WifiManager)instance.getSystemService(Context.WIFI_SERVICE);
					WifiInfo wifiInfo = wifiManager.getConnectionInfo();
					int ipAddress = wifiInfo.getIpAddress();
					return intIP2StringIP(ipAddress);
				}
			}

		Log.e("getIPAddress", "Ending to get Network Type");
		return null;
	}



	/**
	 * Reads the device id through TelephonyManager. This relies on READ_PHONE_STATE, the
	 * permission verifyStoragePermissions checks for.
	 */
	public static String getIMEI() {
		Log.e("getIMEI", "Starting to get IMEI");
		String imei = ((TelephonyManager)instance.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		Log.e("getIMEI", "Ending to get IMEI");
		return imei;
	}
	
	public static String getCpuNamebak() {
		return Build.CPU_ABI;
	}
	/**
	 * Returns the text after the colon and following whitespace on the first /proc/cpuinfo line
	 * containing Hardware, so "Hardware\t: abc" gives "abc". It returns empty if no line matches
	 * or on IOException.
	 */
	public static String getCpuName() {
		String cpuName = "";
		try (BufferedReader br = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
			Log.e("getCpuName", "Starting to get Cpu Name");
			String text = "";
			while ((text = br.readLine()) != null) {
				if (text.contains("Hardware")) {
					String[] array = text.split(":\\s+", 2);
					// With a limit of 2, a colon inside the value stays in it. A line with no
					// whitespace after the colon does not split, so it is returned whole.
					return array[array.length - 1];
				}
			}
			Log.e("getCpuName", "Ending to get Cpu Name");
		} catch (IOException e) {
			Log.e("getCpuName", "IOError");
		}
		return cpuName;
	}
	public static String getSystemModel() {
		return Build.MODEL;
	}
	public static String getSystemLanguage() {
		Log.e("getLanguage", "Starting to get Language");
		return Locale.getDefault().getLanguage();
	}
	
	/**
	 * Returns "0" when offline or on a connected type other than Wi-Fi and mobile, and "WIFI" on
	 * Wi-Fi. For mobile, the subtype maps to "2G", "3G" or "4G".
	 */
	public static String getNetworkType() {
		Log.e("getNetworkType", "Starting to get Network Type");
		String netType = "0";
	    ConnectivityManager conn = (ConnectivityManager) instance.getApplicationContext()
		        .getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo info = conn.getActiveNetworkInfo();
	    if (info != null && info.isConnected()) {
	      if (info.getType() == ConnectivityManager.TYPE_WIFI) {
	       netType = "WIFI";
	      } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
	        
	        String subtypeName = info.getSubtypeName();
	        
	        Log.e("cocos2d-x", "Network getSubtypeName : " + subtypeName);
	        
	        // TD-SCDMA   networkType is 17
	        int networkType = info.getSubtype();
	        switch (networkType) {
		        case TelephonyManager.NETWORK_TYPE_CDMA: // CDMA 电信2g
		        case TelephonyManager.NETWORK_TYPE_GPRS://联通2g
		        case TelephonyManager.NETWORK_TYPE_EDGE: // 移动2g
		        case TelephonyManager.NETWORK_TYPE_1xRTT:
		        case TelephonyManager.NETWORK_TYPE_IDEN: // IDEN 2G
					netType = "2G";
				break;
		        case TelephonyManager.NETWORK_TYPE_UMTS: // 联通3G
		        case TelephonyManager.NETWORK_TYPE_EVDO_0: // 电信3G
		        case TelephonyManager.NETWORK_TYPE_EVDO_A: // 电信3G
		        case TelephonyManager.NETWORK_TYPE_HSDPA: // 联通3G
		        case TelephonyManager.NETWORK_TYPE_HSPA: // 联通3G
		        case TelephonyManager.NETWORK_TYPE_HSUPA: // 联通3G
		        case TelephonyManager.NETWORK_TYPE_EHRPD: // 电信3G
		        case TelephonyManager.NETWORK_TYPE_EVDO_B: // 电信3G
		        case TelephonyManager.NETWORK_TYPE_HSPAP:
					netType = "3G";
				break;
		        case TelephonyManager.NETWORK_TYPE_LTE: // 4G
		        	netType = "4G";
		        break;
			    // Unlisted subtypes return "3G" for the three named 3G standards, matched without
			    // regard to case. Any other subtype returns its own subtype name.
			    default:
			    		// 中国移动 联通 电信 三种3G制式
			    		if (subtypeName.equalsIgnoreCase("TD-SCDMA")
		    			|| subtypeName.equalsIgnoreCase("WCDMA")
		        		|| subtypeName.equalsIgnoreCase("CDMA2000")) {
			    			netType = "3G";
				        }else {
				        	netType = subtypeName;
				        }
	        }
	      }
	    }
	    
	    return netType;
	}
	/**
	 * 获取手机分辨率（宽和高）
	 */
	public static String getDisplayMetrics() {
		// Builds width*height in pixels from the default display's metrics, for example
		// "1080*1920".
		Log.e("getDisplayMetrics", "Starting to get Display Metrics");
		DisplayMetrics  dm = new DisplayMetrics();
        instance.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        Log.e("getDisplayMetrics", "Ending to get Display Metrics");
        return Integer.toString(width)+"*"+Integer.toString(height);
	}
	
	/**
	 * 获取SN
	 */
	public static String getSN() {
		return Build.SERIAL;
	}

	/**
	 * Only READ_PHONE_STATE is checked. If it is missing, the whole array is requested under code
	 * 1000, and the answer arrives in onRequestPermissionsResult.
	 */
	private void verifyStoragePermissions(Activity activity) {
		// Check if we have read phone state permission
		int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);

		if (permission != PackageManager.PERMISSION_GRANTED) {
			// We don't have permission so prompt the user
			ActivityCompat.requestPermissions(
					activity,
					PERMISSION_EXTERNAL_STORAGE,
					REQUEST_EXTERNAL_STORAGE
			);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first result is inspected, which is WRITE_EXTERNAL_STORAGE given the array
		// order. An empty result also shows the dialog. The dialog has one button, and dismissing
		// it leaves the game running.
		if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
			// 引导用户打开权限授权界面
			new AlertDialog.Builder(getContext())
					.setTitle("需要同意权限,否则游戏无法正常运行!")
					.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent localIntent = new Intent();
							localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							localIntent.setData(Uri.fromParts("package", AppActivity.this.getPackageName(), null));
							// Request code 1000 differs from FILECHOOSER_RESULTCODE, so the return
							// from settings reaches only the base class and the SDK.
							startActivityForResult(localIntent, 1000);
						}
					})
					.show();
		}
	}

	@Override
	@SuppressLint("NewApi")
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// Keeps the GL context across pause, so engine textures need not be reloaded on resume.
		glSurfaceView.setPreserveEGLContextOnPause(true);
		// Requests an RGB565 surface with no alpha, a 16-bit depth buffer and an 8-bit stencil
		// buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

		return glSurfaceView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// A second launch finishes itself before any setup. super.onCreate must still run, because
		// Android throws if an activity skips it.
		if(ActivityCollector.isActivityExist(AppActivity.class)){
			this.finish();
			super.onCreate(savedInstanceState);
			return;
		}
		ActivityCollector.addActivity(this);

		try { // 清理缓存目录
			int currentVersionCode = getPackageManager().getPackageInfo(
					this.getPackageName(), 0).versionCode;
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(this);
			int lastVersionCode = sp.getInt("versioncode", 0);
			// The stored code is 0 on first install, so files are wiped once per upgrade before
			// the engine starts. A failed package lookup skips the wipe and leaves the stored code
			// unchanged.
			if (currentVersionCode > lastVersionCode) {

				// 清空文件目录
				deleteFilesByDirectory(getFilesDir());

				sp.edit().putInt("versioncode", currentVersionCode)
						.commit();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		super.onCreate(savedInstanceState);

		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "XYTEST");   
		// The screen-bright wake lock is taken for the whole life of the activity and released in
		// onDestroy.
		mWakeLock.acquire();

		// Assigned only here, after the duplicate check, so a finished duplicate never replaces
		// the running activity.
		instance = this;

		FMOD.init(this);

		hideNavigationBar();

		GMHelper.init((Activity) getContext());
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		verifyStoragePermissions((Activity)getContext());

	}

	/**
	 * Recursively deletes files but leaves every directory, including the root, in place. The
	 * results of delete are ignored.
	 */
	private void deleteFilesByDirectory(File directory) {
		if (directory != null && directory.exists() && directory.isDirectory()) {
			for (File item : directory.listFiles()) {
				if (item.isDirectory()) {
					deleteFilesByDirectory(item);
				} else {
					item.delete();
				}
			}
		}

	}

	/**
	 * Offers each result to the web file-chooser handler first, then to the SDK.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		onActivityResultAboveL(requestCode, resultCode, data);

		NSdk.getInstance().onActivityResult(instance, requestCode, resultCode, data);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		NSdk.getInstance().onNewIntent(instance, intent);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		NSdk.getInstance().onConfigurationChanged(instance, newConfig);
	}

	/**
	 * Finishes, starts the package's launch intent with CLEAR_TOP, then kills its own process, so
	 * nothing after the kill runs.
	 */
	public void restart() {

		finish();
		Intent launchIntent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
		launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(launchIntent);

		android.os.Process.killProcess(android.os.Process.myPid());

	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Reapplied on each focus gain, because the bars can come back while focus is elsewhere.
		if (hasFocus) {
			hideNavigationBar();
		}
	}
	public void hideNavigationBar()
	{
		// 全屏布局并隐藏导航栏和状态栏
		int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
		// KitKat and later get sticky immersive mode, so the bars show only briefly after a swipe.
		// Older versions fall back to low profile, and below Honeycomb no flags are set at all.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			//4.4
			uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		}
		else {
			uiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		//3.0
		getWindow().getDecorView().setSystemUiVisibility(uiOptions);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		super.onKeyUp(keyCode, event);

		// Volume keys can bring the bars back, so they are hidden again. Returning false reports
		// the event as not handled.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			hideNavigationBar();
		}
		return false;
	}
	public void removeWebView(final Cocos2dxWebView webView)
	{
		webView.destroy();
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        // Handles only code 500 with a waiting callback. On RESULT_OK, a clip yields all its item
        // URIs, but a non-null data string then replaces them with that single URI. A cancel or a
        // missing intent delivers null.
        if (requestCode != FILECHOOSER_RESULTCODE
                || mUploadCallbackAboveL == null) {
            return;
        }

        Uri[] results = null;

        if (resultCode == Activity.RESULT_OK) {

            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                if (dataString != null)
                    results = new Uri[] { Uri.parse(dataString) };
            }


        }

        // The callback is called and cleared, so the web chooser can open again.
        mUploadCallbackAboveL.onReceiveValue(results);
        mUploadCallbackAboveL = null;
    }

	@Override
	protected void onStart() {
		super.onStart();

		// Each lifecycle step runs the base class first, then forwards the static instance to the
		// SDK.
		NSdk.getInstance().onStart(instance);
	}

	@Override
	protected void onResume() {
		super.onResume();
		NSdk.getInstance().onResume(instance);
	}

	@Override
	protected void onPause() {
		super.onPause();

		NSdk.getInstance().onPause(instance);
	}


	@Override
	protected void onStop() {
		super.onStop();

		NSdk.getInstance().onStop(instance);
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		NSdk.getInstance().onRestart(instance);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityCollector.removeActivity(this);
		// A duplicate that finished in onCreate never created a wake lock, hence the null check.
		if (mWakeLock != null)
			mWakeLock.release();

		// Keeps a finished duplicate, which never set instance, from shutting the SDK down for the
		// running activity.
		if (instance == this)
			NSdk.getInstance().onDestroy(instance);
	}

}
