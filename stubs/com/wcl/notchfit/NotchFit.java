// Replacement for the NotchFit library (not served): the notch from Android's own DisplayCutout.
package com.wcl.notchfit;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.wcl.notchfit.args.NotchProperty;
import com.wcl.notchfit.args.NotchScreenType;
import com.wcl.notchfit.core.OnNotchCallBack;

public class NotchFit {

    /**
     * Lays the window out as screenType asks and, once the decor view has its window insets,
     * answers callBack once: the cutout's top inset, or no notch and 0 when there is no cutout.
     */
    public static void fit(Activity activity, NotchScreenType screenType, final OnNotchCallBack callBack) {
        Window window = activity.getWindow();
        if (screenType == NotchScreenType.FULL_SCREEN) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        View decorView = window.getDecorView();
        decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
                view.setOnApplyWindowInsetsListener(null);
                DisplayCutout cutout = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? insets.getDisplayCutout() : null;
                callBack.onNotchReady(cutout == null
                        ? new NotchProperty(false, 0)
                        : new NotchProperty(true, cutout.getSafeInsetTop()));
                return view.onApplyWindowInsets(insets);
            }
        });
        decorView.requestApplyInsets();
    }

    /**
     * With apply, the window draws into the display cutout on the short edges (Android 9 and later).
     */
    public static void applyNotch(Activity activity, boolean apply) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        Window window = activity.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.layoutInDisplayCutoutMode = apply
                ? WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                : WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
        window.setAttributes(attributes);
    }
}
