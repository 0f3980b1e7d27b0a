// Stand-in for the FMOD native audio engine, which is not here: init only logs.
package org.fmod;

import android.content.Context;
import android.util.Log;

public class FMOD {
	public static void init(Context context) {
		Log.i("FMOD", "init");
	}
}
