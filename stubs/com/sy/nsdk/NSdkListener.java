// Stand-in for the channel SDK's listener: the SDK answers each call with a code and a result.
package com.sy.nsdk;

public interface NSdkListener<T> {
	void callback(int code, T result);
}
