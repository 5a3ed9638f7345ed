/*
 * Receives a link opened into the app and packs its full text, last path segment and query into a
 * JSON string. It starts LostCastleActivity with that string in the AppLinkData extra and then
 * finishes itself. The same JSON is posted to a Handler, which after 1500 ms sends it to
 * InitCallBack on the Unity object MobileManager.
 */
package com.fentelix;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class DeepLinkActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtils.i("DeepLinkActivity onCreate ");

        // Forward the link data to the game activity
        Intent intent = new Intent(DeepLinkActivity.this, LostCastleActivity.class);

        Intent appLinkIntent = getIntent();
        Uri appLinkData = appLinkIntent.getData();

        JSONObject data = new JSONObject();
        try {
            data.put("url",appLinkData.toString());
            data.put("lastPath",appLinkData.getLastPathSegment());
            // getQuery and getLastPathSegment can return null, and JSONObject.put with a null
            // value removes the key, so such parts are absent from the JSON.
            data.put("query",appLinkData.getQuery());
            LogUtils.i("AppLinkData On DeepLinkActivity " + data.toString());

            intent.putExtra("AppLinkData", data.toString());

            // This Handler is made without a Looper argument, so it binds to the looper of the
            // thread running onCreate; the delayed message is still delivered after this activity
            // has finished.
            Handler handler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);


                    LogUtils.i("handleMessage On DeepLinkActivity " + msg.obj.toString());
                    UnityPlayer.UnitySendMessage("MobileManager", "InitCallBack", msg.obj.toString());

                }
            };

            Message message = Message.obtain();
            message.obj = data.toString();
            handler.sendMessageDelayed(message,1500);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        startActivity(intent);
        finish();
    }
}
