// Stand-in for the channel SDK's app bean.
package com.sy.nsdk.bean;

public class NSAppInfo {
	public String appId;
	public String appKey;
}
