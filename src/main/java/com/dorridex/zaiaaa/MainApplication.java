package com.dorridex.zaiaaa;

import android.app.Application;

import com.facebook.react.ReactPackage;

import java.util.Arrays;
import java.util.List;

/**
 * The app's Application. React Native's host loads the packages listed by getPackages.
 */
public class MainApplication extends Application {
    private static MainApplication instance;

    public static MainApplication instance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public List<ReactPackage> getPackages() {
        return Arrays.<ReactPackage>asList(new AppReactPackage());
    }
}
