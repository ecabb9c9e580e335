/*
 * A launch screen that resets shared drawing state, shows the app name and then opens
 * PaintMainActivity. The jump waits for two things: a 2-second delay carried by handler message 1,
 * started in onResume, and a background pass over the CacheImg directory started in onCreate. Each
 * side sets its own flag, and whichever finishes second triggers the jump through jumpWhenReady.
 * onPause cancels the pending delay, and onDestroy clears the handler and disposes the cleanup.
 */
package cn.vellelor.edu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.vellelor.edu.paint.R;
import cn.vellelor.edu.paint.data.GlobalValue;
import cn.vellelor.edu.paint.utils.PaintAppUtils;
import cn.welrara.baselib.base.AppBaseActivity;
import cn.welrara.baselib.bean.EventBusMsg;
import cn.welrara.baselib.data.BaseGlobalValue;
import cn.welrara.baselib.service.SharedPreferenceService;
import cn.welrara.baselib.utils.ActivityUtils;
import cn.welrara.baselib.utils.DeviceUtils;
import cn.welrara.baselib.utils.PackageUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import pub.devrel.easypermissions.EasyPermissions;

public class SplashActivity extends AppBaseActivity {

    private Handler handler;
    @ViewInject(R.id.tv_app_name)
    private TextView appNameText;
    private boolean startedFlag = false;
    //启动完成事件是否已经发送
    private boolean eventPostedFlag = false;
    private boolean stoppedFlag = false;
    /**
     * Kept so onDestroy can dispose the cleanup if the screen is destroyed first.
     */
    private Disposable cacheCleanDisposable;
    /**
     * Set by jumpWhenReady when the 2-second delay has elapsed.
     */
    private boolean splashDelayDone;
    /**
     * Set by either cleanup callback, on success or on error.
     */
    private boolean cacheCleanDone;

    /**
     * Called by the delay message and by the cleanup callbacks. If the delay comes first, it only
     * sets splashDelayDone and returns; the cleanup callback then calls it again with both flags
     * set and the jump happens. If cleanup finishes first, the delay call jumps directly. It
     * returns at once when isActive() is false.
     */
    private void jumpWhenReady(){
        if(!isActive()){
            return;
        }
        splashDelayDone = true;
        if(!cacheCleanDone) return;
        // Both callers already run on the main thread, so runOnUiThread runs the jump right away.
        runOnUiThread(() -> gotoMainActivity());
    }

