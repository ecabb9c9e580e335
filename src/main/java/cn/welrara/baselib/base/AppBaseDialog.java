/*
 * Base dialog that, in its constructor, inflates the subclass layout without a title bar, injects
 * annotated views with xUtils and sets that layout as the dialog view. initViews then runs when
 * the dialog is first created on show. findViewById searches the inflated view, so lookups work
 * even before the dialog is shown.
 */
package cn.welrara.baselib.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import org.xutils.x;

/**
 * dialog基类
 */
public abstract class AppBaseDialog extends AlertDialog implements View.OnClickListener {
    private final Context context;

    /**
     * 渲染出的界面
     */
    protected View contentView;

    public AppBaseDialog(Context context) {
        super(context);

        this.context = context;

        // This runs inside the constructor, so a subclass's getLayoutId is called before that
        // subclass's own fields are initialized and must not depend on them.
        initContentView();
    }

    private void initContentView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(getLayoutId(), null,false);

        x.view().inject(this, this.contentView);

        setView(this.contentView);
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    public void setClickListeners(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
    }

    @Nullable
    @Override
    public <T extends View> T findViewById(int id) {
        return contentView.findViewById(id);
    }

}
