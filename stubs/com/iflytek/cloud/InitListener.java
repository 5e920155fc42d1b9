// Stand-in for the iFlytek dictation SDK (cloud recogniser and microphone): typed text stands in for speech.
package com.iflytek.cloud;

public interface InitListener {
    /** 0 when the recogniser is ready. */
    void onInit(int code);
}
