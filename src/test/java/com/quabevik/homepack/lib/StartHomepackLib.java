/*
 * main puts the command-line words into the start.args property and runs this class through
 * JUnitCore, so the single test method reads them under the Robolectric runner. start prepares the
 * package manager, launches the activity, then applies the optional referrer broadcast and tap in
 * that order. It calls settle after each step so queued work finishes before print reports the
 * views, started intents, preferences, sensor state and new beacons.
 */
package com.quabevik.homepack.lib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabevik.homepack.lib.app.HomepackLibActivity;
import com.quabevik.homepack.lib.view.PreviewView;
import com.quabevik.homepackutil.android.HomepackUtil;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;

import jp.co.yahoo.android.yssens.YSmartSensor;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's start: runs it under Robolectric as a device would, doing only the host's and the
 * user's part, and prints what the screen shows. Not named *Test, so Surefire leaves it out.
 * <pre>
 * mvn -q test-compile exec:java -Dexec.args="MODE [launcher=PACKAGE:VERSIONCODE] [referrer=TEXT] [tap=BUTTON_ID] [again]"
 * </pre>
 * MODE is preview, screenon or notify. launcher installs a stand-in launcher that imports
 * homepacks; referrer sends the store's INSTALL_REFERRER broadcast once the screen is up; tap
 * clicks the button with that id; again starts the app a second time.
 */
@RunWith(RobolectricTestRunner.class)
public class StartHomepackLib {

    /**
     * Index of the next beacon to print; being static, it carries over between print calls, so
     * each beacon is printed once.
     */
    private static int beaconsPrinted;

    @Test
    public void start() throws Exception {
        // Without start.args, as in a plain test run, the mode defaults to preview; surrounding
        // and repeated whitespace is dropped.
        List<String> args = Arrays.asList(System.getProperty("start.args", "preview").trim().split("\\s+"));
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        // A device's package manager knows the app's own icon; Robolectric's only once told.
        shadowOf(pm).setApplicationIcon(app.getPackageName(), app.getApplicationInfo().loadIcon(pm));
        String launcher = option(args, "launcher=");
        if (launcher != null) {
            // A value like com.x.launcher:42 splits into a package and a versionCode. A missing
            // colon throws ArrayIndexOutOfBoundsException, and a non-number throws
            // NumberFormatException.
            String[] parts = launcher.split(":");
            installLauncher(pm, parts[0], Integer.parseInt(parts[1]));
        }
        ActivityController<HomepackLibActivity> controller = launch(args.get(0));
        String referrer = option(args, "referrer=");
        if (referrer != null) {
            sendReferrer(app, referrer);
        }
        String tap = option(args, "tap=");
        if (tap != null) {
            System.out.println("tap: " + tap);
            // The id is looked up by the resource entry name given after tap=, in the app's own
            // package.
            controller.get().findViewById(app.getResources().getIdentifier(tap, "id", app.getPackageName())).performClick();
            settle();
        }
        print(controller.get());
        if (args.contains("again")) {
            // The first activity goes through pause, stop and destroy before a fresh one is built
            // in the same mode, so the second launch finds the preferences and sensor state the
            // first one left.
            controller.pause().stop().destroy();
            System.out.println("== started again ==");
            print(launch(args.get(0)).get());
        }
    }

    private static String option(List<String> args, String key) {
        for (String arg : args) {
            if (arg.startsWith(key)) {
                // Returns the text after the first argument that starts with key, so a repeated
                // option uses its first value.
                return arg.substring(key.length());
            }
        }
        return null;
    }

