// Stand-in for the iFlytek dictation SDK (cloud recogniser and microphone): typed text stands in for speech.
package com.iflytek.cloud;

public class SpeechError extends Exception {
    public SpeechError(String description) {
        super(description);
    }
}
