/*
 * Sets up app-wide services when the main process starts and tears them down on terminate.
 * onCreate initializes xUtils, gives WebView a per-process data directory, and returns early in
 * any process whose name differs from the package name. In the main process it stores the
 * singleton, builds a main-thread Handler that passes each message to the registered listeners,
 * initializes preferences, registers itself for activity lifecycle callbacks and runs init. init
 * runs once and starts the image pipeline, crash handling, services, the RxJava error hook, the
 * database and crash reporting. The lifecycle callbacks keep ActivityUtils' activity list and lock
 * calls in step with activity state.
 */
package cn.vellelor.edu.paint.system;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDex;

import cn.vellelor.edu.paint.listener.OnMainHandlerEventListener;
import cn.vellelor.edu.paint.service.AppCommonService;
import cn.vellelor.edu.paint.service.AppServerManager;
import cn.vellelor.edu.paint.service.DraftService;
import cn.welrara.baselib.service.ServerManager;
import cn.welrara.baselib.service.SharedPreferenceService;
import cn.welrara.baselib.utils.ActivityUtils;
import cn.welrara.baselib.utils.AppUtils;
import cn.welrara.baselib.utils.ViewUtils;

import com.facebook.common.internal.Supplier;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.common.memory.NoOpMemoryTrimmableRegistry;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.tencent.bugly.crashreport.CrashReport;

