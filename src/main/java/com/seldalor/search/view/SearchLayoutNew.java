/*
 * Hosts the search screen and switches between its history panel, result view and auto-match list
 * under a shared search bar and category tab bar. Bar callbacks, panel chip taps, tab clicks and
 * auto-match row taps all funnel into searchKeyWords, which passes the text to SearchResultView;
 * that view answers through onResultReady to bring the results page forward. searchType is the
 * shared state, and each change goes through updateSearchType, which pushes it into the panel, bar
 * and result view. Promotion and Brand hide the panel and accept empty keywords; other types need
 * text.
 */
package com.seldalor.search.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.tools.UIUtil;
import com.seltanor.fentu.R;
import com.seldalor.activity.AutoMatchAdapter;
import com.seldalor.activity.ToastUtils;
import com.seldalor.base.view.HScrollActionBar;
import com.seldalor.search.enums.SearchType;

import java.util.ArrayList;

public class SearchLayoutNew extends LinearLayout implements HScrollActionBar.OnItemClickListener {

    private Context context;

    private HScrollActionBar categoryScrollBar;
    private SearchBar searchBar;
    private RelativeLayout topContainer;
    private SearchResultView searchResultView;
    private ListView autoMatchListView;

    private SearchPannel searchPannel;

    public static enum PageName {
        SEARCH_PANNEL, SEARCH_RESULT_VIEW, SEARCH_MODE
    }

    private PageName currentPage;

    public PageName getCurrentPageName() {
        return currentPage;
    }

    private boolean enabled = true;

    private int pageIndex = 0;

    private ArrayList<String> categoryTabs = new ArrayList<String>();