    /** Creates the activity in mode preview, screenon or notify, and lets it settle. */
    public static ActivityController<HomepackLibActivity> launch(String mode) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomepackLibActivity.class);
        if (mode.equals("screenon")) {
            intent.putExtra(HomepackLibActivity.ACTION_SCREENON, true);
        } else if (mode.equals("notify")) {
            intent.putExtra(HomepackLibActivity.ACTION_NOTIFY, true);
        } else if (!mode.equals("preview")) {
            throw new IllegalArgumentException("mode is preview, screenon or notify, not " + mode);
        }
        // setup drives create, start, post-create, resume and visible, so the screen is fully up
        // before settle runs.
        ActivityController<HomepackLibActivity> controller = Robolectric.buildActivity(HomepackLibActivity.class, intent).setup();
        settle();
        return controller;
    }

    /** Installs a stand-in launcher whose activity takes the homepack import intent. */
    public static void installLauncher(PackageManager pm, String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        // The package must be installed for its versionCode to be queried; the activity and filter
        // make queryIntentActivities for the import action return it.
        shadowOf(pm).installPackage(info);
        ComponentName importActivity = new ComponentName(packageName, packageName + ".ImportActivity");
        shadowOf(pm).addActivityIfNotPresent(importActivity);
        shadowOf(pm).addIntentFilterForActivity(importActivity, new IntentFilter(HomepackUtil.ACTION_IMPORT_HOMEPACK));
    }

    /** The store's broadcast after an install. */
    public static void sendReferrer(Context context, String referrer) throws Exception {
        System.out.println("referrer broadcast: " + referrer);
        // setPackage limits delivery to this app's receivers, and the referrer extra carries the
        // text exactly as given.
        context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(context.getPackageName()).putExtra("referrer", referrer));
        settle();
    }

    /** Lets background work and main-thread work, the splash's delays too, run out. */
    public static void settle() throws Exception {
        // Three rounds because work can hop between threads: a background task posts to the main
        // looper, which may in turn start another task.
        for (int i = 0; i < 3; i++) {
            FutureTask<Void> drained = new FutureTask<>(() -> null);
            // The serial executor runs tasks in order, so once a no-op queued behind them
            // completes, every earlier task there has finished.
            AsyncTask.SERIAL_EXECUTOR.execute(drained);
            drained.get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Advancing the clock by five seconds fires delayed posts of up to that length.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    private static void print(Activity activity) {
        Application app = activity.getApplication();
        printViews((ViewGroup) activity.findViewById(android.R.id.content));
        // Taking each started intent off the queue means it is printed only once across print
        // calls.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            System.out.println("started: " + started.toUri(0));
        }
        System.out.println("finished: " + activity.isFinishing());
        System.out.println("preferences: " + app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getAll());
        YSmartSensor sensor = YSmartSensor.getInstance();
        System.out.println("sensor: started=" + sensor.isStarted() + " config=" + sensor.getConfig() + " batch=" + sensor.getBatchParams());
        List<String> beacons = sensor.getSentBeacons();
        for (; beaconsPrinted < beacons.size(); beaconsPrinted++) {
            System.out.println("beacon: " + beacons.get(beaconsPrinted));
        }
    }

    private static void printViews(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            // A hidden or gone view is skipped together with its whole subtree, because the
            // recursion below is never reached.
            if (view.getVisibility() != View.VISIBLE) {
                continue;
            }
            // Only views with an id are printed, by entry name; containers without an id are still
            // searched.
            if (view.getId() != View.NO_ID) {
                String line = "view " + view.getResources().getResourceEntryName(view.getId());
                if (view instanceof TextView) {
                    line += ": " + ((TextView) view).getText();
                } else if (view instanceof ImageView) {
                    line += ((ImageView) view).getDrawable() == null ? ": no image" : ": image";
                } else if (view instanceof PreviewView) {
                    ViewGroup pages = ((PreviewView) view).getPagedView();
                    int shown = 0;
                    for (int p = 0; p < pages.getChildCount(); p++) {
                        // Each page is cast to ImageView, and a non-null drawable counts as a
                        // screenshot: two pages with one image print "2 pages, 1 with a
                        // screenshot".
                        shown += ((ImageView) pages.getChildAt(p)).getDrawable() == null ? 0 : 1;
                    }
                    line += ": " + pages.getChildCount() + " pages, " + shown + " with a screenshot";
                }
                System.out.println(line);
            }
            // The pages inside a PreviewView are summed up above, so they are not listed one by
            // one.
            if (view instanceof ViewGroup && !(view instanceof PreviewView)) {
                printViews((ViewGroup) view);
            }
        }
    }

    public static void main(String[] args) {
        // JUnitCore.run takes no arguments, so they reach start through the start.args system
        // property.
        System.setProperty("start.args", String.join(" ", args));
        Result result = new JUnitCore().run(StartHomepackLib.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTestHeader() + ": " + failure.getMessage());
            System.err.println(failure.getTrace());
        }
        System.out.println(result.wasSuccessful() ? "START OK" : "START FAILED");
        // Robolectric leaves a thread running that would keep exec:java waiting.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
