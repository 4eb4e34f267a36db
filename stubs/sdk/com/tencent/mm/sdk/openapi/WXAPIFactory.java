// Stand-in for the WeChat SDK (a share and sign-in service, not rebuilt): a message request is
// handed to WeChat with a send intent, as the SDK hands it to the WeChat app. A sign-in request is
// answered as WeChat answers for a user who signs in: the app's <package>.wxapi.WXEntryActivity is
// started with a one-time code, which handleIntent hands to the activity as a SendAuth.Resp.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXTextObject;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            private boolean registered;

            public boolean registerApp(String id) {
                registered = true;
                return true;
            }

            public boolean sendReq(BaseReq req) {
                if (registered && req instanceof SendAuth.Req) {
                    SendAuth.Req auth = (SendAuth.Req) req;
                    String pkg = context.getPackageName();
                    context.startActivity(new Intent().setClassName(pkg, pkg + ".wxapi.WXEntryActivity")
                            .putExtra("_wxapi_sendauth_code", Integer.toHexString((appId + auth.state).hashCode()))
                            .putExtra("_wxapi_sendauth_state", auth.state).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    return true;
                }
                if (!registered || !(req instanceof SendMessageToWX.Req)) {
                    return false;
                }
                SendMessageToWX.Req send = (SendMessageToWX.Req) req;
                String text = send.message.mediaObject instanceof WXTextObject
                        ? ((WXTextObject) send.message.mediaObject).text : send.message.description;
                context.startActivity(new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .setPackage("com.tencent.mm").putExtra(Intent.EXTRA_TEXT, text)
                        .putExtra("scene", send.scene).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            }

            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra("_wxapi_sendauth_code")) {
                    return false;
                }
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.code = intent.getStringExtra("_wxapi_sendauth_code");
                resp.state = intent.getStringExtra("_wxapi_sendauth_state");
                handler.onResp(resp);
                return true;
            }
        };
    }
}
