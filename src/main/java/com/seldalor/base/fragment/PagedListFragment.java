/*
 * Base for fragments that show a pull-to-refresh list filled page by page. onCreateView inflates a
 * fixed layout. onViewCreated then finds the list and the empty text view, lets subclasses adjust
 * the inner ListView and builds the subclass adapter over the shared items list. It also registers
 * the fragment as the refresh listener and sets the pull mode from two overridable flags.
 * onActivityCreated, which the framework calls after onViewCreated, requests page 1, so the list
 * and adapter already exist when the first loadData runs.
 */
package com.seldalor.base.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.seltanor.fentu.R;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.base.view.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for loading a list of items from a paged api.
 *
 */
public abstract class PagedListFragment<T> extends Fragment implements PullToRefreshBase.d {
    private boolean loading = false;

    @ViewInject(android.R.id.list)
    protected PullToRefreshListView listView;

    @ViewInject(android.R.id.text1)
    private TextView emptyTextView;

    protected int page = 1;
    /**
     * The adapter is created over this exact list instance.
     */
    protected List<T> items = new ArrayList<T>();
    protected BaseAdapter adapter;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.v_paged_list_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        loadFirstPage();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Looked up by id here, so both fields are set before the adapter is attached below.
        listView = (PullToRefreshListView) view.findViewById(android.R.id.list);

        emptyTextView = (TextView) view.findViewById(android.R.id.text1);

        // Runs before setAdapter, so subclasses can configure the ListView first, for example by
        // adding headers.
        onListViewCreated((ListView) listView.getRefreshableView());

        adapter = createAdapter(items);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);

        updateRefreshMode();
    }

    private void loadFirstPage() {
        loading = true;
        loadPage(1);
    }

    protected boolean isAttached() {
        return null != getActivity();
    }

    public void loadPage(int page) {
        // Requests made while detached from an activity are dropped silently, so loadData never
        // runs without an activity.
        if (!isAttached()) return;

        loadData(page);
    }

    protected boolean isPullFromStartEnabled() {
        return true;
    }

    protected boolean isPullFromEndEnabled() {
        return true;
    }

    private void updateRefreshMode() {
        // Each of the four flag combinations maps to one mode. With both defaults true the list
        // gets BOTH, and overriding only isPullFromEndEnabled to false gives PULL_FROM_START.
        if (!isPullFromEndEnabled() && !isPullFromStartEnabled()) {
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
        } else if (isPullFromEndEnabled() && isPullFromStartEnabled()) {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        } else if (isPullFromEndEnabled() && !isPullFromStartEnabled()) {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        } else if (isPullFromStartEnabled() && !isPullFromEndEnabled()) {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    protected abstract BaseAdapter createAdapter(List<T> items);

    protected void onListViewCreated(ListView listView) { }

    protected abstract void loadData(int page);
}
