/*
 * Vertical scroll container that the drawing screen reaches through its static instance. Each
 * constructor sets instance to the view just built, so it points to the most recently created one.
 * Every constructor turns off the fading edge. It intercepts a touch only when ScrollView itself
 * would start a drag and DrawView.scrollEnabled is true, so children keep taps, and keep drags
 * while scrolling is turned off.
 */
package cn.vellelor.edu.paint.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import cn.vellelor.edu.paint.engine.DrawView;

public class DrawScrollView extends ScrollView {
    public static DrawScrollView instance;

    public DrawScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFadingEdgeLength(0);//关闭边界渐变效果
        keepInstance();
    }

    public DrawScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFadingEdgeLength(0);
        keepInstance();
    }

    public DrawScrollView(Context context) {
        super(context);
        setFadingEdgeLength(0);
        keepInstance();
    }

    //在构造函数中调用，保存该对象供静态访问
    public void keepInstance() {
        instance = this;
    }

    //仅当父类拦截且DrawView允许滚动时才拦截触摸事件
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The superclass is called first even when scrolling is off, so ScrollView keeps tracking
        // the gesture and can start scrolling as soon as the flag turns true.
        return super.onInterceptTouchEvent(ev) && DrawView.scrollEnabled;
    }

    //onInterceptTouchEvent方法在requestDisallowInterceptTouchEvent(true)后即防止获取跟新的事件将不会被调用
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }
}
