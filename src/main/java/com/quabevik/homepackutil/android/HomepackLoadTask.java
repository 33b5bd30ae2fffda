/*
 * Results pass from the worker thread to the main thread through fields: homepackDir, launchers
 * and error are written in doInBackground and read in onPostExecute, which AsyncTask runs
 * afterwards. A null return marks failure, so onFailed gets the stored exception; otherwise
 * onComplete gets the homepack, the launcher list and the folder path. Because the state lives in
 * fields, one instance serves one run.
 */
package com.quabevik.homepackutil.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;

import com.quabevik.aqua.homepackxml.XHomepack;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Off the main thread, reads and validates assets/homepack/<id>/homepack.xml and lists the
 * importable launchers; then tells the listener on the main thread.
 */
public class HomepackLoadTask extends AsyncTask<Void, Void, XHomepack> {

	public interface OnHomepackLoadCompleteListener {
		void onComplete(XHomepack xhomepack, List<ImportableLauncherInfo> importableLauncherInfoList, String homepackDir);

		void onFailed(Throwable t);
	}

	public static class ImportableLauncherInfo {
		private final String packageName;
		private final int versionCode;

		ImportableLauncherInfo(String packageName, int versionCode) {
			this.packageName = packageName;
			this.versionCode = versionCode;
		}

		public String getPackageName() {
			return packageName;
		}

		public int getVersionCode() {
			return versionCode;
		}
	}

	private final Context context;
	private final OnHomepackLoadCompleteListener listener;
	private String homepackDir;
	private final List<ImportableLauncherInfo> launchers = new ArrayList<>();
	private Exception error;

	public HomepackLoadTask(Context context, OnHomepackLoadCompleteListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected XHomepack doInBackground(Void... params) {
		try {
			HomepackUtil homepackUtil = new HomepackUtil(context);
			// With no folder under assets/homepack, getHomepackId returns null, so the path
			// becomes homepack/null and the open below fails into onFailed.
			homepackDir = HomepackUtil.HOMEPACK_ASSET_DIR + "/" + homepackUtil.getHomepackId();
			XHomepack homepack = new XHomepack(readAsset(homepackDir + "/homepack.xml"));
			homepack.validate();
			PackageManager pm = context.getPackageManager();
			for (ResolveInfo launcher : homepackUtil.getHomepackImportableLaunchers()) {
				String packageName = launcher.activityInfo.packageName;
				// getPackageInfo throws NameNotFoundException if a queried package is no longer
				// installed, and that fails the whole load.
				launchers.add(new ImportableLauncherInfo(packageName, pm.getPackageInfo(packageName, 0).versionCode));
			}
			return homepack;
		} catch (Exception e) {
			error = e;
			return null;
		}
	}

	@Override
	protected void onPostExecute(XHomepack homepack) {
		if (homepack == null) {
			listener.onFailed(error);
		} else {
			listener.onComplete(homepack, launchers, homepackDir);
		}
	}

	private String readAsset(String path) throws Exception {
		try (InputStream in = context.getAssets().open(path)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// read returns -1 at the end of the stream and never 0 for a non-empty buffer, so the
			// test for > 0 stops only at the end.
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			// All bytes are collected before decoding, so a multi-byte UTF-8 character split
			// across two reads still decodes correctly.
			return out.toString("UTF-8");
		}
	}
}