    public SearchLayoutNew(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * Views must exist before updateSearchType touches them, and listeners are attached before the
     * first page is shown. Field initializers have already run, so searchType is Product here and
     * its tab gets selected.
     */
    private void init() {
        initViews();
        updateSearchType();
        initListeners();
        showPage(PageName.SEARCH_PANNEL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void initViews() {
        inflate(context, R.layout.layout_search, this);
        topContainer = (RelativeLayout) findViewById(R.id.topViewContainer);
        searchBar = (SearchBar) findViewById(R.id.searchBar);
        categoryScrollBar = (HScrollActionBar) findViewById(R.id.categoryScrollBar);
        searchPannel = (SearchPannel) findViewById(R.id.searchPannel);
        searchResultView = (SearchResultView) findViewById(R.id.searchResultView);
        autoMatchListView = (ListView) findViewById(R.id.autoMatchListView);

        categoryScrollBar.setTextPadding(UIUtil.dip2px(getContext(), 10.0), UIUtil.dip2px(getContext(), 11.0));
        categoryScrollBar.setTextStyle(0xff666666, 0xff991f33, 12.0F, UIUtil.dip2px(getContext(), 13.0));
        categoryScrollBar.setSelectTextSize(12);
        categoryScrollBar.setIndicator(true, UIUtil.dip2px(getContext(), 46.0), UIUtil.dip2px(
                getContext(), 2.0), 0xff991f33);
        categoryScrollBar.setDatas(getCategoryTabs());
        categoryScrollBar.setItemClickListener(this);

    }

    /**
     * Appends labels in tab order Product, Dynamic, User, Shop to the shared list that onItemClick
     * indexes; runs once, from initViews.
     */
    private ArrayList<String> getCategoryTabs() {
        categoryTabs.add(SearchType.Product.getTypeName(getContext()));
        categoryTabs.add(SearchType.Dynamic.getTypeName(getContext()));
        categoryTabs.add(SearchType.User.getTypeName(getContext()));
        categoryTabs.add(SearchType.Shop.getTypeName(getContext()));
        return categoryTabs;
    }

    private void initListeners() {
        setSearchBarCallback();
        setPannelListener();
        setResultListener();
        setAutoMatchItemListener();
    }

    private void setSearchBarCallback() {
        searchBar.setOnSearchCallback(new SearchBar.SearchBarCallback() {
            @Override
            public void onBackClick() {
                // Back first tries to restore the previous results; only when restoreLastSearch
                // returns false does the host Activity finish, so the context must be an Activity.
                if (!restoreLastSearch()) {
                    ((Activity) context).finish();
                }
            }

            @Override
            public void onClear() {
                // Promotion and Brand re-run the search with empty text; the result view's search
                // then only cancels a running request and returns. Other types go back to the
                // history panel.
                if (SearchType.Promotion.equals(searchType) || SearchType.Brand.equals(searchType)) {
                    searchKeyWords("");
                } else {
                    showPage(PageName.SEARCH_PANNEL);
                }
            }

            @Override
            public void onInputChanged(String text) {
                // Emptying the field returns to the panel, except for Promotion and Brand, which
                // have no panel.
                if (TextUtils.isEmpty(text)
                        && !(SearchType.Promotion.equals(searchType) || SearchType.Brand.equals(searchType))) {
                    showPage(PageName.SEARCH_PANNEL);
                }
            }

            @Override
            public void onSuggestRequest(String text) {
                // Only Product keeps the auto-match list; other types hide it and empty its
                // adapter.
                if (!SearchType.Product.equals(searchType)) {
                    setAutoMatchListVisibility(View.GONE);
                }
            }

            @Override
            public void onSearch(String keyWords) {
                searchKeyWords(keyWords);
            }
        });
    }

    private void setPannelListener() {
        SearchPannel.OnKeyWordSelectListener keyWordSelectListener = new SearchPannel.OnKeyWordSelectListener() {
            @Override
            public void onKeyWordSelected(String keyWords) {
                // Empty chips are dropped here instead of reaching searchKeyWords, which would
                // show the input tip.
                if (TextUtils.isEmpty(keyWords))
                    return;
                searchKeyWords(keyWords);
            }
        };
        searchPannel.setOnKeyWordSelectListener(keyWordSelectListener);
    }

    private void setAutoMatchListVisibility(int visibility) {
        autoMatchListView.setVisibility(visibility);
        // Hiding also empties the adapter, so old suggestions are gone when the list is shown
        // again.
        if (visibility != View.VISIBLE) {
            clearAutoMatchAdapter();
        }
    }

    private void clearAutoMatchAdapter() {
        Adapter adapter = autoMatchListView.getAdapter();
        if (adapter != null) {
            AutoMatchAdapter autoMatchAdapter = (AutoMatchAdapter) adapter;
            autoMatchAdapter.setData("", new ArrayList<String>());
            autoMatchAdapter.notifyDataSetChanged();
        }
    }

    private void setResultListener() {
        SearchResultView.OnResultListener resultListener = new SearchResultView.OnResultListener() {

            @Override
            public void onResultReady() {
                // SearchResultView fires this on every successful response, null or empty
                // included, so the results page shows before any rows exist.
                showPage(PageName.SEARCH_RESULT_VIEW);
            }
        };
        searchResultView.setOnResultListener(resultListener);
    }

    private void setAutoMatchItemListener() {
        autoMatchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                searchKeyWords((String) view.getTag());
            }

        });
    }

    /**
     * The search bar is shown for every page. SEARCH_MODE only focuses it and opens the keyboard,
     * leaving panel and result visibility unchanged.
     */
    public void showPage(PageName page) {
        this.currentPage = page;
        searchBar.setVisibility(View.VISIBLE);
        switch (currentPage) {
            case SEARCH_PANNEL:
                searchPannel.show();
                searchResultView.setVisibility(View.GONE);
                break;
            case SEARCH_RESULT_VIEW:
                searchPannel.hide();
                searchResultView.setVisibility(View.VISIBLE);
                break;
            case SEARCH_MODE:
                searchBar.focusAndShowKeyboard();
                break;
        }
    }

    @Override
    public void onItemClick(int index, ViewGroup parent, View view) {
        // The tab is highlighted before the same-type check, so tapping the current tab only
        // re-selects it. Index 2, for example, passes User's label to getTypeByName.
        categoryScrollBar.setSelectedIndex(index);
        SearchType type = SearchType.getTypeByName(getContext(), categoryTabs.get(index));
        if (searchType != null && searchType.equals(type)) {
            return;
        }
        searchType = type;
        updateSearchType();

        String keyWords = searchBar.getCurrentEditText();
        // After a switch, the current text is searched under the new type only if it has
        // non-whitespace content; blank text leaves just the type changed.
        if (!(TextUtils.isEmpty(keyWords) || TextUtils.isEmpty(keyWords.trim()))) {
            searchKeyWords(keyWords);
        }
    }

