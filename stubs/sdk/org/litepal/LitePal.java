// Stand-in for LitePal: a small object store, one JSON list per entity class in SharedPreferences.
package org.litepal;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows here are one Gson list per class in SharedPreferences, not SQLite tables as in LitePal;
 * each write rewrites the list.
 */
public class LitePal {
    private static final Gson GSON = new Gson();
    private static Context context;

    public static void initialize(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    public static synchronized <T> List<T> findAll(Class<T> modelClass) {
        String json = prefs().getString(modelClass.getName(), null);
        if (json == null) {
            return new ArrayList<>();
        }
        return GSON.fromJson(json, TypeToken.getParameterized(ArrayList.class, modelClass).getType());
    }

    public static synchronized int deleteAll(Class<?> modelClass) {
        int count = findAll(modelClass).size();
        prefs().edit().remove(modelClass.getName()).apply();
        return count;
    }

    public static synchronized void store(Class<?> modelClass, List<?> rows) {
        prefs().edit().putString(modelClass.getName(), GSON.toJson(rows)).apply();
    }

    private static SharedPreferences prefs() {
        return context.getSharedPreferences("litepal_store", Context.MODE_PRIVATE);
    }
}
