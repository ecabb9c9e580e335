/*
 * A test screen with one button. init logs 20 random UUIDs and registers the button. A tap shows
 * the loading dialog and starts a worker thread, which switches back to the UI thread to dismiss
 * the dialog.
 */
package cn.vellelor.edu.ui.activity;

import android.util.Log;
import android.widget.Button;

import cn.vellelor.edu.paint.R;

import java.util.UUID;

import org.xutils.view.annotation.ViewInject;

public class TestDBActivity extends PaintBaseActivity {
    @ViewInject(R.id.btn_op)
    private Button opButton;

    private final Object lock = new Object();

    /**
     * Each UUID.randomUUID call gives a new random UUID, so every run of init logs 20 different
     * lines under the tag "MoveData".
     */
    private void logRandomUuids(){
        for (int i = 0; i < 20; i++) {
            Log.i("MoveData","initData->randomStr:"+UUID.randomUUID().toString());
        }
    }

    private void runDbTest(){
        showLoadingDialog(false);

        startWorkerThread();
    }

    /**
     * dismissLoadingDialog runs through runOnUiThread on both the normal path and the exception
     * path, so the dialog shown by runDbTest closes either way.
     */
    private void startWorkerThread() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingDialog();
                        }
                    });

                }catch (Exception ex){
                    ex.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingDialog();
                        }
                    });
                }
            }
        });
        thread.start();
    }

    @Override
    public void init() {
        logRandomUuids();

        bindViews();

    }

    private void bindViews(){
        // Registers the button so its taps reach onViewClick.
        setClickListeners(opButton);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_test_db;
    }

    @Override
    public void onViewClick(int viewId) {
        if(viewId == R.id.btn_op){
            runDbTest();
        }
    }
}
