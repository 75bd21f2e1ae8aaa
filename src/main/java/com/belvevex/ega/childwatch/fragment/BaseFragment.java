package com.belvevex.ega.childwatch.fragment;

import android.support.v4.app.Fragment;

/**
 * 可以自己刷新的消息页
 */
public abstract class BaseFragment extends Fragment {

	public abstract void update();
}
