// Stand-in for the analytics SDK, which no registry serves: written from SSensHelper's calls.
// The sensor counts as started once it holds a config; it keeps its batch params, and records every beacon
// sent, with the batch params, in a list; nothing leaves the device.
package jp.co.yahoo.android.yssens;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class YSmartSensor {
    private static final String TAG = "YSmartSensor";
    private static final YSmartSensor INSTANCE = new YSmartSensor();

    private Properties config;
    private final Map<String, String> batchParams = new LinkedHashMap<>();
    private final List<String> sentBeacons = new ArrayList<>();

    public static YSmartSensor getInstance() {
        return INSTANCE;
    }

    public boolean isStarted() {
        return config != null;
    }

    public void start(Context context, Properties config) {
        this.config = config;
        Log.i(TAG, "started " + config);
    }

    public void setBatchParam(String key, String value) {
        batchParams.put(key, value);
    }

    public Properties getConfig() {
        return config;
    }

    public Map<String, String> getBatchParams() {
        return batchParams;
    }

    // Every beacon sent so far, oldest first.
    public List<String> getSentBeacons() {
        return sentBeacons;
    }

    void send(String beacon) {
        String record = beacon + " batch=" + batchParams;
        sentBeacons.add(record);
        Log.i(TAG, record);
    }
}
