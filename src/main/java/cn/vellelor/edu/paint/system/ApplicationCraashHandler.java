package cn.vellelor.edu.paint.system;

import cn.welrara.baselib.utils.ActivityUtils;

public class ApplicationCraashHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler defaultHandler;

    public ApplicationCraashHandler(Thread.UncaughtExceptionHandler defaultHandler) {
        this.defaultHandler = defaultHandler;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Finishes every tracked activity first, because the previously installed handler, chained
        // next, may end the process; then kills the process, so nothing keeps running after an
        // uncaught crash.
        ActivityUtils.finishAll();
        if (null != defaultHandler){
            defaultHandler.uncaughtException(t, e);
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
