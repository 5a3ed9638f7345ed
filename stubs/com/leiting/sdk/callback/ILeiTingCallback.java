// Stand-in for the publisher's SDK (not rebuilt): the account, pay and quit callback.
package com.leiting.sdk.callback;

public interface ILeiTingCallback {
    void loginCallBack(String response);

    void loginOutCallBack(String response);

    void payCallBack(String response);

    void quitCallBack(String response);
}
