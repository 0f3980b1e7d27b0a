// Stand-in for the channel SDK's login result bean.
package com.sy.nsdk.bean;

public class NSLoginResult {
	public String uid;
	public String sid;
	public String msg;
}
