// Stand-in for the iFlytek dictation SDK (cloud recogniser and microphone): typed text stands in for speech.
package com.iflytek.cloud;

import android.content.Context;

/** The SDK's process-wide entry point, made once from "appid=..." params. */
public class SpeechUtility {
    private static SpeechUtility sUtility;
    private final String mParams;

    private SpeechUtility(String params) {
        mParams = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        sUtility = new SpeechUtility(params);
        return sUtility;
    }

    public static synchronized SpeechUtility getUtility() {
        return sUtility;
    }
}
