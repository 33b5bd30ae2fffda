/*
 * Singleton that reports page views, link clicks and a start-app event through the YSSens beacon
 * library. setInitialSetting has to run first. It starts the shared YSmartSensor only if it is not
 * already running, passing the space id, the test-mode config and the batch parameters, then
 * builds the YSSensBeaconer that every beacon method uses. View beacons pack link modules into a
 * list with a pagetype parameter, and click beacons name a page, a link and a theme id. The theme
 * id is the package name with a fixed prefix removed, the same value sent as the conttype batch
 * parameter.
 */
package com.quabevik.homepack.lib.yjssens;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Properties;

import jp.co.yahoo.android.yssens.YSSensBeaconer;
import jp.co.yahoo.android.yssens.YSSensLinkModuleCreator;
import jp.co.yahoo.android.yssens.YSSensList;
import jp.co.yahoo.android.yssens.YSSensMap;
import jp.co.yahoo.android.yssens.YSSensPageParams;
import jp.co.yahoo.android.yssens.YSSensPvRequest;
import jp.co.yahoo.android.yssens.YSSensPvRequestErrorInfo;
import jp.co.yahoo.android.yssens.YSSensPvRequestListener;
import jp.co.yahoo.android.yssens.YSmartSensor;

public class SSensHelper {
    /**
     * Created eagerly; the private constructor leaves getInstance as the only way to reach it.
     */
    private final static SSensHelper INSTANCE = new SSensHelper();

    /**
     * Set by setInitialSetting; when true, the sensor is started with the extra test settings.
     */
    public boolean mTestMode = false;

    private static final String EVENT_START_APP = "start_app";
    private static final String EVENT_KEY_REFERRER = "referrer";

    private static final String SSENS_BPARAM_SERVICE = "service";
    private static final String SSENS_VALUE_SERVICE = "buzzhome_theme";

    private static final String SSENS_BPARAM_OPTTYPE = "opttype";
    private static final String SSENS_VALUE_OPTTYPE = "smartphone";

    private static final String SSENS_BPARAM_CONTTYPE = "conttype";

    private static final String SSENS_VALUE_PAGETYPE_PREVIEW = "preview";
    private static final String SSENS_VALUE_PAGETYPE_SCREENON_DIALOG = "screenon_dialog";
    private static final String SSENS_VALUE_PAGETYPE_NOTIFICATION_CLICK = "notification_click";

    private static final String SSENS_BPARAM_PAGETYPE = "pagetype";
    private static final String APPLY_BTN = "apply_btn";
    private static final String DL_BTN = "dl_btn";
    private static final String PREVIEW = "preview";
    private static final String SCREENON_DIALOG = "screenon_dialog";
    private static final String OTHER_THEME = "other_theme";
    private static final String NOTIFICATION = "notification";
    private static final String NOTIFICATION_CLICK = "notification_click";

    private static final String REPLACE_PKG_NAME = "jp.co.yahoo.android.buzzhome.theme.";

    /**
     * Default space id, kept when setInitialSetting gets a null or empty spaceId.
     */
    public String mSpaceId = "YOUR_SPACE_ID";
    /**
     * Null until setInitialSetting or setYSSensBeaconerInstance creates it, and every beacon
     * method calls through it, so one of those must run first.
     */
    private YSSensBeaconer mBeaconer;

    private SSensHelper() {
    }

    public static SSensHelper getInstance() {
        return INSTANCE;
    }