    private SearchType searchType = SearchType.Product;

    private void updateSearchType() {
        RequestManager.cancelRequestByTag(AUTO_MATCH_REQUEST_TAG);

        // Promotion and Brand have no panel and keep the current tab selection; other types select
        // the tab at getPosition().
        if (SearchType.Promotion.equals(searchType) || SearchType.Brand.equals(searchType)) {
            searchPannel.setVisibility(View.GONE);
        } else {
            categoryScrollBar.setSelectedIndex(searchType.getPosition());
            searchPannel.setVisibility(View.VISIBLE);
        }
        searchPannel.setCurrentSearchType(searchType);
        searchBar.setSearchType(searchType);
        searchResultView.setSearchType(searchType);
    }

    public void searchWithType(SearchType type, String keyWords) {
        // Does nothing when the type argument is null or when the current type is already
        // Promotion or Brand.
        if (type == null || SearchType.Promotion.equals(searchType) || SearchType.Brand.equals(searchType))
            return;
        searchType = type;
        updateSearchType();
        // With keywords it searches at once and jumps to results, hiding the tab bar for Product;
        // without them it opens the keyboard.
        if (!TextUtils.isEmpty(keyWords)) {
            searchKeyWords(keyWords);
            if (SearchType.Product.equals(searchType)) {
                categoryScrollBar.setVisibility(View.GONE);
            }
            showPage(PageName.SEARCH_RESULT_VIEW);
        } else {
            showPage(PageName.SEARCH_MODE);
        }
    }

    /**
     * Every search path ends here, with the auto-match list hidden first. Outside Promotion and
     * Brand, whitespace-only text shows a tip toast and stops; otherwise the bar shows the text,
     * the result view starts the request and the keyboard closes.
     */
    private void searchKeyWords(String keyWords) {
        setAutoMatchListVisibility(View.GONE);
        if (!(SearchType.Promotion.equals(searchType) || SearchType.Brand.equals(searchType))
                && TextUtils.isEmpty(keyWords.trim())) {
            ToastUtils.show(R.string.tipInputSearchKeyWords);
            return;
        }
        searchBar.setSearchKeyWords(keyWords);
        searchResultView.search(keyWords);
        UIUtil.hideSoftInput(context, searchBar.getSearchEditText());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        searchBar.hideKeyboardIfOutside(ev);
        return super.dispatchTouchEvent(ev);
    }

    private final String AUTO_MATCH_REQUEST_TAG = "AUTO_MATCH_REQUEST_TAG";

    public boolean closeInputMethod() {
        if (UIUtil.isInputMethodEnabled(getContext(), getContext().getPackageName())) {
            searchBar.hideKeyboard();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Restores the last started search when SearchResultView holds a type and keywords and either
     * results aren't the current page or the auto-match list covers them. Example: back from the
     * panel after searching "shoe" under Shop resets the type to Shop, refills the bar and shows
     * the existing results without a new request.
     */
    public boolean restoreLastSearch() {
        String searchKeyWords = searchResultView.getSearchKeyWords();
        SearchType lastType = searchResultView.getLastSearchType();
        boolean resultVisible = PageName.SEARCH_RESULT_VIEW.equals(currentPage);
        if (lastType != null && !TextUtils.isEmpty(searchKeyWords)
                && (!resultVisible || resultVisible && autoMatchListView.getVisibility() == View.VISIBLE)) {

            setAutoMatchListVisibility(View.GONE);
            searchType = lastType;
            updateSearchType();
            searchBar.setSearchKeyWords(searchKeyWords);
            searchBar.hideKeyboard();
            categoryScrollBar.setSelectedIndex(searchType.getPosition());
            searchPannel.setVisibility(View.VISIBLE);
            showPage(PageName.SEARCH_RESULT_VIEW);

            return true;
        } else {
            return false;
        }
    }
}
