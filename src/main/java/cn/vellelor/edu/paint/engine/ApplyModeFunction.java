/*
 * Works as an RxJava map step that builds a fill record from the DrawView's fill colour and fill
 * point, applies it to the view, then hands it to addDrawInfo and emits 0.
 */
package cn.vellelor.edu.paint.engine;

import androidx.annotation.NonNull;

import cn.vellelor.edu.paint.bean.DrawInfo;

import io.reactivex.functions.Function;

class ApplyModeFunction implements Function<Integer, Integer> {
    final DrawView drawView;

    @Override
    public Integer apply(@NonNull Integer integer) throws Exception {
        DrawInfo drawInfo = new DrawInfo();
        drawInfo.setMode(4);
        drawInfo.setImgType(7);
        drawInfo.setOriginImgType(7);
        // A fill of the view's fill colour at the tapped point.
        drawInfo.setColor(drawView.fillColor);
        drawInfo.setPoints(drawView.fillPoint);
        drawView.applyDrawInfo(drawInfo);
        drawView.addDrawInfo(drawInfo);
        // The returned 0 carries no data; it only tells the subscriber that the fill has been
        // applied.
        return 0;
    }
    ApplyModeFunction(DrawView drawView) {
        this.drawView = drawView;
    }
}
