/*
 * Bridges one-tap phone-number login from the gatewayauth SDK to JavaScript as "AuthManager". The
 * constructor calls init, which builds a pre-login listener and a token listener and creates the
 * PhoneNumberAuthHelper with fixed UI settings. preLogin and getToken each store the caller's
 * promise in the shared mPromise field. The listeners settle whatever promise is stored when the
 * SDK reports back, so only the latest call's promise receives a result.
 */
package com.dorridex.zaiaaa.modules;

import android.util.Log;
import android.view.Gravity;

import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.InitResult;
import com.mobile.auth.gatewayauth.model.TokenRet;

public class AuthManager extends ReactContextBaseJavaModule {
    private static String TAG = "AuthManager";
    private PhoneNumberAuthHelper mAlicomAuthHelper;
    private static String SY_SELECT_IMAGE_FAILED_CODE = "0";
    private Promise mPromise;
    private Callback mCallback;
    private TokenResultListener mTokenListener;
    private PreLoginResultListener mPreLoginResultListener;
    private InitResult mAutCheckResult;

    private final ReactApplicationContext reactContext;
    public AuthManager(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        init();
    }

    @Override
    public String getName() {
        return "AuthManager";
    }

    @ReactMethod
    public void preLogin(Promise promise) {
        mPromise=promise;
        // The result goes to mPreLoginResultListener, which resolves with the vendor or rejects
        // with the vendor as code and the reason as message.
        mAlicomAuthHelper.preLogin(60,mPreLoginResultListener);
    }

    @ReactMethod
    public void getToken(Promise promise) {
        Log.d(TAG, "获取token");
        mPromise = promise;
        mAutCheckResult = mAlicomAuthHelper.checkAuthEnvEnable();
        // A null check result lets the request go on; only an explicit false from isCan4GAuth
        // rejects, with code "-2".
        if(mAutCheckResult != null && !mAutCheckResult.isCan4GAuth()) {
            mPromise.reject("-2", "请开启移动网络后重试！");
            return;
        }
        // The token is not returned here; it arrives through mTokenListener, which was registered
        // with the helper in init.
        mAlicomAuthHelper.getLoginToken(5000);
    }

    private void init() {
        Log.d(TAG, "初始化AuthToken");
        mPreLoginResultListener = new PreLoginResultListener() {
            @Override
            public void onTokenSuccess(String vendor) {
                mPromise.resolve(vendor);
            }

            @Override
            public void onTokenFailed(String vendor,String reason) {
                mPromise.reject(vendor,reason);
            }
        };
        mTokenListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String ret) {
                TokenRet tokenRet = JSON.parseObject(ret, TokenRet.class);

                // Only the success code "600000" resolves with the token and closes the auth page.
                // Other results, such as the page being shown, settle nothing here.
                if (tokenRet != null && "600000".equals(tokenRet.getCode())) {
                    String token = tokenRet.getToken();
                    Log.d(TAG, "获取token成功");
                    if(mPromise != null) {
                        mPromise.resolve(token);
                    }
                    // quitAuthActivity is run on the current activity's UI thread, after the
                    // promise has already been resolved with the token.
                    getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAlicomAuthHelper.quitAuthActivity();
                        }
                    });
                }
            }

            @Override
            public void onTokenFailed(String ret) {
                Log.d(TAG, "获取token失败了");
                Log.d(TAG, ret);
                // Rejects with an empty code and the raw SDK result string as the message.
                mPromise.reject("", ret);
            }
        };

        // mTokenListener is bound to the helper here, so every getLoginToken result from getToken
        // reaches it.
        mAlicomAuthHelper = PhoneNumberAuthHelper.getInstance(reactContext, mTokenListener);
        mAlicomAuthHelper.setDebugMode(false);
        // The auth page hides the checkbox and the switch-account option, and its privacy state
        // starts as true.
        mAlicomAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setProtocolGravity(Gravity.CENTER_VERTICAL)
                .setPrivacyState(true)
                .setCheckboxHidden(true)
                .setSwitchAccHidden(true)
                .create());
    }
}
