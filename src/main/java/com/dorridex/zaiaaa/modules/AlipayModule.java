/*
 * React Native module, exposed to JavaScript as "Alipay", that runs an Alipay payment and settles
 * a promise with the SDK's result. pay wraps the PayTask.payV2 call in a Runnable and starts it on
 * a new thread, so the payment call does not run on the thread that invoked pay.
 */
package com.dorridex.zaiaaa.modules;

import com.alipay.sdk.app.PayTask;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import java.util.Map;

public class AlipayModule extends ReactContextBaseJavaModule {
    public AlipayModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "Alipay";
    }

    @ReactMethod
    public void pay(final String orderInfo, final Promise promise) {
        Runnable payRunnable= new Runnable() {
            @Override
            public void run() {
                WritableMap resultMap = Arguments.createMap();
                PayTask alipay = new PayTask(getCurrentActivity());
                Map<String, String> result = alipay.payV2(orderInfo, true);
                for (Map.Entry<String, String> entry: result.entrySet()) {
                    resultMap.putString(entry.getKey(), entry.getValue());
                }
                // The promise is only resolved here, never rejected; a failed or cancelled payment
                // still arrives as entries in the copied result map.
                promise.resolve(resultMap);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
