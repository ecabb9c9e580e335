/*
 * Bottom-anchored dialog that lists four font styles and reports the tapped one. initViews fills
 * the RecyclerView from buildFontStyles, with the dialog itself as the item click listener, and
 * wires the close icon. onItemClick passes the chosen FontStyleInfo to the
 * OnFontStyleSelectListener and dismisses, while onViewClick dismisses on the close icon without
 * reporting anything. onCreate widens the window to the full screen width.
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
import cn.vellelor.edu.paint.adapter.FontStyleSelectAdapter;
import cn.vellelor.edu.paint.bean.FontStyleInfo;
import cn.welrara.baselib.listener.OnRecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class FontStyleSelectDialog extends AppBaseDialog implements OnRecyclerItemClickListener<FontStyleInfo> {

    private final Context context;
    /**
     * May be null; onItemClick then only dismisses without reporting a selection.
     */
    private final OnFontStyleSelectListener listener;
    /**
     * Both injected views are dereferenced in initViews without a null check, so injection has to
     * be done before initViews runs.
     */
    @ViewInject(R.id.rv_font_style)
    private RecyclerView recyclerView;
    @ViewInject(R.id.iv_font_style_close)
    private ImageView closeButton;

    public FontStyleSelectDialog(Context context, OnFontStyleSelectListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    /**
     * 构建字体样式列表(正常、粗体、斜体、粗斜体)
     *
     * @return 字体样式列表
     */
    private List<FontStyleInfo> buildFontStyles() {
        // Ids 1 to 4 follow the list order, so position 0 carries id 1 and position 3 carries id
        // 4; a new list is built on every call.
        List<FontStyleInfo> fontStyleInfos = new ArrayList<>();
        fontStyleInfos.add(new FontStyleInfo(1, R.string.font_style_normal));
        fontStyleInfos.add(new FontStyleInfo(2, R.string.font_style_bold));
        fontStyleInfos.add(new FontStyleInfo(3, R.string.font_style_italic));
        fontStyleInfos.add(new FontStyleInfo(4, R.string.font_style_bold_italic));
        return fontStyleInfos;
    }

    /**
     * 设置UI组件
     */
    private void setupViews() {
        // 设置窗口
        setFullScreenWidth();
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
        setCancelable(true);
        
        // 设置 RecyclerView
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // The dialog is passed as the click listener, so taps on a row reach onItemClick below.
        FontStyleSelectAdapter adapter = new FontStyleSelectAdapter(context, buildFontStyles(), this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initViews(){
        setupViews();
        bindCloseButton();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置对话框宽度为全屏
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            // Only the width is changed; the other attributes read from the window are written
            // back as they were.
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(params);
        }
    }

    @Override
    public void onItemClick(View itemView, int position, FontStyleInfo data) {
        if (listener != null) {
            listener.onFontStyleSelected(data);
        }
        // Dismissal happens whether or not a listener is set, so each tap closes the dialog after
        // at most one callback.
        dismiss();
    }

    @Override
    public void onItemLongClick(View itemView, int position, FontStyleInfo data) {
    }

    private void bindCloseButton() {
        bindClickListeners(closeButton);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_font_style_select;
    }

    @Override
    public void onViewClick(int viewId) {
        // Only the close icon is handled; any other id that reaches here is ignored.
        switch (viewId) {
            case R.id.iv_font_style_close:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 字体样式选择监听器
     */
    public interface OnFontStyleSelectListener {
        void onFontStyleSelected(FontStyleInfo fontStyleInfo);
    }
}
