package cn.welrara.baselib.base;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * SingleFragment基类
 */
public abstract class SingleFragmentActivity extends AppBaseActivity {

	private AppBaseFragment fragment;

	/**
	 * 创建Fragment
	 * 
	 * @return
	 */
	public abstract AppBaseFragment createFragment();

	public AppBaseFragment getFragment() {
		return fragment;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A new fragment is created, and replaces the content, on the first onCreate. On
		// recreation the restored fragment is kept, with its saved state.
		fragment = savedInstanceState == null ? createFragment()
				: (AppBaseFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);

		getSupportFragmentManager()
				.beginTransaction()
				.replace(android.R.id.content, fragment)
				.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 拦截返回按钮
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// The fragment in content is cast to AppBaseFragment. The back press goes to its
			// onBack and is consumed.
			Fragment currentFragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
			if (currentFragment != null) {
				((AppBaseFragment) currentFragment).onBack();
				return true;
			}
		}
		// 其他监听类型按照系统默认
		return super.onKeyDown(keyCode, event);
	}
}
