// Stand-in for the GM operations SDK, whose screens its server drives: each screen is a dialog here.
package com.qipa.gmsupersdk.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.qipa.gmsupersdk.constant.FunctionType;

public class GMHelper {
	private static final GMHelper api = new GMHelper();

	public static void init(Activity activity) {
		Log.i("GMHelper", "init");
	}

	public static GMHelper geApi() {
		return api;
	}

	public void openGMActionActivity(Activity activity, android.os.Bundle bundle, final OpenActionBack back) {
		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setTitle("GM")
				.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						back.onBeforeClose();
					}
				})
				.create();
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			public void onShow(DialogInterface dialog) {
				back.onAfterOpen();
			}
		});
		dialog.show();
	}

	public void openGMStore(FunctionType type, Activity activity, OpenActionBack back) {
		new AlertDialog.Builder(activity).setTitle(type.name()).show();
	}
}
