/*
 * Runs iFlytek speech dictation through the SDK's recognizer dialog and hands the recognised text
 * back to JavaScript as "IFlyManager". initSDK must run first: it creates the SpeechUtility and
 * the RecognizerDialog, and start does nothing until both exist. start stores the callback, and on
 * the UI thread startListen sets the dialog parameters, clears the saved partial results and shows
 * the dialog. Each partial result is stored in mIatResults keyed by its sn field. When the last
 * one arrives, the values are joined in insertion order and passed to the stored callback.
 */
package com.dorridex.zaiaaa.modules;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class IFlyManager extends ReactContextBaseJavaModule {
    private static String TAG = "IFlyManager";
    private static String SY_SELECT_IMAGE_FAILED_CODE = "0";
    private Promise mPromise;
    private Callback mCallback;
    private RecognizerDialog mIatDialog;
    private final ReactApplicationContext reactContext;

    // 引擎类型
    private String mEngineType = "cloud";
    //识别语种
    private String language = "zh_cn";
    //识别结果返回格式
    private String resultType = "json";

    Handler mainHandler = new Handler(Looper.getMainLooper());

    public IFlyManager(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "IFlyManager";
    }

    @ReactMethod
    public void initSDK(String appId) {
        // SpeechUtility takes its settings as a key=value string; only the app id is passed.
        SpeechUtility.createUtility(this.reactContext, "appid" +"=" + appId);

        // 初始化对话框对象
        mIatDialog = new RecognizerDialog(getCurrentActivity(), mInitListener);
    }

    @ReactMethod
    public void start(Callback callback) {
        // Clearing mPromise makes invokeSuccessWithResult deliver the final text to this callback.
        mPromise = null;
        mCallback = callback;

        // start needs a current activity, because the listening work is posted through that
        // activity's runOnUiThread.
        this.getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startListen();
            }
        });
    }

    /**
     * 初始化监听。
     */
    private InitListener mInitListener = new InitListener() {
        // The init code is only logged; a nonzero code means initialisation failed, and nothing is
        // reported to JavaScript.
        @Override
        public void onInit(int code) {
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
            if (code != 0) {
                Log.d("初始化失败，错误码：",code+",请点击网址https://www.xfyun.cn/document/error-code查询解决方案");
            }
        }
    };

    /**
     * 听写UI监听器
     */
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        // Called once for each partial result; isLast marks the final one, after which the
        // accumulated text is delivered.
        public void onResult(RecognizerResult results, boolean isLast) {
            Log.d(TAG, results.getResultString());
            // Pieces are stored only when resultType is "json", the format setParam also sends to
            // the SDK; with any other format mIatResults stays empty and the final text is an
            // empty string.
            if(resultType.equals("json")){
                printResult(results);
            }

            if (isLast) {
                StringBuffer sb = new StringBuffer();
                Iterator iterator = mIatResults.keySet().iterator();
                while (iterator.hasNext()) {
                    Object key = iterator.next();
                    String value = mIatResults.get(key);
                    sb.append(value);
                }
                Log.d(TAG, "----------最后的结果---------");
                Log.d(TAG, sb.toString());
                invokeSuccessWithResult(sb.toString());
            }
        }

        /**
         * 识别回调错误.
         */
        public void onError(SpeechError error) {
        }

    };

    /**
     * Declared as HashMap but built as LinkedHashMap, so iteration follows insertion order; a
     * repeated sn key overwrites its earlier text in place.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();//保存转换出来的结果

    private void startListen() {
        // Returning early here means the JavaScript callback is never invoked when initSDK has not
        // run.
        if (SpeechUtility.getUtility() == null) {
            Log.d(TAG, "-----SpeechUtility是空的");
            return;
        }

        if (mIatDialog == null) {
            Log.d(TAG, "-----mIatDialog是空的");
            return;
        }

        // Parameters are reapplied and old pieces cleared on every start, before the listener is
        // attached, so one session's text does not mix into the next.
        setParam();
        mIatResults.clear();
        mIatDialog.setListener(mRecognizerDialogListener);
        // show() is posted to the main looper, so it runs after the current UI task finishes.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                mIatDialog.show();
            }
        });
    }

    /**
     * 参数设置
     */
    public void setParam(){
        // 清空参数
        mIatDialog.setParameter("params", null);

        // 设置听写引擎
        mIatDialog.setParameter("engine_type", mEngineType);
        // 设置返回结果格式
        mIatDialog.setParameter("result_type", resultType);

        // Both branches set "language" to the value of language; the zh_cn branch also logs it.
        if(language.equals("zh_cn")) {
            String lag = "zh_cn";// 设置语言
            Log.e(TAG,"language:"+language);

            mIatDialog.setParameter("language", lag);
        }else {
            mIatDialog.setParameter("language", language);

        }

        // 此处用于设置dialog中不显示错误码信息
        mIatDialog.setParameter("view_tips_plain","false");

        // 设置语音前端点:静音超时时间，单位ms
        mIatDialog.setParameter("vad_bos", "4000");

        // 设置语音后端点:后端点静音检测时间，单位ms
        mIatDialog.setParameter("vad_eos", "1000");

        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIatDialog.setParameter("asr_ptt", "1");

        // 设置音频保存格式和路径
        mIatDialog.setParameter("audio_format","wav");
        // The recording path is fixed at msc/iat.wav under the external storage directory.
        mIatDialog.setParameter("asr_audio_path", Environment.getExternalStorageDirectory()+"/msc/iat.wav");
    }

    private void printResult(RecognizerResult results) {
        // The parsed text is stored under this result's sn, read separately from the same JSON
        // string.
        String text = JsonParser.parseIatResult(results.getResultString());

        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            // optString gives an empty string for a missing sn; on a parse error sn stays null,
            // and later results with the same key overwrite that entry.
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mIatResults.put(sn, text);

        // The joined text here is only logged; onResult rebuilds it for delivery.
        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }

        Log.d(TAG, resultBuffer.toString());
    }

    /**
     * The callback gets (null, result), error slot first, and is cleared after one call, so a
     * later final result without a new start is not delivered to it.
     */
    private void invokeSuccessWithResult(String result) {
        if (mCallback != null) {
            mCallback.invoke(null, result);
            mCallback = null;
        } else if (mPromise != null) {
            mPromise.resolve(result);
        }
    }
}
