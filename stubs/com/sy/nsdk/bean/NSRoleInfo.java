// Stand-in for the channel SDK's role report bean.
package com.sy.nsdk.bean;

public class NSRoleInfo {
	public String dataType;
	public String uid;
	public String roleId;
	public String roleName;
	public String roleLevel;
	public String roleCtime;
	public String roleLevelMtime;
	public String zoneId;
	public String zoneName;
	public String ext;
}
