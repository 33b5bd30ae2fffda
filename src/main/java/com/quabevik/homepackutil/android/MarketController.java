/*
 * HomepackUtil.downloadBuzzLauncher tries getMarketAppIntent first and falls back to
 * getMarketWebIntent only when no activity handles the app intent.
 */
package com.quabevik.homepackutil.android;

import android.content.Context;
import android.content.Intent;

/**
 * A store that sells the launcher: the intent for its app, and for its web page where it has one.
 */
public interface MarketController {

	HomepackUtil.MarketKind getMarketKind();

	int getDownloadBuzzLauncherMessageResId();

	Intent getMarketAppIntent(Context context);

	// May be null when the store has no web page.
	Intent getMarketWebIntent(Context context);
}
