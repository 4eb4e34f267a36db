// Stand-in for the old QQ open SDK's callback, whose onComplete takes a JSONObject.
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {
    void onComplete(JSONObject values);

    void onError(UiError e);

    void onCancel();
}
