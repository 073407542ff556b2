/*
 * Base for the app's fragments. onCreateView keeps the subclass's createView result in rootView,
 * and onActivityCreated then runs initViews followed by initData, so both can rely on rootView and
 * the host activity. The visible flag follows onResume and onPause, and pausing also cancels the
 * shared loading toast.
 */
package com.mellalix.didi.business.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mellalix.didi.business.BusinessApplication;
import com.mellalix.didi.business.view.LoadingToast;

public abstract class BaseFragment extends Fragment {
    /**
     * Copied from BaseActivity.debugMode once, when the class is initialized; later changes to
     * debugMode are not seen here.
     */
    public static boolean debug = BaseActivity.debugMode;
    protected View rootView;
    BusinessApplication app = BusinessApplication.getApp();
    public boolean visible = true;

    // 设置数据
    abstract public void initData();

    // 设置各个View的内容
    abstract public void initViews();

    private void initPage() {

        // 设置各个View的内容
        initViews();

        // 设置数据
        initData();
    }

    abstract public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = createView(inflater, container, savedInstanceState);
        return rootView;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initPage();
    }

    @Override
    public void onResume() {
        super.onResume();
        visible = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        visible = false;
        LoadingToast.cancelToast();
    }

}