    /**
     * ssens 기본 설정
     *
     * @param context    Context
     * @param spaceId    ssens space id
     * @param testMode   Test 모드 여부
     */
    public void setInitialSetting(Context context, String spaceId, boolean testMode) {
        // Test mode is recorded on every call, but the test settings below take effect only on the
        // call that starts the sensor.
        mTestMode = testMode;

        if (!TextUtils.isEmpty(spaceId)) {
            mSpaceId = spaceId;
        }

        //SmartSensor start
        if (!YSmartSensor.getInstance().isStarted()) {
            Properties config = new Properties();
            config.setProperty("CONFIG_KEY_APP_SPACEID", mSpaceId);

            //Test
            if (mTestMode) {
                // Test runs flush with frequency 0, point at the development server, turn secure
                // transport off and turn console and report logging on.
                config.setProperty("CONFIG_KEY_FLUSH_FREQUENCY_SECONDS", "0");
                config.setProperty("CONFIG_KEY_YQL_SERVER_PRODUCTION", "development");
                config.setProperty("CONFIG_KEY_SECURE_TRANSPORT", "0");
                config.setProperty("CONFIG_KEY_CONSOLE_LOG", "1");
                config.setProperty("CONFIG_KEY_LOG_REPORT", "1");
            }

            YSmartSensor ysSens = YSmartSensor.getInstance();
            ysSens.start(context, config);
            // Batch parameters are set after start on the same shared sensor, so they go with
            // every beacon it sends.
            ysSens.setBatchParam(SSENS_BPARAM_SERVICE, SSENS_VALUE_SERVICE);
            ysSens.setBatchParam(SSENS_BPARAM_OPTTYPE, SSENS_VALUE_OPTTYPE);
            // With the prefix removed, a package named prefix + "abc" gives "abc"; a package
            // without the prefix is sent unchanged.
            String replaceValue = context.getPackageName().replace(REPLACE_PKG_NAME, "");
            ysSens.setBatchParam(SSENS_BPARAM_CONTTYPE, replaceValue);
        }

        // Rebuilt on every call with the current mSpaceId, even if the sensor was started earlier
        // under a different id.
        mBeaconer = new YSSensBeaconer(context, "", mSpaceId);
    }

    /**
     * Recreates the beaconer with the stored space id without starting or reconfiguring the
     * sensor.
     */
    public void setYSSensBeaconerInstance(Context context) {
        mBeaconer = new YSSensBeaconer(context, "", mSpaceId);
    }

    public String getSpaceId() {
        return mSpaceId;
    }

    /**
     * ssens のアクセス.
     *
     * @param context    Context
     */
    public void doPvRequest(Context context) {
        // Sends one page-view request for mSpaceId; the listener callbacks are empty, so start,
        // success and failure have no further effect.
        YSSensPvRequest ysSensPvRequest = new YSSensPvRequest(context);
        ysSensPvRequest.setYSSensPvRequestListener(new YSSensPvRequestListener() {
            @Override
            public void requestStart() {
            }
            @Override
            public void requestSuccess() {
            }
            @Override
            public void requestFail(YSSensPvRequestErrorInfo e) {
            }
        });
        ysSensPvRequest.pvRequest(mSpaceId, null);
    }

    /**
     * ssens の setting Start Preview View Action.
     *
     * @param context    Context
     * @param isBuzzhome Install有無
     */
    public void doViewBeaconPreview(Context context, boolean isBuzzhome) {
        // The preview module holds one link, apply_btn when isBuzzhome is true and dl_btn when it
        // is false, each tagged with the theme id.
        YSSensLinkModuleCreator linkModuleCreatorApplyBtn = new YSSensLinkModuleCreator(PREVIEW);
        if(isBuzzhome){
            linkModuleCreatorApplyBtn.addLinks(APPLY_BTN, getTheme(context.getPackageName()));
        }else{
            linkModuleCreatorApplyBtn.addLinks(DL_BTN, getTheme(context.getPackageName()));
        }
        YSSensMap linkModuleApplyBtn = linkModuleCreatorApplyBtn.get();

        YSSensList linkData = new YSSensList();
        linkData.add(linkModuleApplyBtn);

        YSSensPageParams pageParameter = new YSSensPageParams();
        pageParameter.put(SSENS_BPARAM_PAGETYPE, SSENS_VALUE_PAGETYPE_PREVIEW);
        mBeaconer.doViewBeacon("", linkData, pageParameter);
    }

    /**
     * ssens setting Preview Action.
     *
     * @param context    Context
     * @param isBuzzhome Install有無
     */
    public void doClickBeaconPreview(Context context, boolean isBuzzhome) {
        // Picks the same link name as doViewBeaconPreview, so a click matches a link that the view
        // beacon listed.
        if(isBuzzhome){
            mBeaconer.doClickBeacon("", SSENS_VALUE_PAGETYPE_PREVIEW, APPLY_BTN, getTheme(context.getPackageName()));
        }else{
            mBeaconer.doClickBeacon("", SSENS_VALUE_PAGETYPE_PREVIEW, DL_BTN, getTheme(context.getPackageName()));
        }
    }

