/*
 * Fragment hosting a single SearchLayoutNew that does the searching. The fragment creates the
 * layout lazily, forwards search parameters to it and asks it whether a back press is handled.
 * createContentView must run before setParams, since setParams does nothing while the layout is
 * null.
 */
package com.seldalor.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.seltanor.common.http.RequestManager;
import com.seldalor.base.fragment.BaseFragment;
import com.seldalor.search.enums.SearchType;
import com.seldalor.search.view.SearchLayoutNew;

import java.util.Map;

public class SearchFragment extends BaseFragment {
    private static final String TAG = "SearchFragment";

    private SearchLayoutNew searchLayout;

    public SearchFragment() {
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        // Created once and reused, so a recreated content view keeps the same layout and its
        // state. The -1 values make it fill the parent in both directions.
        if (null == searchLayout) {
            searchLayout = new SearchLayoutNew(getActivity());
            searchLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        }
        return searchLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (searchLayout != null) {
            SearchLayoutNew.PageName currPageName = searchLayout.getCurrentPageName();
            if (currPageName == SearchLayoutNew.PageName.SEARCH_RESULT_VIEW) {
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (searchLayout != null) {
            SearchLayoutNew.PageName currPageName = searchLayout.getCurrentPageName();
            if (currPageName == SearchLayoutNew.PageName.SEARCH_RESULT_VIEW) {
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any pending requests made with the SearchFragment tag once the view goes away.
        RequestManager.cancelRequestByTag(TAG);
    }

    @Override
    public void setParams(Map<?, ?> params) {
        SearchType type;
        String key;
        if (null != searchLayout && null != params) {
            // Both entries are cast directly, so a value of another type throws
            // ClassCastException, while a missing entry passes null through.
            type = (SearchType) params.get("search_type");
            key = (String) params.get("search_key");
            searchLayout.searchWithType(type, key);
        }
    }

    @Override
    public void recycle() {

    }

    public boolean isBackConsumed() {
        // Short-circuits: when closing the keyboard handles the back press, the last search is not
        // restored.
        return searchLayout.closeInputMethod() || searchLayout.restoreLastSearch();
    }

    @Override
    public String getPageName() {
        return "search";
    }
}
