package com.fentelix;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

/**
 * Android's part, shared by the tests and the example: starts as the launcher does, waits for an
 * activity's own threads, reads what the stand-ins logged and traps the process's end.
 */
final class Hosts {

    static ActivityController<LostCastleActivity> launchFromLauncher() throws InterruptedException {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, launch).setup().get();
        waitUntilFinishing(loading);
        return Robolectric.buildActivity(LostCastleActivity.class, shadowOf(loading).getNextStartedActivity()).setup();
    }

    /** Runs the main looper's work until the activity finishes, for at most ten seconds. */
    static void waitUntilFinishing(Activity activity) throws InterruptedException {
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
    }

    /** What the Unity stand-in received: "object.method(message)". */
    static List<String> unity() {
        List<String> received = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            received.add(item.msg.substring("UnitySendMessage ".length()));
        }
        return received;
    }

    /** The JSON message inside "object.method(message)". */
    static JSONObject json(String received) throws JSONException {
        return new JSONObject(received.substring(received.indexOf('(') + 1, received.length() - 1));
    }

    /** What the SDK stand-in was asked: "call [arguments]". */
    static List<String> sdk() {
        List<String> asked = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LeitingSDK")) {
            asked.add(item.msg);
        }
        return asked;
    }

    static final class Exit extends SecurityException {
        final int status;

        Exit(int status) {
            this.status = status;
        }
    }

    /** Runs action; the status of a System.exit inside it, or null when it did not end the process. */
    static Integer exitStatus(ThrowingRunnable action) throws Exception {
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new Exit(status);
            }
        });
        try {
            action.run();
            return null;
        } catch (RuntimeException e) {
            for (Throwable cause = e; cause != null; cause = cause.getCause()) {
                if (cause instanceof Exit) {
                    return ((Exit) cause).status;
                }
            }
            throw e;
        } finally {
            System.setSecurityManager(before);
        }
    }

    interface ThrowingRunnable {
        void run() throws Exception;
    }
}
