// Stand-in for the channel SDK's order bean.
package com.sy.nsdk.bean;

public class NSPayInfo {
	public String gameName;
	public String productId;
	public String productName;
	public String productDesc;
	public int price;
	public int ratio;
	public int buyNum;
	public int coinNum;
	public int serverId;
	public String serverName;
	public String uid;
	public String roleId;
	public String roleName;
	public int roleLevel;
	public String privateField;
}
