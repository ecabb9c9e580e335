package cn.vellelor.edu.paint.system;

import cn.welrara.baselib.utils.ActivityUtils;

public class ApplicationCraashHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler defaultHandler;

    public ApplicationCraashHandler(Thread.UncaughtExceptionHandler defaultHandler) {
        this.defaultHandler = defaultHandler;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Chains to the previously installed handler first, then finishes every tracked activity
        // and kills the process, so nothing keeps running after an uncaught crash.
        if (null != defaultHandler){
            defaultHandler.uncaughtException(t, e);
        }
        ActivityUtils.finishAll();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
