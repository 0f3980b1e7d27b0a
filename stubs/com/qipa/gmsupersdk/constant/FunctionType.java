// Stand-in for the GM operations SDK's screen kinds.
package com.qipa.gmsupersdk.constant;

public enum FunctionType {
	ResourcesStore
}
