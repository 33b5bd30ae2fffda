/*
 * Launchers are found by querying activities for ACTION_IMPORT_HOMEPACK. The import call targets
 * the first result explicitly and passes this app's package name and homepack id as extras. The id
 * comes from listing the assets folder, and the store is reached through a MarketController that
 * the caller supplies.
 */
package com.quabevik.homepackutil.android;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import java.io.IOException;
import java.util.List;

/**
 * Finds the launchers that import homepacks, hands this app's homepack to one, and opens a store
 * to get one.
 */
public class HomepackUtil {

	public static final String ACTION_IMPORT_HOMEPACK = "com.quabevik.aqua.launcher.action.IMPORT_HOMEPACK";
	public static final String EXTRA_PACKAGE_NAME = "com.quabevik.aqua.launcher.extra.PACKAGE_NAME";
	public static final String EXTRA_HOMEPACK_ID = "com.quabevik.aqua.launcher.extra.HOMEPACK_ID";
	// The homepack sits in assets/homepack/<id>/.
	static final String HOMEPACK_ASSET_DIR = "homepack";

	public enum MarketKind {
		PLAYSTORE
	}

	private final Context context;

	public HomepackUtil(Context context) {
		this.context = context;
	}

	public List<ResolveInfo> getHomepackImportableLaunchers() {
		return context.getPackageManager().queryIntentActivities(new Intent(ACTION_IMPORT_HOMEPACK), 0);
	}

	// Asks the first importable launcher to import this app's homepack.
	public void applyHomepackToBuzzLauncher() {
		// get(0) throws IndexOutOfBoundsException when no activity answers the import action.
		ActivityInfo launcher = getHomepackImportableLaunchers().get(0).activityInfo;
		Intent intent = new Intent(ACTION_IMPORT_HOMEPACK);
		// Setting the class makes the intent explicit, so only that launcher's activity receives
		// it.
		intent.setClassName(launcher.packageName, launcher.name);
		intent.putExtra(EXTRA_PACKAGE_NAME, context.getPackageName());
		intent.putExtra(EXTRA_HOMEPACK_ID, getHomepackId());
		context.startActivity(intent);
	}

	// Opens the store's app, or its web page when no app takes the first intent.
	public void downloadBuzzLauncher(Context context, MarketController marketController) {
		try {
			context.startActivity(marketController.getMarketAppIntent(context));
		} catch (ActivityNotFoundException e) {
			Intent webIntent = marketController.getMarketWebIntent(context);
			// A store without a web page returns null here, and then nothing is opened.
			if (webIntent != null) {
				context.startActivity(webIntent);
			}
		}
	}

	// The name of the one folder under assets/homepack/, or null when there is none.
	public String getHomepackId() {
		try {
			// A device lists the folder's name; Robolectric lists the files below it as paths.
			String[] ids = context.getAssets().list(HOMEPACK_ASSET_DIR);
			// split("/")[0] handles both listings: "blue" stays "blue" and "blue/homepack.xml"
			// becomes "blue". Only the first entry is used.
			return ids.length > 0 ? ids[0].split("/")[0] : null;
		} catch (IOException e) {
			return null;
		}
	}
}
