// Stand-in for the GM operations SDK's screen callbacks.
package com.qipa.gmsupersdk.base;

public interface OpenActionBack {
	void onAfterOpen();

	void onBeforeClose();
}
