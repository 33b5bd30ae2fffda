// Stand-in for the analytics SDK, which no registry serves: written from SSensHelper's calls.
// A page-view request: recorded by a started sensor, and reported to the listener.
package jp.co.yahoo.android.yssens;

import android.content.Context;

public class YSSensPvRequest {
    private YSSensPvRequestListener listener;

    public YSSensPvRequest(Context context) {
    }

    public void setYSSensPvRequestListener(YSSensPvRequestListener listener) {
        this.listener = listener;
    }

    public void pvRequest(String spaceId, YSSensPageParams pageParams) {
        listener.requestStart();
        YSmartSensor sensor = YSmartSensor.getInstance();
        if (!sensor.isStarted()) {
            listener.requestFail(new YSSensPvRequestErrorInfo("sensor not started"));
            return;
        }
        sensor.send("pv space=" + spaceId + " page=" + pageParams);
        listener.requestSuccess();
    }
}
