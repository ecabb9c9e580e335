/*
 * Empties Fresco's in-memory image caches through one shared instance whenever a trim is
 * requested, whatever the trim type. The call is skipped until Fresco has been initialized, so an
 * early trim does nothing.
 */
package cn.vellelor.edu.paint.memory;

import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * Frees the decoded images that Fresco keeps in memory when the system asks the app to trim.
 */
public class MemoryTrimCallbacks implements MemoryTrimmable {
    public static final MemoryTrimCallbacks INSTANCE = new MemoryTrimCallbacks();

    private MemoryTrimCallbacks() {
    }

    @Override
    public void trim(MemoryTrimType trimType) {
        if (Fresco.hasBeenInitialized()) {
            Fresco.getImagePipeline().clearMemoryCaches();
        }
    }
}