import cn.vellelor.edu.paint.memory.MemoryTrimCallbacks;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class PaintApplication extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Set only in onCreate of the main process, so getInstance returns null in other processes and
     * before onCreate.
     */
    private static PaintApplication instance = null;
    private AppServerManager serverManager;
    private AppCommonService commonService;
    private DraftService draftService;
    /**
     * Created in onCreate, so add and remove do nothing before then and in other processes. A
     * listener must not add or remove listeners inside handleMessage, since the for-each loop over
     * the ArrayList would then throw ConcurrentModificationException.
     */
    private List<OnMainHandlerEventListener> mainHandlerListeners;
    private Handler mainHandler;
    private DbManager dbManager;
    /**
     * Makes a second call to init return at once, so services are not started twice and the start
     * count is not raised twice.
     */
    private boolean initialized = false;

    private static void enableWriteAheadLogging(DbManager dbManager) throws DbException {
        // Runs as the open listener, so write-ahead logging is on before any query; it lets reads
        // go on while a write is in progress.
        dbManager.getDatabase().enableWriteAheadLogging();
    }

    private static void onDbUpgrade(DbManager db, int oldVersion, int newVersion) throws DbException {

    }

    private void initDatabase() {
        DbManager.DaoConfig config = new DbManager.DaoConfig()
                .setDbName("ex_paint.db")
                .setDbVersion(1)
                .setDbOpenListener(dbManager -> enableWriteAheadLogging(dbManager))
                .setDbUpgradeListener((dbManager, oldVersion, newVersion) -> onDbUpgrade(dbManager, oldVersion, newVersion));
        // If opening fails, the error is only printed and dbManager stays null, so getDbManager
        // callers must handle null.
        try {
            dbManager = x.getDb(config);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static MemoryCacheParams createImageCacheParams() {
        // 200 * 1024 * 1024 = 209,715,200 bytes.
        final int MAX_MEMORY_CACHE_SIZE = 200 * 1024 * 1024;
        // In Fresco's order these are total cache bytes, max entries, eviction-queue bytes,
        // eviction-queue entries and max bytes per entry. Only the two byte totals set a limit.
        return new MemoryCacheParams(
                MAX_MEMORY_CACHE_SIZE,
                Integer.MAX_VALUE,
                MAX_MEMORY_CACHE_SIZE,
                Integer.MAX_VALUE,
                Integer.MAX_VALUE);
    }

    private void initFresco() {
        Supplier<MemoryCacheParams> supplier = () -> {return createImageCacheParams();};
        MemoryTrimmableRegistry memoryTrimmableRegistry = NoOpMemoryTrimmableRegistry.getInstance();
        memoryTrimmableRegistry.registerMemoryTrimmable(MemoryTrimCallbacks.INSTANCE);
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setDownsampleEnabled(true)
                .setResizeAndRotateEnabledForNetwork(true)
                .setBitmapsConfig(Bitmap.Config.RGB_565)
                .setBitmapMemoryCacheParamsSupplier(supplier)
                .setMemoryTrimmableRegistry(memoryTrimmableRegistry)
                // Java buffers and the Java transcoder: Fresco needs no native library to fetch and resize.
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .build();
        // Fresco must be initialized before any Drawee view is inflated or any image request is
        // made.
        Fresco.initialize(this, config);
    }

    /**
     * Returns normally instead of rethrowing, so errors that RxJava cannot deliver are only logged
     * and do not crash the app.
     */
    private static void onRxJavaError(Throwable throwable) throws Exception {
        Log.i("PaintApplication", "RxJava发生全局错误");
        throwable.printStackTrace();
    }

    private void initRxJava() {
        RxJavaPlugins.setErrorHandler(throwable -> onRxJavaError(throwable));
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run in attachBaseContext so classes in secondary dex files can load before onCreate
        // runs.
        MultiDex.install(this);
    }

    /**
     * Duplicates are not checked, so a listener added twice receives each message twice.
     */
    public void addMainHandlerListener(OnMainHandlerEventListener listener) {
        if (null != mainHandlerListeners) {
            mainHandlerListeners.add(listener);
        }
    }

    public void removeMainHandlerListener(OnMainHandlerEventListener listener) {
        if (null != mainHandlerListeners) {
            mainHandlerListeners.remove(listener);
        }
    }

    public static PaintApplication getInstance() {
        return instance;
    }

    /**
     * Creates and initializes the service on first use if init has not run yet. Later calls return
     * the same object.
     */
    public DraftService getDraftService() {
        if (null == draftService) {
            draftService = new DraftService();
            draftService.init();
        }
        return draftService;
    }

    public void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        ViewUtils.initToast(this);
        ViewUtils.setContext(this);
        ServerManager.init();
        initFresco();
        //初始化异常捕获
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new ApplicationCraashHandler(handler));
        //更新app启动次数
        int count = SharedPreferenceService.getAppStartCount();
        // Because init runs once per process, each launch of the main process adds exactly one to
        // the count.
        SharedPreferenceService.setAppStartCount(++count);
        if (null == serverManager) {
            serverManager = new AppServerManager();
        }
        serverManager.start(this);
        if (null == commonService) {
            commonService = new AppCommonService();
        }
        commonService.register(this);
        // Reuses a service that getDraftService may already have created, but still calls init on
        // it again.
        if (null == draftService) {
            draftService = new DraftService();
        }
        draftService.init();
        initRxJava();
        initDatabase();
        initCrashReport();
        onPreInit();
        onPostInit();
    }

    private void onPreInit() {
    }

    private void onPostInit() {
    }

    private void initCrashReport() {
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        Log.i("PaintApplication", activity.getClass().getSimpleName() + "->onActivityCreated");
        // Recording the activity lets ApplicationCraashHandler's finishAll close it on a crash.
        ActivityUtils.addActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.i("PaintApplication", activity.getClass().getSimpleName() + "->onActivityStarted");
        // Paired with releaseLock in onActivityStopped, so each started activity holds the lock
        // until it stops.
        ActivityUtils.acquireLock();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.i("PaintApplication", activity.getClass().getSimpleName() + "->onActivityResumed");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.i("PaintApplication", activity.getClass().getSimpleName() + "->onActivityPaused");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.i("PaintApplication", activity.getClass().getSimpleName() + "->onActivityStopped");
        ActivityUtils.releaseLock();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        Log.i("PaintApplication", activity.getClass().getSimpleName() + "->onActivitySaveInstanceState");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removed on destroy, so the list holds only activities that still exist.
        ActivityUtils.removeActivity(activity);
        Log.i("PaintApplication", activity.getClass().getSimpleName() + "->onActivityDestroyed");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //初始化xutils
        x.Ext.init(this);
        String processName = AppUtils.getProcessName(this);
        // From Android P on, processes of one app may not share a WebView data directory, so the
        // process name is added as a suffix to keep each process's directory apart.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (!TextUtils.isEmpty(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
        Log.d("PaintApplication", "当前进程名为:" + processName);
        // If the process name is unknown (empty), this check is skipped and the process is set up
        // as the main one.
        if (!TextUtils.isEmpty(processName)) {
            if (!getPackageName().equals(processName)) {
                return;
            }
        }
        instance = this;
        mainHandlerListeners = new ArrayList<>();
        // Bound to the main looper, so listeners run on the UI thread whichever thread sent the
        // message.
        mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                if (null != mainHandlerListeners) {
                    for (OnMainHandlerEventListener listener : mainHandlerListeners) {
                        listener.handleMessage(msg);
                    }
                }
            }
        };
        // Must run before init, which reads and writes the app start count through
        // SharedPreferenceService.
        SharedPreferenceService.init(this);
        registerActivityLifecycleCallbacks(this);
        init();
    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated environments, not on real devices, so this
        // cleanup is not a reliable shutdown path.
        unregisterActivityLifecycleCallbacks(this);
        if (null != serverManager) {
            serverManager.stop();
        }
        if (null != commonService) {
            commonService.release();
        }
        if (null != draftService) {
            draftService.shutdown();
        }
        SharedPreferenceService.unregisterListener();
        super.onTerminate();
    }

    public DbManager getDbManager() {
        // Null before onCreate, in other processes, or when opening the database failed.
        return dbManager;
    }
}
