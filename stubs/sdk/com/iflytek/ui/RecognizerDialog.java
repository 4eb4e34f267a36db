// Stand-in for the iFlytek speech SDK's dialog (speech recognition is a device and cloud service,
// not rebuilt): the user gives the words in a text box, and "完成" returns them as the recognised text.
package com.iflytek.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iflytek.speech.RecognizerResult;

import java.util.ArrayList;

public class RecognizerDialog extends Dialog {
    private RecognizerDialogListener listener;
    private EditText words;

    public RecognizerDialog(Context context, String params) {
        super(context);
    }

    public void setEngine(String engine, String params, String grammar) {
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("请说话");
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        words = new EditText(getContext());
        Button done = new Button(getContext());
        done.setText("完成");
        done.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ArrayList<RecognizerResult> results = new ArrayList<RecognizerResult>();
                results.add(new RecognizerResult(words.getText().toString()));
                dismiss();
                listener.onResults(results, true);
                listener.onEnd(null);
            }
        });
        root.addView(words);
        root.addView(done);
        setContentView(root);
    }
}
