/*
 * Static helpers for the game side. They check whether packages are installed, open store pages
 * and URIs through ACTION_VIEW intents, and read and write plain-text clipboard content. Others
 * read the application's manifest meta-data, fit the display around a screen notch, send server
 * data from string resources to Unity, and request runtime permissions once the SDK's
 * ShowPermissionTip plugin answers. Most helpers take a Context on each call; RequestPermission
 * instead uses the static activity, which SetActivity must set first, and LostCastleActivity
 * handles its result under request code 200.
 */
package com.fentelix;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.app.ActivityCompat;

import com.leiting.sdk.LeitingSDK;
import com.leiting.sdk.callback.Callable;
import com.unity3d.player.UnityPlayer;
import com.wcl.notchfit.NotchFit;
import com.wcl.notchfit.args.NotchScreenType;

import java.util.Map;

public class HunterUtil {
    /**
     * Held statically so it lasts across calls; only RequestPermission's callback reads it.
     */
    private static Activity activity;

    /**
     * The context must be an Activity, or the cast throws ClassCastException.
     */
    public static void SetActivity(Context context){
        activity = (Activity) context;
    }

    //region TapTap Function
    public static boolean WakeUpTapTap(Context context){
        // Returns true only when the package com.taptap is installed; a missing package lands in
        // the catch and leaves false. Nothing is launched, only presence is checked.
        boolean isWakeUp = false;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.taptap", 0);
            isWakeUp = packageInfo != null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return isWakeUp;
    }

    public static void OpenTapTapUri(Context context, String appid){
        // appid is joined into the URI without encoding, so it must already be URI-safe; if no app
        // handles the scheme, startActivity throws and this method does not catch it.
        Uri webpage = Uri.parse("taptap://taptap.com/app?app_id="+appid+"&source=outer|update");
        Intent webIntent = new Intent(Intent.ACTION_VIEW,webpage);
        context.startActivity(webIntent);
    }
    //endregion

    public static void CopyToClipboard(Context context,String content){
        // Replaces the current primary clip with a plain-text clip labelled data.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("data", content);
        clipboard.setPrimaryClip(clip);
    }

    public static String GetFromClipboard(Context context){
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads only when the primary clip is plain text, and takes just its first item; every
        // other case, including a missing clipboard service, returns the empty string.
        if (clipboard != null && clipboard.hasPrimaryClip() && clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
            ClipData clip = clipboard.getPrimaryClip();
            ClipData.Item item = clip.getItemAt(0);
            CharSequence text = item.getText();
            return text.toString();
        }
        return "";
    }

    public static String GoToMarket(Context context,String marketPkg) {
        try {
            String appPkg = context.getPackageName();
            String url = "market://details?id=" + appPkg;

            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            intent.setPackage(marketPkg);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return appPkg;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean IsInstalledApp(Context context,String packageName){
        boolean isInstalled = false;
        try {
            // Same pattern as above: an unknown package name throws NameNotFoundException, which
            // leaves false.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            isInstalled = packageInfo != null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return isInstalled;
    }

    /**
     * Returns false instead of throwing when the intent cannot be started.
     */
    public static boolean OpenUri(Context context,String url){
        try {
            Uri uri = Uri.parse(url);

            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            context.startActivity(intent);
            return true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    public static String GetStringMetaDataInApplication(Context context,String key) {
        try {
            String appPkg = context.getPackageName();
            ApplicationInfo app = context.getPackageManager().getApplicationInfo(appPkg, PackageManager.GET_META_DATA);
            // Bundle.getString gives null for an absent or non-string key; if the app's own
            // package lookup fails, the exception message is returned in its place.
            return app.metaData.getString(key);
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
            return e.getMessage();
        }
    }

    public static int GetIntMetaDataInApplication(Context context,String key) {
        try {
            String appPkg = context.getPackageName();
            ApplicationInfo app = context.getPackageManager().getApplicationInfo(appPkg, PackageManager.GET_META_DATA);
            // Bundle.getInt gives 0 for an absent or non-integer key, so 0 cannot be told apart
            // from a missing entry; -1 marks only a failed package lookup.
            return app.metaData.getInt(key);
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
            return -1;
        }
    }

    public static String GetMetaDataInApplication(Context context,String key){
        try {
            String appPkg = context.getPackageName();
            ApplicationInfo app = context.getPackageManager().getApplicationInfo(appPkg, PackageManager.GET_META_DATA);
            // Any meta-data type is accepted through toString, so an integer 42 comes back as
            // "42", while an absent key gives the empty string.
            Object value = app.metaData.get(key);
            if(value != null){
                return value.toString();
            }
            return "";
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
            return e.getMessage();
        }
    }

    public static void CheckDeviceIsContainLiuHai(Context context){
        LogUtils.i("CheckDeviceIsContainLiuHai");
        // This local cast hides the static activity field; NotchFit then runs on the UI thread and
        // reports through a LostCastleOnNotchCallBack.
        Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NotchFit.fit(activity, NotchScreenType.FULL_SCREEN, new LostCastleOnNotchCallBack());
                NotchFit.applyNotch(activity,true);
            }
        });
    }

    public static void InitServer(Context context){
        LogUtils.i("InitServer");
        String data = context.getResources().getString(R.string.server_data);
        // Both the payload and the name of the MobileManager method that receives it come from
        // string resources.
        UnityPlayer.UnitySendMessage("MobileManager",context.getResources().getString(R.string.init_server_mehtod),data);
    }

    public static void RequestPermission(String[] permissions) {
        LogUtils.i("RequestPermission");
        // Joins the names with a trailing comma, so {A, B} becomes "A,B,", and passes that string
        // as the ShowPermissionTip argument.
        String data = "";
        for (int i = 0; i < permissions.length; i++) {
            data+=permissions[i] +",";
        }
        LogUtils.i(data);

        LeitingSDK.getInstance().start("ShowPermissionTip", new Callable<Map<String,String[]>>(){
            @Override
            public void call(Map<String,String[]> permissionsMap) {

                // A null or empty map sends nothing back. If DISAGREE lists any permission, Unity
                // is told false at once without asking the system; otherwise only the AGREE list
                // is requested under code 200, and the answer reaches the activity's
                // onRequestPermissionsResult.
                if(permissionsMap!=null && permissionsMap.size()>0){

                    String[] agreeList = permissionsMap.get("AGREE");
                    String[] rejectList = permissionsMap.get("DISAGREE");

                    if(rejectList.length>0){
                        UnityPlayer.UnitySendMessage("MobileManager", "RequestPermission_CallBack", "false");
                    }else{
                        ActivityCompat.requestPermissions(activity, agreeList, 200);
                    }
                }
            }
        },data);
    }
}
