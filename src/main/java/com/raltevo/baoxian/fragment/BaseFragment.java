/*
 * Base for the app's fragments. It gives them toast and one-button dialog helpers that go through
 * the DialogUtil singleton with the host activity. It also offers typed view lookups and the
 * logged-in user's id.
 */
package com.raltevo.baoxian.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltevo.baoxian.app.LoginInfo;
import com.raltevo.baoxian.util.DialogUtil;

/**
 * 所有Fragment的父类
 */
public abstract class BaseFragment extends Fragment {
	/**
	 * Not assigned here, so it stays 0 unless a subclass sets it.
	 */
	protected int cacheMode;//缓存模式

	public void showToast(String text) {
		// DialogUtil returns without showing anything when getActivity() is null, for example when
		// the fragment is detached.
		DialogUtil.getInstance().showToast(getActivity(), text);
	}

	public void showSimpleDialog(String message) {
		DialogUtil.getInstance().showSimpleDialog(getActivity(), message);
	}

	protected ImageView getImageView(View parent, int id) {
		return (ImageView) parent.findViewById(id);
	}

	protected TextView getTextView(View parent, int id) {
		return (TextView) parent.findViewById(id);
	}

	/**
	 * The user is read through LoginInfo for the host activity. getActivity() is null before the
	 * fragment is attached or after it is detached.
	 */
	public String getUserid() {
		return LoginInfo.getInstance(getActivity()).getUser().getU_id();
	}
}
