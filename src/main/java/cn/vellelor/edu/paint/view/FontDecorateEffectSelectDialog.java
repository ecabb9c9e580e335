/*
 * Shows a bottom-anchored, full-width list of three text decorations: none, strike-through line
 * and underline. Each row is built from a string resource paired with the number 1, 2 or 3.
 * Tapping a row passes its FontDecoratorInfo to the listener and dismisses the dialog, while the
 * close icon only dismisses. The width is forced to MATCH_PARENT both in onCreate and through
 * setFullScreenWidth in initViews.
 */
package cn.vellelor.edu.paint.view;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.vellelor.edu.paint.R;
import cn.vellelor.edu.paint.adapter.FontDecoratorAdapter;
import cn.vellelor.edu.paint.bean.FontDecoratorInfo;
import cn.welrara.baselib.listener.OnRecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 字体装饰效果选择对话框
 *
 */
public class FontDecorateEffectSelectDialog extends AppBaseDialog implements OnRecyclerItemClickListener<FontDecoratorInfo> {
    /**
     * 装饰列表
     */
    @ViewInject(R.id.rv_font_decorate)
    private RecyclerView rv_font_decorate;
    /**
     * 关闭按钮
     */
    @ViewInject(R.id.iv_decorate_close)
    private ImageView iv_decorate_close;

    private final OnDecorateSelectListener selectListener;
    private final Context context;

    /**
     * 构造装饰选择对话框
     *
     * @param context        上下文
     * @param selectListener 选择监听器
     */
    public FontDecorateEffectSelectDialog(Context context, OnDecorateSelectListener selectListener) {
        super(context);
        this.context = context;
        this.selectListener = selectListener;
    }

    private List<FontDecoratorInfo> buildDecorateItems() {
        List<FontDecoratorInfo> fonts = new ArrayList<>();
        fonts.add(new FontDecoratorInfo(getContext().getString(R.string.decorate_none), 1));
        fonts.add(new FontDecoratorInfo(getContext().getString(R.string.decorate_delete_line), 2));
        fonts.add(new FontDecoratorInfo(getContext().getString(R.string.decorate_under_line), 3));
        return fonts;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_font_decorate_select;
    }

    @Override
    public void initViews() {
        setupList();
        bindListeners();
    }


    private void setupList() {
        setFullScreenWidth();
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
        // Lets the back key cancel the dialog as well as the close icon.
        setCancelable(true);
        rv_font_decorate.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // This dialog is the adapter's click listener, so row taps arrive in onItemClick below.
        FontDecoratorAdapter adapter = new FontDecoratorAdapter(context, buildDecorateItems(), this);
        rv_font_decorate.setAdapter(adapter);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window decorWindow = this.getWindow();
        if (decorWindow != null) {
            WindowManager.LayoutParams params = decorWindow.getAttributes();
            // Forces the window to the full parent width, which the default dialog width would not
            // give.
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            decorWindow.setAttributes(params);
        }
    }

    @Override
    public void onItemClick(View view, int position, FontDecoratorInfo data) {
        // A null listener still dismisses, so a tap always closes the list.
        if (selectListener != null) {
            selectListener.onDecorateSelected(data);
        }
        dismiss();
    }

    /**
     * Long presses are ignored, and the dialog stays open.
     */
    @Override
    public void onItemLongClick(View view, int position, FontDecoratorInfo data) {

    }

    @Override
    public void onViewClick(int viewID) {
        switch (viewID) {
            case R.id.iv_decorate_close:
                dismiss();
                break;
        }
    }

    private void bindListeners() {
        bindClickListeners(iv_decorate_close);
    }

    /**
     * 装饰选择监听器接口
     */
    public interface OnDecorateSelectListener {
        /**
         * 用户选择装饰后的回调
         *
         * @param data 选中的装饰信息
         */
        void onDecorateSelected(FontDecoratorInfo data);
    }
}
