// Stand-in for the WeChat SDK com.tencent.mm.sdk.modelbase.BaseReq (not served by any registry).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public abstract int getType();
}
