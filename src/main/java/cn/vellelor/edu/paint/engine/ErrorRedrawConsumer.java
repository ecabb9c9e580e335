/*
 * Handles an RxJava error by ignoring the throwable, invalidating the DrawView and calling
 * afterRedraw, the same steps RedrawConsumer takes on success.
 */
package cn.vellelor.edu.paint.engine;

import io.reactivex.functions.Consumer;

class ErrorRedrawConsumer implements Consumer<Throwable> {
    final DrawView drawView;
    @Override
    public void accept(Throwable throwable) throws Exception {
        drawView.invalidate();
        drawView.afterRedraw();
    }

    ErrorRedrawConsumer(DrawView drawView) {
        this.drawView = drawView;
    }
}
