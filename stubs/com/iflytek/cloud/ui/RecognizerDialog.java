// Stand-in for the iFlytek dictation SDK (cloud recogniser and microphone): typed text stands in for speech.
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechUtility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The dictation dialog: an input (android.R.id.edit) and an OK button (android.R.id.button1).
 * On OK each non-empty line of the text is one result part (sn 1, 2, ...), the last one flagged.
 */
public class RecognizerDialog extends Dialog {
    private final Map<String, String> mParams = new HashMap<>();
    private final EditText mInput;
    private RecognizerDialogListener mListener;

    public RecognizerDialog(Context context, InitListener initListener) {
        super(context);
        mInput = new EditText(context);
        mInput.setId(android.R.id.edit);
        mInput.setHint("说话内容（输入文字代替语音）");
        Button ok = new Button(context);
        ok.setId(android.R.id.button1);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(mInput);
        layout.addView(ok);
        setContentView(layout);
        initListener.onInit(SpeechUtility.getUtility() != null ? 0 : 1);
    }

    /** Key "params" with null clears all. */
    public void setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            mParams.clear();
        } else {
            mParams.put(key, value);
        }
    }

    public void setListener(RecognizerDialogListener listener) {
        mListener = listener;
    }

    private void finish() {
        List<String> parts = new ArrayList<>();
        for (String line : mInput.getText().toString().split("\n")) {
            if (!line.trim().isEmpty()) {
                parts.add(line);
            }
        }
        mInput.setText("");
        dismiss();
        if (parts.isEmpty()) {
            mListener.onError(new SpeechError("您好像没有说话哦"));
            return;
        }
        try {
            for (int i = 0; i < parts.size(); i++) {
                boolean last = i == parts.size() - 1;
                JSONObject word = new JSONObject().put("cw", new JSONArray().put(new JSONObject().put("w", parts.get(i))));
                JSONObject part = new JSONObject().put("sn", i + 1).put("ls", last).put("ws", new JSONArray().put(word));
                mListener.onResult(new RecognizerResult(part.toString()), last);
            }
        } catch (JSONException e) {
            mListener.onError(new SpeechError(e.getMessage()));
        }
    }
}
