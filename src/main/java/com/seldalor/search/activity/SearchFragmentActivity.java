/*
 * Activity wrapping SearchFragment. start packs the search key and type into an Intent, and
 * onCreate copies the extras into a map for the fragment. Back presses go to the fragment first,
 * and a LogoutEvent closes the screen. EventBus registration in onCreate is paired with
 * unregistration in onDestroy.
 */
package com.seldalor.search.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.seltanor.common.log.DebugLog;
import com.seltanor.fentu.R;
import com.seldalor.activity.LogoutEvent;
import com.seldalor.base.activity.BaseFragmentActivity;
import com.seldalor.search.SearchFragment;
import com.seldalor.search.enums.SearchType;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class SearchFragmentActivity extends BaseFragmentActivity {
    private SearchFragment searchFragment;

    public SearchFragmentActivity() {
    }

    public static void start(Context context, String searchKey, SearchType searchType) {
        Intent intent = new Intent(context, SearchFragmentActivity.class);

        intent.putExtra("search_key", searchKey);
        // The SearchType enum travels as a Serializable extra and is read back with
        // getSerializableExtra.
        intent.putExtra("search_type", searchType);
        // NEW_TASK lets callers start this activity from a non-Activity Context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.activity_search_fragment);
        EventBus.getDefault().register(this);
        Map<String, Object> params;
        Intent intent;
        // The fragment is looked up by tag after setContentView, so a fragment tagged
        // searchFragment must already be attached. setParams below calls it without a null check.
        searchFragment = (SearchFragment) getSupportFragmentManager().findFragmentByTag("searchFragment");
        params = new HashMap<>();
        intent = getIntent();
        params.put("search_type", intent.getSerializableExtra("search_type"));
        params.put("search_key", intent.getStringExtra("search_key"));
        params.put("promotion_bonus_id", intent.getStringExtra("promotion_bonus_id"));
        params.put("promotion_activity_id", intent.getStringExtra("promotion_activity_id"));
        params.put("search_place_holder", intent.getStringExtra("search_place_holder"));
        searchFragment.setParams(params);
    }

    @Override
    public void onBackPressed() {
        // Only when the fragment does not consume the press does the default handling run.
        if (searchFragment.isBackConsumed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus calls this on the main thread because of its method name; finishing here closes the
     * search screen after logout.
     */
    public void onEventMainThread(LogoutEvent event) {
        DebugLog.d("SearchFragmentAct", "onEventMainThread | loginout");
        finish();
    }
}
