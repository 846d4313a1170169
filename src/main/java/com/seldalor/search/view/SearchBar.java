/*
 * A search header made of a back icon, an edit box, a clear icon, a search button and a horizontal
 * strip of keyword chips that takes the edit box's place while shown. Searches from the keyboard
 * action, the button, an EventBus SearchKeywordEvent or a chip deletion all go through
 * performSearch to the SearchBarCallback. The chips are CompoundWordItemView children of
 * compoundWordLayout, each tagged with its word, and refreshSearchText joins those tags into the
 * edit box so the text follows the chips. lastTextChangeTime, skipNextTextChange and fromEventBus
 * carry state between the text watcher, setSearchKeyWords and the chip and event handlers.
 */
package com.seldalor.search.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltanor.common.tools.UIUtil;
import com.seltanor.fentu.R;
import com.seldalor.activity.SearchKeywordEvent;
import com.seldalor.search.enums.SearchType;

import de.greenrobot.event.EventBus;

public class SearchBar extends RelativeLayout {
    private Context context;
    private ImageView backIcon;
    private EditText searchEditText;
    private ImageView clearIcon;
    private Button searchButton;
    private SearchBarCallback callback;
    private LinearLayout editPack;
    private HorizontalScrollView compoundWordScroll;
    private LinearLayout compoundWordLayout;

    private long lastTextChangeTime; // 最后一次文字变化时间

    private boolean skipNextTextChange; // 下一次文字变化是否需要跳过

    private boolean fromEventBus = false; // 触发事件来源

    public SearchBar(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        inflate(context, R.layout.layout_search_bar, this);
        bindViews();
        bindListeners();
        updateClearIcon();
    }

    private void bindViews() {
        this.backIcon = (ImageView) findViewById(R.id.backIcon);
        this.searchEditText = (EditText) findViewById(R.id.etSearch);
        this.clearIcon = (ImageView) findViewById(R.id.ivDelete);
        this.searchButton = (Button) findViewById(R.id.btnSearch);
        this.editPack = (LinearLayout) findViewById(R.id.editPack);
        this.compoundWordScroll = (HorizontalScrollView) findViewById(R.id.compoundWordHs);
        this.compoundWordScroll.setSmoothScrollingEnabled(true);
        this.compoundWordLayout = (LinearLayout) findViewById(R.id.compoundWordLl);
    }

