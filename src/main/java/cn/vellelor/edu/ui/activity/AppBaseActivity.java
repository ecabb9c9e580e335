/*
 * Base activity that can put the window into fullscreen mode before creation, depending on a
 * global flag.
 */
package cn.vellelor.edu.ui.activity;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import cn.welrara.baselib.data.BaseGlobalValue;

public abstract class AppBaseActivity extends AppCompatActivity {
    final String tag = "AppBaseActivity";

    private void enableFullScreen() {
        // The global flag is read on each creation, so changing it affects only activities created
        // afterwards.
        if (!BaseGlobalValue.isFullScreen) {
            return;
        }
        Window window = getWindow();
        if(window != null){
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flag is applied before super.onCreate, so the window is already fullscreen when the
        // base class sets up the window and content.
        enableFullScreen();
        super.onCreate(savedInstanceState);
    }

}
