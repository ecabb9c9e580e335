/*
 * Base fragment that inflates a subclass layout without attaching it and injects its views with
 * xUtils. Once the view exists, it calls initViews, initData and initListeners in that order,
 * unlike BaseActivity, which sets listeners before data.
 */
package cn.welrara.creative.flynormalutils.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import org.xutils.x;

/**
 * 所有的Fragment的基类
 */
public abstract class BaseFragment extends Fragment {

    private View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        // Injection runs against the inflated root, so annotated fields resolve before
        // onViewCreated calls the init hooks.
        x.view().inject(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initData();
        initListeners();
    }

    /**
     * 获取要加载的布局id
     */
    public abstract int getLayoutId();

    /**
     * 初始化控件
     */
    public abstract void initViews();

    public abstract void initListeners();

    public abstract void initData();
}
