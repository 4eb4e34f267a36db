// Stand-in for the WeChat SDK's response base: errCode 0 means the user agreed.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;
}
