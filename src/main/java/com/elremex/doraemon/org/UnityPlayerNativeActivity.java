/*
 * Adds ad handling to DoraActivity: after the parent sets up the player, XmApi is initialized and
 * shows banners, and each resume requests an interstitial.
 */
package com.elremex.doraemon.org;

import android.os.Bundle;

import com.xiaomi.helper.XmApi;

public class UnityPlayerNativeActivity extends DoraActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		XmApi.initAD(this);
		XmApi.onLauncherCreate(this);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		XmApi.onLauncherResume(this);
	}
}
