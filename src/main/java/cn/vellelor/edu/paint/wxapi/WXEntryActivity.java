/*
 * Receives a login result as a message on the main thread, parses its JSON into a WxLoginInfo and
 * posts it on the default EventBus, then closes itself. The handler created in onCreate is the
 * only path. onDestroy clears anything still queued on it. onNewIntent keeps getIntent pointing at
 * the newest launch intent.
 */
package cn.vellelor.edu.paint.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.vellelor.edu.paint.bean.WxLoginInfo;
import cn.welrara.baselib.bean.EventBusMsg;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity{
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound to the main looper, so handleMessage and finish run on the UI thread whatever
        // thread sends the message.
        handler = new Handler(Looper.getMainLooper()){

            @Override
            public void handleMessage(@NonNull Message msg) {
                // Only messages with what == 1 are handled; any other code is ignored and the page
                // stays open.
                if(msg.what == 1){
                    Bundle bundle = msg.getData();
                    try {
                        // TextUtils.isEmpty is true for null as well, so a missing or empty
                        // "result" closes the page without posting anything.
                        if(TextUtils.isEmpty(bundle.getString("result"))){
                            finish();
                            return;
                        }
                        Gson gson = new Gson();
                        WxLoginInfo wxLoginInfo = gson.fromJson(bundle.getString("result"), WxLoginInfo.class);
                        EventBusMsg eventBusMsg = new EventBusMsg(8, wxLoginInfo);
                        EventBus.getDefault().post(eventBusMsg);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // Runs after both a successful post and a caught parse error, so any what == 1
                    // message with a non-empty result ends the page.
                    finish();
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        if(handler != null){
            // A null token removes every pending message and callback, so nothing queued can call
            // finish or post after destruction.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent calls then return this newest intent, not the one that created the
        // activity.
        setIntent(intent);
    }
}
