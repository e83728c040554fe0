/*
 * Describes one launchable app: package name, label, icon and system flag, starting not disabled;
 * compareTo reverses label order, so "Beta" sorts before "Alpha".
 */
package com.zalravia.eyewinq.v2.utils;

import android.graphics.drawable.Drawable;

public class MyAppInfo  implements Comparable<MyAppInfo> {
	public Drawable appIcon;
	public String appLabel;
	public String packageName;
	public boolean isSystem;
	public boolean isDisabled;

	public MyAppInfo(String name, String label, Drawable ico, boolean system){	
		packageName = name;
		appLabel = label;
		appIcon = ico;
		isSystem = system;
		isDisabled = false;
	}

	@Override
	public int compareTo(MyAppInfo another) {
		return another.appLabel.compareTo(appLabel);
	}
}
