// Stand-in for the channel's sign-in and billing SDK, whose servers are not here. Sign-in is a guest
// account kept for the install; billing charges nothing and answers unpaid. Each call is logged
// under the tag "NSdk".
package com.sy.nsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.Log;

import com.sy.nsdk.bean.NSAppInfo;
import com.sy.nsdk.bean.NSLoginResult;
import com.sy.nsdk.bean.NSPayInfo;
import com.sy.nsdk.bean.NSRoleInfo;
import com.sy.nsdk.exception.NSdkException;

import java.util.UUID;

public class NSdk {
	private static final String TAG = "NSdk";
	private static final int INIT_OK = 10;
	private static final int LOGIN_OK = 20;
	private static final int PAY_UNPAID = 31;
	private static final int EXIT_CONFIRMED = 50;
	private static final int ACCOUNT_SWITCHED = 60;
	private static final NSdk instance = new NSdk();

	private NSdkListener<String> accountSwitchListener;

	public static NSdk getInstance() {
		return instance;
	}

	public void init(Activity activity, NSAppInfo appInfo, NSdkListener<String> listener) {
		Log.i(TAG, "init " + appInfo.appId);
		listener.callback(INIT_OK, "init");
	}

	public void login(Activity activity, NSdkListener<NSLoginResult> listener) {
		SharedPreferences sp = activity.getSharedPreferences("nsdk", 0);
		if (!sp.contains("uid")) {
			sp.edit().putString("uid", "guest" + UUID.randomUUID().toString().replace("-", "")).commit();
		}
		NSLoginResult login = new NSLoginResult();
		login.uid = sp.getString("uid", "");
		login.sid = UUID.randomUUID().toString().replace("-", "");
		login.msg = "login";
		Log.i(TAG, "login " + login.uid);
		listener.callback(LOGIN_OK, login);
	}

	public String getChannel() {
		return "standin";
	}

	public String getSdkVersion() {
		return "standin-1";
	}

	public void showToolBar(Activity activity) {
		Log.i(TAG, "showToolBar");
	}

	public void setAccountSwitchListener(NSdkListener<String> listener) {
		accountSwitchListener = listener;
	}

	public void accountSwitch(Activity activity) {
		Log.i(TAG, "accountSwitch");
		if (accountSwitchListener != null) {
			accountSwitchListener.callback(ACCOUNT_SWITCHED, "switch");
		}
	}

	public void pay(Activity activity, NSPayInfo info, NSdkListener<String> listener) {
		Log.i(TAG, "pay price=" + info.price + " privateField=" + info.privateField + " serverId=" + info.serverId
				+ " roleId=" + info.roleId + " roleLevel=" + info.roleLevel + " uid=" + info.uid + " -> unpaid");
		listener.callback(PAY_UNPAID, "unpaid");
	}

	public void submitGameInfo(Activity activity, NSRoleInfo role) {
		Log.i(TAG, "submitGameInfo dataType=" + role.dataType + " uid=" + role.uid + " roleId=" + role.roleId
				+ " roleName=" + role.roleName + " roleLevel=" + role.roleLevel + " roleCtime=" + role.roleCtime
				+ " zoneId=" + role.zoneId + " zoneName=" + role.zoneName);
	}

	public void exit(Activity activity, final NSdkListener<Void> listener) throws NSdkException {
		new AlertDialog.Builder(activity)
				.setTitle("退出游戏?")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.callback(EXIT_CONFIRMED, null);
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult " + requestCode);
	}

	public void onNewIntent(Activity activity, Intent intent) {
		Log.i(TAG, "onNewIntent");
	}

	public void onConfigurationChanged(Activity activity, Configuration newConfig) {
		Log.i(TAG, "onConfigurationChanged");
	}

	public void onStart(Activity activity) {
		Log.i(TAG, "onStart");
	}

	public void onResume(Activity activity) {
		Log.i(TAG, "onResume");
	}

	public void onPause(Activity activity) {
		Log.i(TAG, "onPause");
	}

	public void onStop(Activity activity) {
		Log.i(TAG, "onStop");
	}

	public void onRestart(Activity activity) {
		Log.i(TAG, "onRestart");
	}

	public void onDestroy(Activity activity) {
		Log.i(TAG, "onDestroy");
	}
}
