// Stand-in for the analytics SDK, which no registry serves: written from SSensHelper's calls.
// Each beacon goes to the sensor's record with its kind and space id.
package jp.co.yahoo.android.yssens;

import android.content.Context;

import java.util.HashMap;

public class YSSensBeaconer {
    private final String spaceId;

    public YSSensBeaconer(Context context, String url, String spaceId) {
        this.spaceId = spaceId;
    }

    public void doViewBeacon(String url, YSSensList linkModules, YSSensPageParams pageParams) {
        YSmartSensor.getInstance().send("view space=" + spaceId + " page=" + pageParams + " links=" + linkModules);
    }

    public void doClickBeacon(String url, String module, String link, String value) {
        YSmartSensor.getInstance().send("click space=" + spaceId + " module=" + module + " link=" + link + " value=" + value);
    }

    public void doEventBeacon(String event, HashMap<String, String> params) {
        YSmartSensor.getInstance().send("event space=" + spaceId + " name=" + event + " params=" + params);
    }
}
