/*
 * Robolectric tests that drive HomepackLibActivity through its three launch modes ("preview",
 * "screenon" and "notify") and check which views it shows and which intent each button starts.
 * Each test may first register a launcher package, then launches the activity, clicks views and
 * reads the started intents oldest first through nextStarted. Whether a launcher is installed, and
 * at what version, decides the apply button's wording and whether a click opens the store or sends
 * an import intent to that launcher. The last test gives HomepackLoadTask a hand-built APK whose
 * homepack.xml has no description and checks the failure message.
 */
package com.quabevik.homepack.lib.app;

import static com.quabevik.homepack.lib.StartHomepackLib.installLauncher;
import static com.quabevik.homepack.lib.StartHomepackLib.launch;
import static com.quabevik.homepack.lib.StartHomepackLib.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabevik.aqua.homepackxml.XHomepack;
import com.quabevik.homepack.lib.R;
import com.quabevik.homepack.lib.common.PreferenceManager;
import com.quabevik.homepack.lib.view.PagedView;
import com.quabevik.homepack.lib.view.PreviewView;
import com.quabevik.homepackutil.android.HomepackLoadTask;
import com.quabevik.homepackutil.android.HomepackUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomepackLibActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Casts whatever view has this id to TextView, so a missing id errors with
     * NullPointerException and a non-text view with ClassCastException, rather than failing an
     * assertion.
     */
    private static String text(HomepackLibActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Robolectric returns the oldest started intent not yet read and removes it, so repeated calls
     * walk the starts in order; with none left it returns null, and a chained getDataString
     * throws.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void previewShowsEachPanelAndTheInstallWordingWithoutLauncher() throws Exception {
        HomepackLibActivity activity = launch("preview").get();
        PagedView pages = ((PreviewView) activity.findViewById(R.id.preview_view)).getPagedView();
        // The sample homepack's preview is expected to hold three panels; index 2 below is the
        // last of them and must have an image set.
        assertEquals(3, pages.getChildCount());
        assertNotNull(((ImageView) pages.getChildAt(2)).getDrawable());
        // With no launcher installed, the info line asks for a download and the apply button reads
        // as install.
        assertEquals(app.getString(R.string.press_download_button), text(activity, R.id.info));
        assertEquals(app.getString(R.string.install), text(activity, R.id.apply_button));
        assertEquals(View.GONE, activity.findViewById(R.id.splash_group).getVisibility());
        // Launching records a start time in the preferences file named after the app's package;
        // any positive value passes.
        assertTrue(new PreferenceManager(app, app.getPackageName()).getPreferenceStartAppTime() > 0);

        // A swipe to the left shows the next page.
        pages.layout(0, 0, 480, 800);
        // Finger down at x=400 at time 0 and lifted at x=100 ten milliseconds later, both at y=10:
        // a drag of 300 pixels toward the left.
        pages.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 400, 10, 0));
        pages.onTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, 100, 10, 0));
        // The pager was laid out 480 pixels wide, so a scroll of 480 means exactly one page on,
        // the second of three.
        assertEquals(480, pages.getScrollX());
    }

    @Test
    public void applyWithoutLauncherOpensTheStoreWithTheReferrer() throws Exception {
        HomepackLibActivity activity = launch("preview").get();
        // No launcher is registered, so the click opens the store listing instead of sending an
        // import.
        activity.findViewById(R.id.apply_button).performClick();
        // The referrer is percent-encoded inside the store link, with %3D for '=' and %26 for '&',
        // so it reads utm_source=homepack_play&utm_medium=app&… and its last parameter ends in
        // this app's package name.
        assertEquals("market://details?id=com.quabevik.aqua.launcher.buzzhome&referrer=utm_source%3Dhomepack_play"
                + "%26utm_medium%3Dapp%26utm_term%3Dhomepack%26utm_content%3Dhomepack_sample%26utm_campaign%3Dsample"
                + "%26utm_buzz%3Dhpkapk_com.quabevik.homepack.lib", nextStarted().getDataString());
    }

    @Test
    public void applyWithACurrentLauncherAsksItToImport() throws Exception {
        // Registers a launcher package at version 1 before launch, so the activity already sees it
        // when it sets the button text.
        installLauncher(app.getPackageManager(), "com.example.launcher", 1);
        HomepackLibActivity activity = launch("preview").get();
        assertEquals(app.getString(R.string.apply), text(activity, R.id.apply_button));
        activity.findViewById(R.id.apply_button).performClick();
        Intent started = nextStarted();
        // The click sends the import action straight to that launcher's package, carrying the
        // homepack id and this app's package name as extras.
        assertEquals(HomepackUtil.ACTION_IMPORT_HOMEPACK, started.getAction());
        assertEquals("com.example.launcher", started.getComponent().getPackageName());
        assertEquals("sample", started.getStringExtra(HomepackUtil.EXTRA_HOMEPACK_ID));
        assertEquals(app.getPackageName(), started.getStringExtra(HomepackUtil.EXTRA_PACKAGE_NAME));
    }

    @Test
    public void anOldDefaultLauncherIsSentToTheStoreToUpdate() throws Exception {
        // The package registered here at this version code is the one the store link points to,
        // and the test expects update wording for it.
        installLauncher(app.getPackageManager(), "com.quabevik.aqua.launcher.buzzhome", 1070306);
        HomepackLibActivity activity = launch("preview").get();
        assertEquals(app.getString(R.string.press_update_button), text(activity, R.id.info));
        assertEquals(app.getString(R.string.update), text(activity, R.id.apply_button));
        activity.findViewById(R.id.apply_button).performClick();
        assertTrue(nextStarted().getDataString().startsWith("market://details?id=com.quabevik.aqua.launcher.buzzhome&"));
    }

    @Test
    public void screenOnWithoutLauncherShowsTheDialog() throws Exception {
        // Gives Robolectric's package manager an icon for this app, which the screen-on dialog is
        // expected to show in its app_icon view.
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), app.getApplicationInfo().loadIcon(app.getPackageManager()));
        HomepackLibActivity activity = launch("screenon").get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.app_icon).getVisibility());
        // Each click starts one activity, and nextStarted reads them in click order: the store
        // page first, then the other-theme link from resources.
        activity.findViewById(R.id.download_button).performClick();
        assertTrue(nextStarted().getDataString().startsWith("market://details?"));
        activity.findViewById(R.id.other_theme_button).performClick();
        assertEquals(app.getString(R.string.other_theme_url), nextStarted().getDataString());
    }

    @Test
    public void screenOnWithLauncherJustCloses() throws Exception {
        installLauncher(app.getPackageManager(), "com.example.launcher", 1);
        HomepackLibActivity activity = launch("screenon").get();
        // With a launcher present, the screen-on launch finishes at once and the dialog's download
        // button is never in the view tree.
        assertTrue(activity.isFinishing());
        assertNull(activity.findViewById(R.id.download_button));
    }

    @Test
    public void notificationClickOpensTheStoreAndCloses() throws Exception {
        // No click is needed here: launching alone must start the store and finish the activity.
        HomepackLibActivity activity = launch("notify").get();
        assertTrue(nextStarted().getDataString().startsWith("market://details?"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aHomepackThatFailsValidationEndsInOnFailed() throws Exception {
        // Builds a minimal APK-shaped zip whose only entry is a homepack.xml that has a version
        // but no description.
        File apk = File.createTempFile("bad", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/homepack/bad/homepack.xml"));
            zip.write("<homepack><version>14</version></homepack>".getBytes("UTF-8"));
        }
        // An AssetManager that sees only this zip, so the task reads the bad homepack instead of
        // the app's own assets.
        final AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        // A one-element array lets the anonymous listener pass the throwable back, since captured
        // locals must be effectively final.
        final Throwable[] failed = new Throwable[1];
        // The wrapper answers getAssets with the zip's manager and passes every other call on to
        // the application.
        new HomepackLoadTask(new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        }, new HomepackLoadTask.OnHomepackLoadCompleteListener() {
            // onComplete does nothing, so if loading succeeded, failed[0] would stay null and the
            // final getMessage would throw NullPointerException.
            @Override
            public void onComplete(XHomepack xhomepack, List<HomepackLoadTask.ImportableLauncherInfo> launchers, String homepackDir) {
            }

            @Override
            public void onFailed(Throwable t) {
                failed[0] = t;
            }
        }).execute();
        settle();
        // The message must match this exact text; a load that stops for any other reason fails
        // here.
        assertEquals("missing <description>", failed[0].getMessage());
    }
}
