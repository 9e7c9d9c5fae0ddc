// Stand-in for the QQ open SDK's result listener (the SDK is not served): the three answers a share can get.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
