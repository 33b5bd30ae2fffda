/*
 * Robolectric tests of the analytics setup and beacons driven by SSensHelper, read back from the
 * YSmartSensor singleton, which keeps every beacon as a line of text. One test checks the config
 * and batch params that starting the app left in the sensor, and that a second setInitialSetting
 * call does not replace them. The other counts and inspects, in order, the beacons that a
 * screen-on launch, two clicks and a notify launch produce.
 */
package com.quabevik.homepack.lib.yjssens;

import static com.quabevik.homepack.lib.StartHomepackLib.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.quabevik.homepack.lib.R;
import com.quabevik.homepack.lib.app.HomepackLibActivity;

import java.util.List;
import java.util.Properties;

import jp.co.yahoo.android.yssens.YSmartSensor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SSensHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final YSmartSensor sensor = YSmartSensor.getInstance();

    @Test
    public void theAppStartsTheSensorOnceWithItsBatchParams() {
        Properties config = sensor.getConfig();
        assertEquals("homepack_sample_space", config.getProperty("CONFIG_KEY_APP_SPACEID"));
        // Test mode is off in the app's resources, so no test key is set.
        assertEquals(1, config.size());
        // The batch params print in insertion order: service, then opttype, then conttype.
        assertEquals("{service=buzzhome_theme, opttype=smartphone, conttype=com.quabevik.homepack.lib}",
                sensor.getBatchParams().toString());
        SSensHelper.getInstance().setInitialSetting(app, "", true);
        // The same Properties object is still held, so the repeated call gave the sensor no new
        // config, and console logging stayed off.
        assertSame(config, sensor.getConfig());
        assertFalse(config.containsKey("CONFIG_KEY_CONSOLE_LOG"));
    }

    @Test
    public void screensSendTheirBeaconsWithTheirLinkNames() throws Exception {
        List<String> beacons = sensor.getSentBeacons();
        // Counting from the current size means only the beacons this test causes are checked.
        int sent = beacons.size();
        HomepackLibActivity activity = launch("screenon").get();
        activity.findViewById(R.id.download_button).performClick();
        activity.findViewById(R.id.other_theme_button).performClick();
        launch("notify");
        String theme = "value=" + app.getPackageName();
        // Five beacons: the screen-on page view, its view with links, two clicks, and one view for
        // the notify launch.
        assertEquals(5, beacons.size() - sent);
        assertTrue(beacons.get(sent).startsWith("pv space=homepack_sample_space"));
        // The screen-on view lists two modules, the dialog with its two links and a notification
        // module with one download link, and each link carries this app's package name as its
        // value.
        assertTrue(beacons.get(sent + 1).contains("page={pagetype=screenon_dialog} links=[{module=screenon_dialog, links=[{link=dl_btn, "
                + theme + "}, {link=other_theme, " + theme + "}]}, {module=notification, links=[{link=dl_btn, " + theme + "}]}]"));
        assertTrue(beacons.get(sent + 2).contains("click space=homepack_sample_space module=screenon_dialog link=dl_btn " + theme));
        assertTrue(beacons.get(sent + 3).contains("module=screenon_dialog link=other_theme"));
        assertTrue(beacons.get(sent + 4).contains("page={pagetype=notification_click} links=[{module=notification_click, links=[{link=dl_btn"));
    }
}
