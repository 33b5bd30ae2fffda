/*
 * Shows a homepack preview and either applies the homepack to an installed launcher that can
 * import it or sends the user to the Play Store to get one. onCreate picks one of three modes from
 * intent extras. The first is a screen-on dialog, which closes at once if an importable launcher
 * is already installed. The second is a notification tap, which opens the store and finishes. The
 * third is the full preview, which loads the homepack in the background and fills a paged view
 * with screenshots from the assets. The install referrer medium is read from preferences at start
 * and updated by a receiver registered from onStart to onStop. It is kept in mUtmMedium and placed
 * in the campaign parameters of every store link.
 */
package com.quabevik.homepack.lib.app;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabevik.aqua.homepackxml.XDesktop;
import com.quabevik.aqua.homepackxml.XHomepack;
import com.quabevik.aqua.homepackxml.XPanel;
import com.quabevik.aqua.homepackxml.XWorkspace;
import com.quabevik.homepack.lib.R;
import com.quabevik.homepack.lib.common.InstallReferrerReceiver;
import com.quabevik.homepack.lib.common.PreferenceManager;
import com.quabevik.homepack.lib.view.PagedView;
import com.quabevik.homepack.lib.view.PreviewView;
import com.quabevik.homepack.lib.yjssens.SSensHelper;
import com.quabevik.homepackutil.android.HomepackLoadTask;
import com.quabevik.homepackutil.android.HomepackUtil;
import com.quabevik.homepackutil.android.ReferrerUrlParam;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class HomepackLibActivity extends Activity implements InstallReferrerReceiver.Listener {

    /**
     * Prefixes that createUrlParam puts before the homepack id (campaign content) and before this
     * package name (campaign buzz).
     */
    public static final String HOMEPACK_ID_PREFIX = "homepack_";
    public static final String HOMEPACK_APK_PREFIX = "hpkapk_";
    /**
     * Boolean intent extra keys read in onCreate; when both are true, the screen-on branch is
     * taken.
     */
    public static final String ACTION_SCREENON = "action_screenon";
    public static final String ACTION_NOTIFY = "com.quabevik.homepack.lib.ACTION_NOTIFY";

    private PreviewView previewView;
    private View applyButton;

    private HomepackLoadTask loadTask;

    /**
     * An empty value makes createUrlParam fall back to the utm_medium string resource.
     */
    private String mUtmMedium = "";
    
    /**
     * Non-null only between onStart and onStop, so the receiver is registered at most once per
     * start.
     */
    private InstallReferrerReceiver mInstallReferrerReceiver = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
                
        // Both extras default to false, and that case leads to the full preview branch.
        boolean screenOnFlag = getIntent().getBooleanExtra(ACTION_SCREENON, false);
        boolean notifyFlag = getIntent().getBooleanExtra(ACTION_NOTIFY, false);
        
        // A stored referrer is applied before any branch so that store links built later carry it;
        // applying it also sends the install referrer beacon.
        PreferenceManager pManager = new PreferenceManager(this, this.getPackageName());
        String referrer = pManager.getPreferenceInstallReferrer();
        if(!TextUtils.isEmpty(referrer)){
        	setUtmMedium(referrer);
        }
        
        if(screenOnFlag){
        	// When an importable launcher already exists, the screen-on dialog has nothing to
        	// offer, so the activity closes without setting a layout.
        	boolean hasImportableLauncher = hasImportableLauncher(this);
        	if(hasImportableLauncher){
        		finish();
        	} else {
        		SSensHelper.getInstance().setYSSensBeaconerInstance(this);
        		SSensHelper.getInstance().doPvRequest(this);
        		SSensHelper.getInstance().doViewBeaconScreenonPopup(this);
        		
		        setContentView(R.layout.activity_main_dialog_view);
		        
		        PackageManager pm = getPackageManager();
		
		        ImageView imageView = findViewById(R.id.app_icon);
		        // The icon is looked up by this app's own package; on NameNotFoundException the
		        // image view is hidden rather than left blank.
		        try {
		            Drawable drawable = pm.getApplicationIcon(getPackageName());
		            imageView.setImageDrawable(drawable);
		            imageView.setVisibility(View.VISIBLE);
		        } catch (PackageManager.NameNotFoundException e) {
		            imageView.setVisibility(View.GONE);
		        }
		
		        View downloadButton = findViewById(R.id.download_button);
		        downloadButton.setOnClickListener(new View.OnClickListener() {
		
		            @Override
		            public void onClick(View v) {
		                startPlayStore();
		                SSensHelper.getInstance().doClickBeaconScreenonDialogDlBtn(getApplicationContext());
		            }
		
		        });
		
		        View otherThemeButton = findViewById(R.id.other_theme_button);
		        otherThemeButton.setOnClickListener(new View.OnClickListener() {
		
		            @Override
		            public void onClick(View v) {
		                startPromoPage();
		                SSensHelper.getInstance().doClickBeaconScreenonDialogOtherThemeBtn(getApplicationContext());
		            }
		
		        });
        	}
        } else if(notifyFlag) {
        	SSensHelper.getInstance().setYSSensBeaconerInstance(this);
        	SSensHelper.getInstance().doViewBeaconNotificationClick(this);
        	
        	// The store is opened first, then the activity finishes so none of its own screen is
        	// shown.
        	startPlayStore();
        	finish();
        } else {
        	SSensHelper.getInstance().setYSSensBeaconerInstance(this);
        	SSensHelper.getInstance().doPvRequest(this);
        	
        	setContentView(R.layout.activity_main);
	        // setupViews must run before loadHomepack because setupHomepack, called when loading
	        // completes, uses the previewView and applyButton fields set there.
	        setupViews();
	        loadHomepack();
	        
	        // The start time is recorded only on the preview path.
	        pManager.setPreferenceStartAppTime();
        }
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        if (mInstallReferrerReceiver == null) {
        	mInstallReferrerReceiver = new InstallReferrerReceiver();
        	mInstallReferrerReceiver.registerReceiver(this, this);
        }
    }
    
    @Override
    protected void onStop() {
    	// The receiver is unregistered and the field cleared so the next onStart registers a fresh
    	// one.
    	if (mInstallReferrerReceiver != null) {
    		mInstallReferrerReceiver.unregisterReceiver(this);
    		mInstallReferrerReceiver = null;
    	}
    	super.onStop();
    }
    
    @Override
    public void onPreferenceChangedReferrer(String referrer) {
    	setUtmMedium(referrer);
    }

    private void setupViews() {
        // The launcher check runs once here to choose the beacon and the labels; when no launcher
        // is found, the info text and apply button ask the user to install.
        boolean hasImportableLauncher = hasImportableLauncher(this);
        SSensHelper.getInstance().doViewBeaconPreview(this, hasImportableLauncher);
        
        previewView = findViewById(R.id.preview_view);
        applyButton = findViewById(R.id.apply_button);

        if (!hasImportableLauncher) {
        	TextView infoText = findViewById(R.id.info);
        	infoText.setText(R.string.press_download_button);
            ((TextView) applyButton).setText(R.string.install);
        }
        
        final View splashGroup = findViewById(R.id.splash_group);
        Handler handler = new Handler();
        // After a fixed 2000 ms delay, the splash fades to alpha 0 over the splash_screen_duration
        // resource. It is then set to GONE when the fade ends, so it no longer covers the preview.
        handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				splashGroup.animate().alpha(0f).setDuration(getResources().getInteger(R.integer.splash_screen_duration)).
				setListener(new Animator.AnimatorListener() {
				    @Override
				    public void onAnimationStart(Animator animation) {}
				    @Override
				    public void onAnimationRepeat(Animator animation) {}
				    @Override
				    public void onAnimationEnd(Animator animation) {
				    	splashGroup.setVisibility(View.GONE);
				    }
				    @Override
				    public void onAnimationCancel(Animator animation){}
				}).start();
			}
		}, 2000);
    }

    private void loadHomepack() {
        // On failure only a stack trace is printed and setupHomepack is not called, so the preview
        // pages and the apply listener from there are not set up.
        loadTask = new HomepackLoadTask(this, new HomepackLoadTask.OnHomepackLoadCompleteListener() {

            @Override
            public void onFailed(Throwable t) {
                t.printStackTrace();
            }

            @Override
            public void onComplete(XHomepack xhomepack, List<HomepackLoadTask.ImportableLauncherInfo> importableLauncherInfoList, String homepackDir) {
                setupHomepack(xhomepack, importableLauncherInfoList, homepackDir);
            }

        });
        loadTask.execute();
    }

    /**
     * Runs when loading completes; it clears the pages, then adds one ImageView per desktop panel
     * in panel order.
     */
    private void setupHomepack(XHomepack xhomepack, List<HomepackLoadTask.ImportableLauncherInfo> importableLauncherInfoList, String homepackDir) {
        PagedView pagedView = previewView.getPagedView();
        pagedView.removeAllViews();

        // 팩키지에 담긴 홈팩정보를 로딩하여 화면을 구성한다.
        XWorkspace workspace = xhomepack.getWorkspace();
        XDesktop desktop = workspace.getDesktop();

        // 개략적인 화면을 구성한다.
        int panelCount = desktop.getChildCount();
        for (int i = 0; i < panelCount; i++) {
            XPanel panel = desktop.getChildAt(i);
            // Only the last path segment of the screenshot URI is used, so a value such as
            // "dir/shot1.png" becomes "shot1.png", which ScreenshotLoadTask looks up under
            // homepackDir in the assets.
            Uri uri = Uri.parse(panel.getScreenshot());
            String filename = uri.getLastPathSegment();

            // add child
            ImageView imageView = new ImageView(this);
            // The view is added before its bitmap loads, so page order follows panel order
            // whichever task finishes first.
            pagedView.addView(imageView);

            // load screenshots
            new ScreenshotLoadTask(homepackDir, imageView).execute(filename);
        }

        // A null or empty list means no importable launcher, and the update check is skipped.
        boolean noLauncher = importableLauncherInfoList == null || importableLauncherInfoList.size() == 0;
        boolean needToUpdateBuzzHOME = false;
        if (!noLauncher) {
        	needToUpdateBuzzHOME = isNeedToBuzzHOMEUpdate(importableLauncherInfoList, xhomepack);
        }
        
        if (needToUpdateBuzzHOME) { 
	    	TextView infoText = findViewById(R.id.info);
	    	infoText.setText(R.string.press_update_button);
	        ((TextView) applyButton).setText(R.string.update);
        }
        
        // Copied into final locals so the anonymous listener can capture them.
        final boolean hasImportableLauncher = !noLauncher;
        final boolean updateNeeded = needToUpdateBuzzHOME;
        
        View.OnClickListener applyButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onApplyButtonClicked(hasImportableLauncher, updateNeeded);
            }
        };
        applyButton.setOnClickListener(applyButtonClickListener);
    }

    /**
     * A launcher whose package name contains "buzzhome" and whose version code is below this value
     * counts as outdated.
     */
    private static final int UNI_BUZZHOME_VERSIONCODE = 1070307;
    private static final int UNI_HOMEPACK_VERSION = XHomepack.VERSION.VERSION_13;
    /**
     * Returns true at the first outdated launcher, but only if the homepack's version number is at
     * least UNI_HOMEPACK_VERSION. For example, version code 1070306 with a new enough homepack
     * gives true, while 1070307 or higher gives false.
     */
    private boolean isNeedToBuzzHOMEUpdate(List<HomepackLoadTask.ImportableLauncherInfo> importableLauncherInfoList, XHomepack xHomepack) {
    	for(HomepackLoadTask.ImportableLauncherInfo launcherInfo : importableLauncherInfoList) {
    		String packageName = launcherInfo.getPackageName();
    		if (packageName != null && packageName.contains("buzzhome") && UNI_BUZZHOME_VERSIONCODE > launcherInfo.getVersionCode()) {
    			if (UNI_HOMEPACK_VERSION <= Integer.valueOf(xHomepack.getVersion())) {
    				return true;
    			}
    		} 
    	}
    	return false;
    }
    
    private static final String DEFAULT_LAUNCHER_PACKAGENAME = "com.quabevik.aqua.launcher";
    /**
     * An update takes priority over applying. When no launcher was found at load time, the check
     * runs once more so a launcher installed since then is used. The beacon gets the rechecked
     * flag, and onClickedApply runs afterwards in every case.
     */
    protected void onApplyButtonClicked(boolean hasImportableLauncher, boolean needToUpdateBuzzHOME) {
    	if (!hasImportableLauncher) {
    		// force check once
    		hasImportableLauncher = hasImportableLauncher(this);
    	}
    	
        if (needToUpdateBuzzHOME) {
        	startPlayStore();
        } else if (!hasImportableLauncher) {
        	startPlayStore();
        } else {
        	new HomepackUtil(this).applyHomepackToBuzzLauncher();
        }
        
        SSensHelper.getInstance().doClickBeaconPreview(this, hasImportableLauncher);
        
        onClickedApply();
    }

    /**
     * Opens the other_theme_url resource with ACTION_VIEW in whatever app handles it.
     */
    private void startPromoPage() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.other_theme_url)));
        startActivity(intent);
    }

    /**
     * HomepackUtil.downloadBuzzLauncher performs the launch, using the store intent that
     * PlayStoreMarketController builds from the campaign parameters made here.
     */
    private void startPlayStore() {
        HomepackUtil homepackUtil = new HomepackUtil(this);
        
        String packageName = getResources().getString(R.string.launcher_packagename);
        if(TextUtils.isEmpty(packageName)) {
        	packageName = DEFAULT_LAUNCHER_PACKAGENAME;
        }
        
        homepackUtil.downloadBuzzLauncher(this, new PlayStoreMarketController(createUrlParam(homepackUtil)));
    }
    
    /**
     * The source is fixed and the medium comes from the referrer or a resource. Content and name
     * come from the homepack id, term comes from a resource, and buzz comes from the package name.
     * For example, id "abc" in package "p.q" gives content "homepack_abc", name "abc" and buzz
     * "hpkapk_p.q".
     */
    private ReferrerUrlParam createUrlParam(HomepackUtil homepackUtil) {
        String homepackPackageName = getPackageName();
        String source = "homepack_play";
        String content = HOMEPACK_ID_PREFIX + homepackUtil.getHomepackId();
        String buzz = HOMEPACK_APK_PREFIX + homepackPackageName;

    	Resources res = getResources();

        String medium;
        if(TextUtils.isEmpty(mUtmMedium)){
        	medium = res.getString(R.string.utm_medium);
        } else {
            medium = mUtmMedium;
        }
        
        String name = homepackUtil.getHomepackId();
        String term = res.getString(R.string.utm_term);
    	
        ReferrerUrlParam.Builder builder = new ReferrerUrlParam.Builder();
        builder.setCampaignSource(source);
        builder.setCampaignMedium(medium);
        builder.setCampaignContent(content);
        builder.setCampaignTerm(term);
        builder.setCampaignName(name);
        builder.setCampaignBuzz(buzz);
        return builder.create();
    }

    /**
     * The medium is stored even when empty, which later means falling back to the resource; the
     * beacon fires only for a non-empty value.
     */
    public void setUtmMedium(String medium){
    	mUtmMedium = medium;
    	if(!TextUtils.isEmpty(medium)){
    		SSensHelper.getInstance().doEventBeaconInstallReferrer(medium);
    	}
    }
    
    /**
     * Empty hook called at the end of every apply click; being public and non-final, it can be
     * overridden.
     */
    public void onClickedApply() {
    }

    /**
     * Any Throwable from the launcher query is printed and treated as no launcher; a null or empty
     * list also gives false.
     */
    public boolean hasImportableLauncher(Context context) {
        try {
            List<ResolveInfo> importableLaunchers = new HomepackUtil(context).getHomepackImportableLaunchers();
            return importableLaunchers != null && !importableLaunchers.isEmpty();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    /**
     * An inner class so it can call the activity's getAssets. It decodes one screenshot off the
     * main thread and sets it on its image view in onPostExecute.
     */
    class ScreenshotLoadTask extends AsyncTask<String, Void, Bitmap> {
        private String homepackAssetDir;
        private ImageView imageView;

        ScreenshotLoadTask(String homepackAssetDir, ImageView targetView) {
            this.homepackAssetDir = homepackAssetDir;
            this.imageView = targetView;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap = null;
            // The path is relative to the assets root, for example "<homepackDir>/shot1.png".
            String filePath = homepackAssetDir + File.separator + params[0];
            try (InputStream in = getAssets().open(filePath)) {
                BitmapFactory.Options decodingOpts = new BitmapFactory.Options();
                // RGB_565 stores two bytes per pixel, half the memory of ARGB_8888, and dithering
                // is asked for to soften banding.
                decodingOpts.inPreferredConfig = Bitmap.Config.RGB_565;
                decodingOpts.inDither = true;
                bitmap = BitmapFactory.decodeStream(in, null, decodingOpts);
            } catch (IOException e) {
                e.printStackTrace();
            }  
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            imageView.setImageBitmap(result);
        }
    }

}
