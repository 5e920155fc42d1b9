// Stand-in for the iFlytek dictation SDK (cloud recogniser and microphone): typed text stands in for speech.
package com.iflytek.cloud;

/** One part of a dictation result as JSON: {"sn":n,"ls":last,"ws":[{"cw":[{"w":...}]}]}. */
public class RecognizerResult {
    private final String mJson;

    public RecognizerResult(String json) {
        mJson = json;
    }

    public String getResultString() {
        return mJson;
    }
}
