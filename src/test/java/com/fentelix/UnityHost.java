/*
 * Replays a tab-separated calls file against the app under Robolectric and prints what happens,
 * mixed with every log line. The first line picks the start: "@link<TAB>url" opens through
 * DeepLinkActivity, and anything else takes the launcher path. Each later line is either a host
 * step starting with "@" or a method name with text arguments, found by reflection on AppActivity,
 * or on HunterUtil when it carries the "HunterUtil." prefix. The main looper is idled after every
 * line, so posted work finishes before the next line runs.
 */
package com.fentelix;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * The example start: Robolectric plays Android, and this class plays the game, calling AppActivity
 * and HunterUtil by name from a calls file (see README).
 * mvn test -Dtest=UnityHost -Dcalls=examples/calls.txt
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
    /**
     * Set once in run before any line is replayed; every call and lifecycle step works on this
     * activity.
     */
    private ActivityController<LostCastleActivity> game;

    @Test
    public void run() throws Exception {
        // Robolectric's log lines go to standard output, so SDK and Unity traffic appear between
        // the "> ", "= " and "! " lines printed here.
        ShadowLog.stream = System.out;
        // Without -Dcalls the property is null and Paths.get throws NullPointerException.
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("calls")));
        if (!lines.isEmpty() && lines.get(0).startsWith("@link\t")) {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(lines.get(0).substring(6)));
            Activity link = Robolectric.buildActivity(DeepLinkActivity.class, view).setup().get();
            // Main-looper time moves on 1.5 seconds, the delay after which StartsTest expects
            // InitCallBack, before the game is built from the intent the link activity started.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
            game = Robolectric.buildActivity(LostCastleActivity.class, shadowOf(link).getNextStartedActivity()).setup();
        } else {
            game = Hosts.launchFromLauncher();
        }
        for (String line : lines) {
            // Blank lines, "#" lines and the @link line, already used, are skipped.
            if (line.isEmpty() || line.startsWith("#") || line.startsWith("@link\t")) {
                continue;
            }
            System.out.println("> " + line);
            // Limit -1 keeps trailing empty fields, so "Share\twx\t{}\t" has four fields and
            // passes "" as the callback name.
            String[] fields = line.split("\t", -1);
            if (fields[0].startsWith("@")) {
                host(fields);
            } else {
                call(fields);
            }
            shadowOf(getMainLooper()).idle();
        }
    }

    private void call(String[] fields) throws Exception {
        String name = fields[0];
        // The receiver is always the game activity; for static HunterUtil methods invoke ignores
        // it.
        Class<?> owner = AppActivity.class;
        if (name.startsWith("HunterUtil.")) {
            owner = HunterUtil.class;
            name = name.substring("HunterUtil.".length());
        }
        for (Method method : owner.getMethods()) {
            // Overloads are told apart only by their count of non-Context parameters, and the
            // first match in getMethods order is used.
            if (method.getName().equals(name) && textParameters(method) == fields.length - 1) {
                try {
                    Object result = method.invoke(game.get(), arguments(method, fields));
                    if (method.getReturnType() != void.class) {
                        System.out.println("= " + result);
                    }
                } catch (InvocationTargetException e) {
                    // An exception thrown by the called method is printed with its cause, and the
                    // run goes on to the next line.
                    System.out.println("! " + e.getCause());
                }
                return;
            }
        }
        System.out.println("! no method " + fields[0] + " with " + (fields.length - 1) + " arguments");
    }

    /**
     * Context parameters are filled with the activity and take no field, so a method taking
     * (Context, String) counts 1.
     */
    private static int textParameters(Method method) {
        int count = 0;
        for (Class<?> type : method.getParameterTypes()) {
            count += Context.class.isAssignableFrom(type) ? 0 : 1;
        }
        return count;
    }

    private Object[] arguments(Method method, String[] fields) {
        Class<?>[] types = method.getParameterTypes();
        Object[] arguments = new Object[types.length];
        int field = 1;
        for (int i = 0; i < types.length; i++) {
            if (Context.class.isAssignableFrom(types[i])) {
                arguments[i] = game.get();
                continue;
            }
            String text = fields[field++];
            // Fields convert by parameter type: "null" gives null, int and long are parsed,
            // String[] splits on commas, anything else stays text; a bad number throws here,
            // before invoke, and ends the run.
            arguments[i] = "null".equals(text) ? null
                    : types[i] == int.class ? Integer.parseInt(text)
                    : types[i] == long.class ? Long.parseLong(text)
                    : types[i] == String[].class ? text.split(",")
                    : text;
        }
        return arguments;
    }

    private void host(String[] fields) throws Exception {
        // A step without an argument gets "", so a bare "@wait" fails in Long.parseLong.
        String argument = fields.length > 1 ? fields[1] : "";
        switch (fields[0]) {
            case "@wait":
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(argument)));
                break;
            // Any argument other than "agree" clicks the negative button.
            case "@tip":
                ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(
                        "agree".equals(argument) ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
                break;
            case "@permissions":
                // Every permission in the latest request gets the same result, granted for "grant"
                // and denied otherwise; with no request yet, request is null and this throws.
                ShadowActivity.PermissionsRequest request = shadowOf(game.get()).getLastRequestedPermission();
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, "grant".equals(argument) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                game.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                break;
            case "@lifecycle":
                lifecycle(argument);
                break;
            case "@loadres":
                // A fresh LoadResActivity is waited on until it finishes; its System.exit is
                // trapped and the status printed, or null if it never exited.
                Integer status = Hosts.exitStatus(() ->
                        Hosts.waitUntilFinishing(Robolectric.buildActivity(LoadResActivity.class).setup().get()));
                System.out.println("= process exit(" + status + ")");
                break;
            default:
                System.out.println("! no host step " + fields[0]);
        }
    }

    private void lifecycle(String step) {
        switch (step) {
            case "pause": game.pause(); break;
            case "resume": game.resume(); break;
            case "stop": game.stop(); break;
            case "restart": game.restart(); break;
            case "destroy": game.destroy(); break;
            case "newIntent": game.newIntent(new Intent(Intent.ACTION_VIEW)); break;
            // The result step always delivers request code 1 with RESULT_OK.
            case "result": shadowOf(game.get()).callOnActivityResult(1, Activity.RESULT_OK, new Intent()); break;
            case "configuration":
                Configuration changed = new Configuration(game.get().getResources().getConfiguration());
                // Each configuration step flips the orientation, landscape to portrait or the
                // reverse.
                changed.orientation = changed.orientation == Configuration.ORIENTATION_LANDSCAPE
                        ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
                game.configurationChange(changed);
                break;
            default:
                System.out.println("! no lifecycle step " + step);
        }
    }
}