    private void bindListeners() {
        // An empty listener makes the bar clickable, so taps on its blank area stop here instead
        // of reaching views below.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        backIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onBackClick();
                }
            }
        });
        searchEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Regaining focus reports the current text both as input and as a suggestion
                // request, so the owner can show suggestions again without new typing.
                if (hasFocus) {
                    showKeyboard();
                    if (callback != null) {
                        callback.onInputChanged(searchEditText.getText().toString());
                        callback.onSuggestRequest(searchEditText.getText().toString());
                    }
                } else {
                    // Losing focus hides the cursor and shows the clear icon only when there is
                    // text.
                    updateClearIcon();
                }
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Searches on the keyboard's search action or a key event with code 84, and
                // consumes the event. Other actions return false so default handling applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == 84)) {
                    performSearch();
                    return true;
                }
                return false;
            }
        });

        searchEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                searchEditText.setCursorVisible(true);
                // Returning false lets the edit text still handle the touch for cursor and
                // selection.
                return false;
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (callback != null) {
                    callback.onInputChanged(s.toString());
                }
                if (s.length() > 0) {
                    showKeyboard();
                }
                // Suggestions are throttled: a change more than 100ms after the previous one
                // requests them, and a faster one only does so when the text became empty. For
                // example, typing 'a' after a pause and then 'b' 50ms later requests for 'a' but
                // not for 'ab'. A change made by setSearchKeyWords is skipped entirely.
                if (!skipNextTextChange) {
                    if (System.currentTimeMillis() - lastTextChangeTime > 100) {
                        if (callback != null) {
                            callback.onSuggestRequest(s.toString());
                        }
                    } else {
                        if (TextUtils.isEmpty(s.toString())) {
                            callback.onSuggestRequest(s.toString());
                        }
                    }
                }

                lastTextChangeTime = System.currentTimeMillis();
                skipNextTextChange = false;

            }
        });

        clearIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText("");
                // Clearing also drops every chip and hides the strip, then refocuses for new
                // typing.
                resetCompoundWords();
                if (callback != null) {
                    callback.onClear();
                }
                focusAndShowKeyboard();
            }
        });

        searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performSearch();
            }
        });

        compoundWordLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the strip switches back to the edit box, filled with the chips' joined
                // text and ready for editing.
                setCompoundWordsVisiable(false);
                refreshSearchText();
                focusAndShowKeyboard();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached, matching the unregister below, so events reach only an
        // attached bar.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 处理EventBus事件
     *
     * @param event
     */
    public void onEventMainThread(SearchKeywordEvent event) {
        // Tells a following setSearchKeyWords to keep the chips, which already include this
        // keyword.
        fromEventBus = true;
        addCompoundWord(event.getKeyword());
        performSearch();
    }

    private String defaultKeyword;
    private String productHint;
    private SearchType searchType = SearchType.Product; // 搜索类型

    /**
     * 执行搜索操作
     */
    private void performSearch() {
        // Does nothing without a callback. An empty box falls back to defaultKeyword only for
        // product searches when both productHint and defaultKeyword are set; otherwise the empty
        // text is passed on.
        if (callback != null) {
            if (SearchType.Product.equals(searchType)) {
            }
            String keyword = searchEditText.getText().toString();
            if (TextUtils.isEmpty(keyword)) {
                if (SearchType.Product.equals(searchType) && !TextUtils.isEmpty(productHint)
                        && !TextUtils.isEmpty(defaultKeyword)) {
                    keyword = defaultKeyword;
                }
            }
            callback.onSearch(keyword);
            // When the box had focus, clearing it fires the focus listener, which hides the cursor
            // and updates the clear icon.
            searchEditText.clearFocus();
            searchEditText.setCursorVisible(false);
        }
    }

    public void hideKeyboard() {
        UIUtil.hideSoftInput(context, searchEditText);
        searchEditText.clearFocus();
        updateClearIcon();
    }

    public void showKeyboard() {
        searchEditText.setCursorVisible(true);
        // Shows the clear icon whatever the text, unlike updateClearIcon.
        clearIcon.setVisibility(View.VISIBLE);
        UIUtil.showSoftInput(getContext(), searchEditText);
    }

    /**
     * 隐藏光标，并根据输入内容显示或隐藏Clear Icon
     */
    public void updateClearIcon() {
        searchEditText.setCursorVisible(false);
        if (TextUtils.isEmpty(searchEditText.getText().toString())) {
            clearIcon.setVisibility(View.GONE);
        } else {
            clearIcon.setVisibility(View.VISIBLE);
        }
    }

    public String getCurrentEditText() {
        return searchEditText.getText().toString();
    }

    /**
     * 设置关键字
     *
     * @param keyword
     */
    public void setSearchKeyWords(String keyword) {
        // skipNextTextChange keeps the setText below from requesting suggestions; the watcher then
        // clears the flag and records the time.
        lastTextChangeTime = -1;
        skipNextTextChange = true;
        searchEditText.setText(keyword);
        // An empty keyword only sets the text; the chips and cursor are left as they are.
        if (!TextUtils.isEmpty(keyword)) {
            searchEditText.setCursorVisible(false);
            UIUtil.hideSoftInput(getContext(), searchEditText);
            if (SearchType.Product.equals(searchType) || SearchType.Promotion.equals(searchType)
                    ||
                    SearchType.Brand.equals(searchType)) {
                // Unless the search came from a chip or an event, the chips are rebuilt as a
                // single chip for this keyword; the flag is cleared either way. Other search types
                // show no chips.
                if (!fromEventBus) {
                    resetCompoundWords();
                    addCompoundWord(keyword);
                }
                setCompoundWordsVisiable(true);
                fromEventBus = false;
            } else {
                resetCompoundWords();
            }
        }
    }

    public void setSearchType(SearchType type) {
        if (type == null) {
            return;
        }
        this.searchType = type;
        // Product searches show productHint when it is set; other searches show the prefix plus
        // the type's name.
        String hint = "搜索" + type.getTypeName(context);
        setHint(SearchType.Product.equals(this.searchType) && !TextUtils.isEmpty(productHint)
                ? productHint
                : hint);
    }

    public void setHint(String hint) {
        this.searchEditText.setHint(hint);
    }

    public void focusAndShowKeyboard() {
        searchEditText.requestFocus();
        // Puts the cursor at the end and requests the keyboard after 300ms.
        searchEditText.setSelection(searchEditText.length());
        UIUtil.showSoftInputDelay(getContext(), searchEditText, 300);
    }

    public EditText getSearchEditText() {
        return searchEditText;
    }

    public void hideKeyboardIfOutside(MotionEvent event) {
        // Touches on the clear icon count as inside, so tapping it does not close the keyboard.
        if (!UIUtil.isInMyView(event, searchEditText) && !UIUtil.isInMyView(event, clearIcon)) {
            hideKeyboard();
        }
    }

    public void addCompoundWord(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // The tag carries the word for refreshSearchText. The chip is inserted before the last
        // child, which after resetCompoundWords is the 50dp spacer, so the spacer stays at the
        // end.
        final CompoundWordItemView item = new CompoundWordItemView(getContext());
        item.setTag(text);
        item.setWord(text);
        item.setOnDeleteListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                compoundWordLayout.removeView(item);
                refreshSearchText();
                // A count of 1 means only the spacer is left, so the strip closes and editing
                // resumes. Otherwise the remaining words are searched again with fromEventBus set,
                // so the chips are kept.
                if (compoundWordLayout.getChildCount() == 1) {
                    setCompoundWordsVisiable(false);
                    focusAndShowKeyboard();
                } else {
                    fromEventBus = true;
                    performSearch();
                }
            }
        });
        compoundWordLayout.addView(item, compoundWordLayout.getChildCount() - 1);
        scrollCompoundWordsToEnd();
        refreshSearchText();
    }

    private void scrollCompoundWordsToEnd() {
        // Delayed 500ms so the new chip has been measured; scrolls only when the chips are wider
        // than the visible strip.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                int w = compoundWordLayout.getMeasuredWidth();
                if (w > compoundWordScroll.getMeasuredWidth()) {
                    compoundWordScroll.smoothScrollTo(w, 0);
                }
            }
        }, 500);
    }

    /**
     * Leaves a single untagged 50dp spacer, which refreshSearchText skips because its tag is null.
     */
    public void resetCompoundWords() {
        compoundWordLayout.removeAllViews();
        View view = new View(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                UIUtil.dip2px(getContext(), 50.0), LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        compoundWordLayout.addView(view);
        setCompoundWordsVisiable(false);
    }

    private void refreshSearchText() {
        String keyword = "";
        int len = compoundWordLayout.getChildCount();
        for (int i = 0; i < len; i++) {
            View itemView = compoundWordLayout.getChildAt(i);
            String word = (String) itemView.getTag();
            if (!TextUtils.isEmpty(word)) {
                // Words are joined by single spaces, e.g. chips 'red' and 'shoes' give 'red
                // shoes'; with no chips the box becomes empty. The setText runs the text watcher
                // just as typing does.
                keyword += (TextUtils.isEmpty(keyword) ? "" : " ") + word;
            }
        }
        searchEditText.setText(keyword);
    }

    public void setCompoundWordsVisiable(boolean visibily) {
        compoundWordScroll.setVisibility(visibily ? VISIBLE : GONE);
        // INVISIBLE rather than GONE keeps the edit box's space in the layout while the strip is
        // shown.
        editPack.setVisibility(visibily ? INVISIBLE : VISIBLE);
    }


    public void setOnSearchCallback(SearchBarCallback callback) {
        this.callback = callback;
    }

    public interface SearchBarCallback {
        void onInputChanged(String text);

        void onSuggestRequest(String text);

        void onSearch(String keyword);

        void onClear();

        void onBackClick();
    }
}
