package com.fentelix;

import com.unity3d.player.UnityPlayer;
import com.wcl.notchfit.args.NotchProperty;
import com.wcl.notchfit.core.OnNotchCallBack;

/**
 * Tells "MobileManager" the notch height in pixels, "0" when no notch is in use.
 */
public class LostCastleOnNotchCallBack implements OnNotchCallBack {

    @Override
    public void onNotchReady(NotchProperty notchProperty) {
        int height = notchProperty.isNotchEnable() ? notchProperty.getNotchHeight() : 0;
        LogUtils.i("LostCastleOnNotchCallBack notch height:" + height);
        UnityPlayer.UnitySendMessage("MobileManager", "CheckDeviceIsContainLiuHai_CallBack", String.valueOf(height));
    }
}