    /**
     * Adds up the sizes of the regular files directly inside CacheImg; subdirectories are neither
     * counted nor deleted. Only when the total reaches maxSize are all those files deleted;
     * otherwise nothing changes. The returned 0 only signals completion.
     */
    private void cleanCacheFiles(){
        //清理占用空间多的缓存文件
        cacheCleanDisposable = Observable.just(1)
                .map(new Function<Integer, Integer>() {
                    @Override
                    public Integer apply(@NonNull Integer integer) throws Exception {
                        File cacheDir = new File(x.app().getFilesDir(), "CacheImg");
                        long startTime = System.currentTimeMillis();
                        if(cacheDir.exists()){
                            File[] files = cacheDir.listFiles();
                            if(files != null && files.length > 0){
                                long totalSize = 0;
                                for (File cacheFile : files) {
                                    if(cacheFile.isFile()){
                                        totalSize += cacheFile.length();
                                    }
                                }
                                //总大小超过了10G,就清空
                                long maxSize = 10 * 1024 * 1024 * 1024L;
                                if(totalSize >= maxSize){
                                    for (File cacheFile : files) {
                                        if(cacheFile.isFile()){
                                            // The result of delete is ignored, so a file that
                                            // cannot be deleted simply remains.
                                            cacheFile.delete();
                                        }
                                    }
                                }
                            }
                        }
                        long costTime = System.currentTimeMillis() - startTime;
                        Log.i("SplashActivity","删除缓存文件耗费时间:"+costTime);
                        return 0;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    // The success and error callbacks do the same thing, so a failed scan still
                    // counts as done and cannot hold up the splash screen.
                    @Override
                    public void accept(Integer result) throws Exception {
                        if(!isActive()){
                            return;
                        }
                        cacheCleanDone = true;
                        if(splashDelayDone){
                            jumpWhenReady();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if(!isActive()){
                            return;
                        }
                        cacheCleanDone = true;
                        if(splashDelayDone){
                            jumpWhenReady();
                        }
                    }
                });
    }

    /**
     * Starts the main screen, posts the startup event and finishes, so going back does not return
     * to the splash screen.
     */
    private void gotoMainActivity(){
        Log.i("SplashActivity","当前不支持墨水屏");
        ActivityUtils.startActivity(SplashActivity.this, new Intent(SplashActivity.this, PaintMainActivity.class));
        postSplashEvent();
        finish();
    }

    //通知初始化启动页面完成
    private void postSplashEvent(){
        if(!eventPostedFlag){
            //通知初始化完成
            EventBus.getDefault().post(new EventBusMsg(1));
            eventPostedFlag = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Landscape is chosen when the saved force-horizontal setting (queried with whether a
        // phone layout applies) is on, or when the device has a large screen.
        BaseGlobalValue.isHorizontal = SharedPreferenceService.isForceHorizontal(this, PaintAppUtils.isPhoneLayout(this)) || DeviceUtils.isLargeScreen();
        BaseGlobalValue.isFullScreen = SharedPreferenceService.isFullScreen(this);
        // These globals are reset on every launch, so a session starts with no open paper, style
        // values of 1, a paint alpha of 50 and no background image.
        BaseGlobalValue.currentPaperPath = "";
        GlobalValue.initialized = false;
        BaseGlobalValue.currentPaperName = "";
        //设置画笔的默认透明度
        BaseGlobalValue.defaultPaintAlpha = 50;
        //设置是否已编辑论文状态
        BaseGlobalValue.paperEdited = false;
        BaseGlobalValue.penType = 1;
        BaseGlobalValue.lineStyle = 1;
        BaseGlobalValue.backgroundImagePath = "";
        BaseGlobalValue.backgroundImageName = "";
        BaseGlobalValue.shapeStyle = 1;
        BaseGlobalValue.shapeMode = 1;

        //屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_splash);
        // Must follow setContentView so appNameText resolves before it is used below.
        x.view().inject(this);

        // Message 1 means the 2-second delay has elapsed.
        handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(@NonNull Message msg) {
                //若Activity已经被销毁，则跳过处理
                if(!isActive()) return;
                switch (msg.what){
                    case 1: //启动页面跳转
                        jumpWhenReady();
                        break;
                    default:
                        break;
                }
            }
        };

        //获取app名称
        String appName = PackageUtils.getAppName(SplashActivity.this);
        appNameText.setText(appName);
        initPermissions();

        // Cleanup starts here while the delay starts in onResume, so the two run at the same time.
        cleanCacheFiles();
    }

    @Override
    protected void onDestroy() {
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
        }
        // Disposing stops the main-thread callbacks from touching flags after the screen is gone.
        if(cacheCleanDisposable != null && !cacheCleanDisposable.isDisposed()) cacheCleanDisposable.dispose();
        super.onDestroy();
    }

    /**
     * Removing message 1 means no jump happens while the screen is in the background; onResume
     * then restarts a full 2 seconds.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.i("SplashActivity","onPause");
        if(handler != null){
            handler.removeMessages(1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwards the permission results to EasyPermissions with this activity as the receiver.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("SplashActivity","onResume");
        if(handler != null){
            // Any pending message is removed first, so repeated resumes never queue two jumps.
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1,2000);
        }
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(@NonNull String permission) {
        // Always returns false, whatever the permission.
        return false;
    }


    /**
     * Back presses are ignored, because super is not called.
     */
    @Override
    public void onBackPressed() {
    }

    private void initPermissions(){
    }
}
