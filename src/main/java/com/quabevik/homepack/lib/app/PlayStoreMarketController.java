package com.quabevik.homepack.lib.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.quabevik.homepack.lib.R;
import com.quabevik.homepackutil.android.HomepackUtil;
import com.quabevik.homepackutil.android.MarketController;
import com.quabevik.homepackutil.android.ReferrerUrlParam;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PlayStoreMarketController implements MarketController {

	private static final String DEFAULT_LAUNCHER_PACKAGENAME = "com.quabevik.aqua.launcher.buzzhome";
	private final ReferrerUrlParam referrerUrlParam;

	public PlayStoreMarketController(ReferrerUrlParam referrerUrlParam) {
		this.referrerUrlParam = referrerUrlParam;
	}

	@Override
	public HomepackUtil.MarketKind getMarketKind() {
		return HomepackUtil.MarketKind.PLAYSTORE;
	}

	@Override
	public int getDownloadBuzzLauncherMessageResId() {
		return R.string.ask_install_buzzlauncher_playstore;
	}

	@Override
	public Intent getMarketAppIntent(Context context) {
        // The package comes from a resource, and this class's own default is used when that
        // resource is empty.
        String packageName = context.getResources().getString(R.string.launcher_packagename);
        if(TextUtils.isEmpty(packageName)) {
        	packageName = DEFAULT_LAUNCHER_PACKAGENAME;
        }
		String referrer = referrerUrlParam.toString();
		try {
			// Encoding keeps the referrer's own & and = inside the referrer value instead of
			// splitting the market URI's query; if encoding throws, the raw string is used.
			referrer = URLEncoder.encode(referrer, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		Intent launchMarketIntent = new Intent(Intent.ACTION_VIEW);
		launchMarketIntent.setData(Uri.parse("market://details?id="+packageName + "&referrer="+referrer));
		// NEW_TASK lets a non-activity context start the intent, and with CLEAR_TASK the target
		// task is cleared before launch.
		launchMarketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		return launchMarketIntent;
	}

	@Override
	public Intent getMarketWebIntent(Context context) {
		return null;
	}

}
