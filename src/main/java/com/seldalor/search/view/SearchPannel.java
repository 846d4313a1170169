/*
 * Lists saved search history for the current search type as tappable chips and forwards a tapped
 * chip's keyword to an OnKeyWordSelectListener. History is read from and cleared in
 * SearchHistoryManager under the type's display name, so each type keeps its own list.
 * setCurrentSearchType must run before show or the clear button is used, because both read
 * searchType.
 */
package com.seldalor.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.seltanor.fentu.R;
import com.seldalor.activity.SearchHistoryManager;
import com.seldalor.entity.HotWordsEntity;
import com.seldalor.search.entity.HotSearchMallEntity;
import com.seldalor.search.entity.HotSearchUserEntity;
import com.seldalor.search.enums.SearchType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchPannel extends FrameLayout {
    private ScrollView scrollView;
    private FlowLayout searchHistoryLayout;
    private LinearLayout recentContainer;

    private SearchType searchType;
    private OnKeyWordSelectListener keyWordListener;
    private Map<SearchType, Object> typeCache = new HashMap<SearchType, Object>();

    private Context context;

    public SearchPannel(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SearchPannel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        inflate(context, R.layout.layout_search_pannel, this);
        scrollView = (ScrollView) findViewById(R.id.sv_container);

        recentContainer = ((LinearLayout) findViewById(R.id.llRecentContainer));
        searchHistoryLayout = ((FlowLayout) findViewById(R.id.flSearchHistory));
        findViewById(R.id.clearSearchHistory).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears only the current type's history and hides the section; it stays hidden
                // until a refresh finds history again.
                SearchHistoryManager
                        .clearHistory(context, searchType.getTypeName(getContext()));
                recentContainer.setVisibility(GONE);
            }
        });
    }

    /**
     * Called on each type change; refreshes at once so the chips match the new type.
     */
    public void setCurrentSearchType(SearchType currentType) {
        searchType = currentType;
        onSearchTypeReset();
        onHistoryReset();
        refreshHistory();
    }

    /**
     * History is re-read on each show, so keywords saved by searches made since the last show
     * appear.
     */
    public void show() {
        setVisibility(VISIBLE);
        refreshHistory();
    }

    public void hide() {
        setVisibility(GONE);
    }

    private void onSearchTypeReset() {
    }

    private Class<?> getClassBySearchType() {
        if (SearchType.Shop.equals(searchType)) {
            return HotSearchMallEntity.class;
        } else if (SearchType.User.equals(searchType)) {
            return HotSearchUserEntity.class;
        } else {
            return HotWordsEntity.class;
        }
    }

    private void onHistoryReset() {
    }

    /**
     * A null or empty list hides the whole recent section. Otherwise chips are rebuilt from
     * scratch, so repeated refreshes don't stack duplicates; each chip's tag holds its keyword,
     * which the click handler passes on.
     */
    private void refreshHistory() {
        List<String> historyList = SearchHistoryManager
                .getHistory(context, searchType
                        .getTypeName(getContext()));
        if (historyList == null || historyList.isEmpty()) {
            recentContainer.setVisibility(GONE);
        } else {
            recentContainer.setVisibility(VISIBLE);
            searchHistoryLayout.removeAllViews();
            for (int i = 0; i < historyList.size(); i++) {
                OvalTextView hotTextView = new OvalTextView(context);
                hotTextView.setHotWords(historyList.get(i));
                hotTextView.setTag(historyList.get(i));
                searchHistoryLayout.addView(hotTextView, i);
                hotTextView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps made before a listener is set are ignored.
                        if (keyWordListener != null) {
                            keyWordListener.onKeyWordSelected((String) v.getTag());
                        }
                    }
                });
            }
        }
    }

    public interface OnKeyWordSelectListener {
        void onKeyWordSelected(String keyWords);
    }

    /**
     * Only one listener is kept; a later call replaces it.
     */
    public void setOnKeyWordSelectListener(OnKeyWordSelectListener listener) {
        this.keyWordListener = listener;
    }
}
