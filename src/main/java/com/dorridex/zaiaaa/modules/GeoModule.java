/*
 * Reports which of three map apps are installed, for a JavaScript module named "GeoModule".
 * getGeoAppList asks isAppInstalled about each fixed package name and, for each one found, pushes
 * a map with a tag and a display title. The array keeps the order Baidu, Gaode, Tencent and is
 * empty when none is installed. isAppInstalled looks the package up through the application's
 * PackageManager.
 */
package com.dorridex.zaiaaa.modules;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

public class GeoModule extends ReactContextBaseJavaModule {
    public static final String PN_BAIDU_MAP = "com.baidu.BaiduMap";
    public static final String PN_GAODE_MAP = "com.autonavi.minimap";
    public static final String PN_TENCENT_MAP = "com.tencent.map";

    private final ReactApplicationContext mReactContext;

    public GeoModule(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
        this.mReactContext = reactContext;
    }

    @NonNull
    @Override
    public String getName() {
        return "GeoModule";
    }

    @ReactMethod
    public void getGeoAppList(Promise promise) {
        WritableArray geoArr = Arguments.createArray();
        if (isAppInstalled(PN_BAIDU_MAP)) {
            WritableMap map = Arguments.createMap();
            map.putString("tag", "baidu");
            map.putString("title", "百度地图");
            geoArr.pushMap(map);
        }

        if (isAppInstalled(PN_GAODE_MAP)) {
            WritableMap map = Arguments.createMap();
            map.putString("tag", "amap");
            map.putString("title", "高德地图");
            geoArr.pushMap(map);
        }

        if (isAppInstalled(PN_TENCENT_MAP)) {
            WritableMap map = Arguments.createMap();
            map.putString("tag", "qqmap");
            map.putString("title", "腾讯地图");
            geoArr.pushMap(map);
        }


        // The promise always resolves and never rejects; for example, with only the Gaode app
        // installed it resolves to one entry with tag "amap".
        promise.resolve(geoArr);
    }

    public boolean isAppInstalled(String packageName) {
        PackageInfo packageInfo;
        try {
            // A package that is not installed makes getPackageInfo throw NameNotFoundException,
            // which is caught, logged and turned into a false result.
            packageInfo = mReactContext.getApplicationContext().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }
}
