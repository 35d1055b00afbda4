// Stand-in for a media player's Application class, which this app's BaseApplication extends.
package org.videolan.vlc;

import android.app.Application;
import android.content.Context;

public class VLCApplication extends Application {

	public Context getAppContext() {
		return getApplicationContext();
	}
}
