/*
 * For each emitted value, which it ignores, invalidates the DrawView to schedule a repaint and
 * then calls its afterRedraw.
 */
package cn.vellelor.edu.paint.engine;

import io.reactivex.functions.Consumer;

class RedrawConsumer implements Consumer<Integer> {
    final DrawView drawView;
    @Override
    public void accept(Integer integer) throws Exception {
        drawView.invalidate();
        drawView.afterRedraw();
    }

    RedrawConsumer(DrawView drawView) {
        this.drawView = drawView;
    }
}
