// Stand-in for the Cocos2d-x Lua bridge: the Lua VM is not here, so what Lua would receive is
// logged under the tag "Lua", where a run and a test can read it.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
	public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
		Log.i("Lua", luaFunctionName + "(" + value + ")");
		return 0;
	}

	public static int evalString(String value) {
		Log.i("Lua", value);
		return 0;
	}
}
