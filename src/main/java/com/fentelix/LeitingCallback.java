/*
 * Passes the SDK's login, logout, payment and quit responses unchanged to same-purpose methods on
 * the Unity object LeitingSdk; AppActivity shares one instance across its account, payment and
 * quit calls.
 */
package com.fentelix;

import com.leiting.sdk.callback.ILeiTingCallback;
import com.unity3d.player.UnityPlayer;

public class LeitingCallback implements ILeiTingCallback {

    @Override
    public void loginCallBack(String response) {
        UnityPlayer.UnitySendMessage("LeitingSdk", "LoginCallBack", response);
    }

    @Override
    public void loginOutCallBack(String response) {
        UnityPlayer.UnitySendMessage("LeitingSdk", "LogoutCallBack", response);
    }

    @Override
    public void payCallBack(String response) {
        UnityPlayer.UnitySendMessage("LeitingSdk", "PayCallBack", response);
    }

    @Override
    public void quitCallBack(String response) {
        UnityPlayer.UnitySendMessage("LeitingSdk", "QuitCallBack", response);
    }

}
