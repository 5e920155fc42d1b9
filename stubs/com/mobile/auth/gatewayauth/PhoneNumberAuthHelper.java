// Stand-in for the carrier one-tap login SDK (sign-in): 4G auth only on an active mobile network.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSON;
import com.mobile.auth.gatewayauth.model.InitResult;
import com.mobile.auth.gatewayauth.model.TokenRet;

import java.util.UUID;

/** One helper per process; getInstance hands it the caller's token listener. */
public class PhoneNumberAuthHelper {
    private static final String CODE_SUCCESS = "600000";
    private static final String CODE_PAGE_SHOWN = "600001";
    private static final String CODE_NO_MOBILE_NETWORK = "600008";
    private static PhoneNumberAuthHelper sInstance;
    private Context mContext;
    private TokenResultListener mTokenListener;
    private boolean mDebug;
    private AuthUIConfig mUIConfig;

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (sInstance == null) {
            sInstance = new PhoneNumberAuthHelper();
        }
        sInstance.mContext = context.getApplicationContext();
        sInstance.mTokenListener = listener;
        return sInstance;
    }

    public void setDebugMode(boolean debug) {
        mDebug = debug;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        mUIConfig = config;
    }

    public InitResult checkAuthEnvEnable() {
        InitResult result = new InitResult();
        result.setCan4GAuth(isMobileNetwork());
        return result;
    }

    /** The vendor is the SIM's carrier, as the carrier is who vouches for the number. */
    public void preLogin(int timeout, PreLoginResultListener listener) {
        String vendor = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperatorName();
        if (isMobileNetwork()) {
            listener.onTokenSuccess(vendor);
        } else {
            listener.onTokenFailed(vendor, failure());
        }
    }

    public void getLoginToken(int timeout) {
        if (!isMobileNetwork()) {
            mTokenListener.onTokenFailed(failure());
            return;
        }
        TokenRet ret = new TokenRet();
        ret.setCode(CODE_PAGE_SHOWN);
        ret.setMsg("唤起授权页成功");
        mTokenListener.onTokenSuccess(JSON.toJSONString(ret));
        ret.setCode(CODE_SUCCESS);
        ret.setMsg("获取token成功");
        ret.setToken(UUID.randomUUID().toString());
        mTokenListener.onTokenSuccess(JSON.toJSONString(ret));
    }

    /** This stand-in reports the auth page as shown but draws none, so there is nothing to close. */
    public void quitAuthActivity() {
    }

    private String failure() {
        TokenRet ret = new TokenRet();
        ret.setCode(CODE_NO_MOBILE_NETWORK);
        ret.setMsg("移动网络未开启");
        return JSON.toJSONString(ret);
    }

    private boolean isMobileNetwork() {
        NetworkInfo info = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
