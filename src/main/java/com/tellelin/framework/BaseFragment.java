package com.tellelin.framework;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;

/**
 * A fragment that inflates the layout named by getContainerView, sets aq on it and hands it to
 * initViews.
 */
public abstract class BaseFragment extends Fragment {
	protected AQuery aq;

	protected abstract int getContainerView();

	protected abstract void initViews(View containerView);

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(getContainerView(), container, false);
		aq = new AQuery(getActivity(), view);
		initViews(view);
		return view;
	}

	public void goTo(Class<?> cls) {
		startActivity(new Intent(getActivity(), cls));
	}

	public void goTo(Class<?> cls, Intent intent) {
		intent.setClass(getActivity(), cls);
		startActivity(intent);
	}

	/**
	 * Started from the fragment, so the result comes back to its onActivityResult.
	 */
	public void goToForResult(Class<?> cls, Intent intent, int requestCode) {
		intent.setClass(getActivity(), cls);
		startActivityForResult(intent, requestCode);
	}
}
