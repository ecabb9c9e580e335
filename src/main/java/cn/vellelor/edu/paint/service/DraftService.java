/*
 * Runs draft and work saves on one background thread, so the saves happen one at a time in the
 * order they were submitted. init must be called before saveDraft or saveWork. shutdown calls
 * shutdownNow, which interrupts the running save and drops any that are queued.
 */
package cn.vellelor.edu.paint.service;

import android.util.Log;

import cn.vellelor.edu.paint.engine.DrawView;
import cn.vellelor.edu.ui.activity.PaintMainActivity;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class DraftService {

    // 线程池
    private ExecutorService executor;

    public void shutdown() {
        if(executor != null) {
            executor.shutdownNow();
        }
    }

    public void init() {
        executor = Executors.newSingleThreadExecutor();
        Log.i("DraftService", "草稿服务初始化成功");
    }

    public void saveDraft(final PaintMainActivity activity, DrawView drawView) {
        // DraftSaveThread is used only as a Runnable here; its run executes on the pool thread and
        // does not start a thread of its own.
        executor.execute(new DraftSaveThread(drawView,activity));
    }

    /** Writes the canvas to a saved work's object file, in turn with the drafts. */
    public Future<?> saveWork(PaintMainActivity activity, DrawView drawView, File target) {
        // The Future lets a caller wait for this save; run catches its own exceptions, so get
        // signals that the save finished, not that it succeeded.
        return executor.submit(new DraftSaveThread(drawView, activity, target));
    }
}