    /**
     * ssens の setting Screen On Dialog View Action.
     *
     * @param context    Context
     */
    public void doViewBeaconScreenonPopup(Context context) {
        // The screen-on view lists two modules: the dialog with dl_btn and other_theme links, and
        // a notification module with a dl_btn link.
        YSSensLinkModuleCreator linkModuleCreatorScreenOn = new YSSensLinkModuleCreator(SCREENON_DIALOG);
        linkModuleCreatorScreenOn.addLinks(DL_BTN, getTheme(context.getPackageName()));
        linkModuleCreatorScreenOn.addLinks(OTHER_THEME, getTheme(context.getPackageName()));
        YSSensMap linkModuleScreenOn = linkModuleCreatorScreenOn.get();

        YSSensLinkModuleCreator linkModuleCreatorNotification = new YSSensLinkModuleCreator(NOTIFICATION);
        linkModuleCreatorNotification.addLinks(DL_BTN, getTheme(context.getPackageName()));
        YSSensMap linkModuleNotification = linkModuleCreatorNotification.get();

        YSSensList linkData = new YSSensList();
        linkData.add(linkModuleScreenOn);
        linkData.add(linkModuleNotification);

        YSSensPageParams pageParameter = new YSSensPageParams();
        pageParameter.put(SSENS_BPARAM_PAGETYPE, SSENS_VALUE_PAGETYPE_SCREENON_DIALOG);
        mBeaconer.doViewBeacon("", linkData, pageParameter);
    }

    /**
     * ssens の setting 画面のdl_btn Action.
     *
     * @param context    Context
     */
    public void doClickBeaconScreenonDialogDlBtn(Context context) {
        mBeaconer.doClickBeacon("", SSENS_VALUE_PAGETYPE_SCREENON_DIALOG, DL_BTN, getTheme(context.getPackageName()));
    }

    /**
     * ssens の setting other_theme Action.
     *
     * @param context    Context
     */
    public void doClickBeaconScreenonDialogOtherThemeBtn(Context context) {
        mBeaconer.doClickBeacon("", SSENS_VALUE_PAGETYPE_SCREENON_DIALOG, OTHER_THEME, getTheme(context.getPackageName()));
    }

    /**
     * ssens の setting 画面のnotification Action.
     *
     * @param context    Context
     */
    public void doClickBeaconNotification(Context context) {
        // The page name here is the notification module name, the same value used for the
        // notification module in doViewBeaconScreenonPopup.
        mBeaconer.doClickBeacon("", NOTIFICATION, DL_BTN, getTheme(context.getPackageName()));
    }

    /**
     * ssens の setting 画面の notification click Action.
     *
     * @param context    Context
     */
    public void doViewBeaconNotificationClick(Context context) {
        // The module name and the pagetype are both notification_click.
        YSSensLinkModuleCreator linkModuleCreator = new YSSensLinkModuleCreator(SSENS_VALUE_PAGETYPE_NOTIFICATION_CLICK);
        linkModuleCreator.addLinks(DL_BTN, getTheme(context.getPackageName()));
        YSSensMap linkModule = linkModuleCreator.get();

        YSSensList linkData = new YSSensList();
        linkData.add(linkModule);

        YSSensPageParams pageParameter = new YSSensPageParams();
        pageParameter.put(SSENS_BPARAM_PAGETYPE, SSENS_VALUE_PAGETYPE_NOTIFICATION_CLICK);
        mBeaconer.doViewBeacon("", linkData, pageParameter);
    }

    /**
     * ssens の setting Start App Action.
     *
     * @param referrer referrer
     */
    public void doEventBeaconInstallReferrer(String referrer) {
        // Sends the start_app event with the referrer as its only parameter; a null referrer goes
        // into the map as is.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(EVENT_KEY_REFERRER,referrer);
        mBeaconer.doEventBeacon(EVENT_START_APP,params);
    }

    /**
     * Removes every occurrence of the fixed prefix; for prefix + "red" the result is "red".
     */
    public String getTheme(String packageName) {
        return packageName.replace(REPLACE_PKG_NAME, "");
    }
}
