/*
 * Base fragment that builds its view in onCreateView: it sets the activity status bar color,
 * inflates getLayoutId without attaching it, sets a default background and runs xUtils view
 * injection. Once the activity is created, it calls initData, initViews, initEvents and
 * initListeners in that order, so views exist for all four. Title, back icon and right text
 * helpers fill optional views in rootView, and clicks on the views they or setClickListeners
 * register go to onViewClick. One loading dialog is kept in a field, shown at most once at a time
 * and dismissed on detach.
 */
package cn.welrara.baselib.base;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.welrara.baselib.R;
import cn.welrara.baselib.utils.DialogUtils;
import cn.welrara.baselib.utils.InputMethodUtils;

import org.xutils.x;

/**
 * Fragment基类
 */
public abstract class AppBaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onCreateView. The title, back icon and findView helpers read it, so they must run
     * after that.
     */
    protected ViewGroup rootView;

    /**
     * The one progress dialog this fragment owns. It is null when none has been created or after
     * dismissLoading.
     */
    private AlertDialog loadingDialog;

    /**
     * 布局id
     *
     * @return
     */
    public abstract int getLayoutId();

    /**
     * 初始化操作（会在{@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}方法之后执行）
     */
    public void initData() {
    }


    /**
     * 初始化View
     */
    public void initViews() {
    }

    /**
     * 初始化事件监听器
     */
    public void initEvents() {
    }

    /**
     * 初始化监听
     */
    public void initListeners() {
    }


    /**
     * 初始化时请调用该方法注册点击事件
     */
    public void setClickListeners(View... views) {
        for (View view : views) {
            // Null views are skipped, so optional views missing from a layout can be passed
            // directly.
            if (view != null) {
                view.setOnClickListener(this);
            }

        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initData();
        initViews();
        initEvents();
        initListeners();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This runs before inflation, so an overridden getStatusBarColor cannot use rootView,
        // which is still null on first creation.
        applyStatusBarColor();
        rootView = (ViewGroup) inflater.inflate(getLayoutId(), container, false);
        rootView.setBackground(getDefaultBackground());
        x.view().inject(this, rootView);
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public void onPause() {
        super.onPause();

        Activity activity = getActivity();
        // The keyboard is hidden only when the activity is finishing, not on every pause.
        if (activity != null && activity.isFinishing()) {
            InputMethodUtils.hideSoftInput(activity, rootView);
        }
    }


    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dismissing here means the loading dialog does not stay up after the fragment leaves its
        // activity.
        dismissLoading();

    }

    /**
     * 设置标题等样式
     *
     * @param title    标题
     * @param allCaps  是否所有字符大写
     * @param textColor 文字颜色
     */
    public void setTitleStyled(int title, boolean allCaps, int textColor) {
        // textColor is a color int, not a resource id. Layouts without tv_title are skipped
        // silently.
        TextView tvTitle = rootView.findViewById(R.id.tv_title);
        if (tvTitle != null) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
            tvTitle.setAllCaps(allCaps);
            tvTitle.setTextColor(textColor);
        }
    }

    /**
     * 设置标题样式（白色字体）
     *
     * @param title 标题
     */
    public void setTitleRes(int title) {
        setTitleWithAllCaps(title, false);
    }

    /**
     * 全大写配置
     *
     * @param title   标题
     * @param allCaps 是否全大写
     */
    public void setTitleWithAllCaps(int title, boolean allCaps) {
        // White comes from a color resource resolved through the activity, so the fragment must be
        // attached.
        setTitleStyled(title, allCaps, ContextCompat.getColor(getActivity(), R.color.white));
    }

    /**
     * 默认返回按钮配置
     */
    public void setDefaultBackIcon() {
        setBackIcon(R.drawable.icon_back);
    }

    /**
     * 设置返回按钮样式
     *
     * @param backIconRes 按钮图标
     */
    public void setBackIcon(int backIconRes) {
        ImageView ivBack = rootView.findViewById(R.id.iv_back);
        if (ivBack != null) {
            ivBack.setVisibility(View.VISIBLE);
            ivBack.setImageResource(backIconRes);
            // Back icon taps go to onViewClick like other clicks. onBack is not called here, so a
            // subclass has to call it from onViewClick itself.
            ivBack.setOnClickListener(this);
        }
    }

    /**
     * 设置右侧按钮样式
     *
     * @param title    标题
     * @param textColor 文字颜色
     * @param fontSize 大小（dp）
     */
    public void setRightTextStyled(int title, int textColor, int fontSize) {
        TextView tvRight = rootView.findViewById(R.id.tv_right);
        if (tvRight != null) {
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText(title);
            tvRight.setTextColor(textColor);
            // The size is in dip units, so 20 here means 20dp whatever the user's font scale is.
            tvRight.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
        }
    }

    /**
     * 设置右侧按钮样式（白色字体）
     *
     * @param title 标题
     */
    public void setRightTextRes(int title) {
        // Uses Color.WHITE directly and, through setRightTextWithColor, a 20dp size.
        setRightTextWithColor(title, Color.WHITE);
    }

    /**
     * 设置右侧按钮样式（字号20dp）
     *
     * @param title    标题
     * @param textColor 文字颜色
     */
    public void setRightTextWithColor(int title, int textColor) {
        setRightTextStyled(title, textColor, 20);
    }

    @Override
    public void onClick(View v) {
        this.onViewClick(v);
    }

    /**
     * 由子类实现点击事件
     *
     * @param v view
     */
    public abstract void onViewClick(View v);

    /**
     * 将会在该方法中调用 {@link #finishActivity()}
     */
    protected void onBack() {
        finishActivity();
    }

    public void finishActivity() {
        //避免activity空指针问题
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * 在根布局中查找控件
     *
     * @param <T> 控件类型
     * @param id  控件id
     * @return 找到的控件
     */
    public <T extends View> T findView(int id) {
        return rootView.findViewById(id);
    }

    /**
     * @param isCancelable 等待弹窗是否可取消
     */
    public void showLoading(boolean isCancelable) {
        // A new dialog is made only when none is showing. A non-showing old dialog is cleared
        // first, and without an activity nothing is shown.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            //清除旧的
            dismissLoading();
            FragmentActivity activity = getActivity();
            if (activity != null) {
                loadingDialog = DialogUtils.showProgressDialog(activity, isCancelable);
            }

        }


    }

    /**
     * 判断Fragment是不是死掉了，提供回调给异步任务，放回调的时候判断，不能做UI操作
     *
     * @return true 活着的，false 死的
     */
    public boolean isFragmentActive() {

        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || this.isDetached() || this.isRemoving()) {
            return false;
        }
        // Besides being attached and not removed, the fragment must be visible, so a hidden
        // fragment counts as inactive.
        return isVisible();
    }

    /**
     * 销毁等待弹窗
     */
    public void dismissLoading() {
        DialogUtils.dismissDialog(loadingDialog);
        // The field is reset to null in every case, so the next showLoading creates a fresh
        // dialog.
        loadingDialog = null;
    }

    public Drawable getDefaultBackground() {
        // The color is resolved through the activity, so this needs the fragment attached.
        // Subclasses can override it for another background.
        return new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.primary_material_dark));
    }


    /**
     * View被Activity分发窗口焦点改变事件
     */
    public void onWindowFocus() {

    }

    /**
     * 获取状态栏颜色
     * 用于提供默认的颜色，子类可以重写
     *
     * @return 状态栏颜色
     */
    public int getStatusBarColor() {

        // Uses the same color as getDefaultBackground, so the status bar and page background match
        // unless one of them is overridden.
        return ContextCompat.getColor(getActivity(), R.color.primary_material_dark);
    }

    /**
     * 应用状态栏颜色
     */
    private void applyStatusBarColor() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        // Returns without change when there is no activity or window, leaving the status bar as it
        // was.
        if (window == null) {
            return;
        }

        window.setStatusBarColor(getStatusBarColor());
    }
}
