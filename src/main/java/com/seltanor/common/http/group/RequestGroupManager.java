/*
 * Tracks requests grouped by a caller tag, keying each request inside its group by its toString
 * text, so a whole group can be cancelled in one call. Requests are added under a tag;
 * cancelRequestsByTag calls cancelRequest on each member and forgets the group; removeRequest
 * drops one request from whichever group holds it and deletes that group once it is empty. Both
 * levels of the shared map are ConcurrentHashMap instances.
 */
package com.seltanor.common.http.group;

import android.text.TextUtils;

import com.seltanor.common.http.request.IBaseRequest;
import com.seltanor.common.log.DebugLog;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 以从属关系管理请求。
 */
public class RequestGroupManager {
    public static final String TAG = RequestGroupManager.class.getSimpleName();

    public static volatile RequestGroupManager mInstance;
    public ConcurrentHashMap<String, ConcurrentHashMap<String, IBaseRequest>> mCacheRequestGroup = new ConcurrentHashMap<String, ConcurrentHashMap<String,IBaseRequest>>();

    public static RequestGroupManager getInstance() {
        if (mInstance == null) {
            synchronized (RequestGroupManager.class) {
                if (mInstance == null) {
                    mInstance = new RequestGroupManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 以某个标签添加一个request
     * @param tag
     * @param request
     */
    public void addRequestByTag(String tag, IBaseRequest request) {
        // putIfAbsent settles a race to create the same tag's group: if another thread stored a
        // map first, that map is used, so the request never lands in a map that was discarded.
        ConcurrentHashMap<String, IBaseRequest> requestList = mCacheRequestGroup.get(tag);
        if (requestList == null) {
            requestList = new ConcurrentHashMap<String, IBaseRequest>();
            ConcurrentHashMap<String, IBaseRequest> existing = mCacheRequestGroup.putIfAbsent(tag, requestList);
            if (existing != null) {
                requestList = existing;
            }
        }
        // Two requests whose toString gives the same text share one slot, and the later one
        // replaces the earlier.
        requestList.put(request.toString(), request);
    }

    /**
     * 取消以某个标签存储的所有request请求
     * @param tag
     */
    public void cancelRequestsByTag(String tag) {
        DebugLog.d(TAG, "cancelRequestsByTag | tag = " + tag);
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        ConcurrentHashMap<String, IBaseRequest> group = mCacheRequestGroup.get(tag);
        if (group != null) {
            for (IBaseRequest request : group.values()) {
                request.cancelRequest();
            }
        }
        // The tag is removed after cancelling, so a later removeRequest for these requests finds
        // nothing; removing an absent tag does nothing.
        mCacheRequestGroup.remove(tag);

    }

    /**
     * 清除缓存数据
     */
    public synchronized void clearCache() {
        mCacheRequestGroup.clear();
    }

    /**
     * 将request从缓存区中删除
     * @param request
     */
    public void removeRequest(IBaseRequest request) {
        if (request == null) {
            return;
        }

        boolean bFlag = false;
        for (String tag : mCacheRequestGroup.keySet()) {
            ConcurrentHashMap<String, IBaseRequest> requestList = mCacheRequestGroup.get(tag);
            if (requestList == null) {
                continue;
            }
            for (String key : requestList.keySet()) {
                // Matching uses the toString text, the same key addRequestByTag stored, so equals
                // is never consulted.
                if (request.toString().equals(key)) {
                    requestList.remove(key);
                    if (requestList.isEmpty()) {
                        mCacheRequestGroup.remove(tag);
                    }
                    bFlag = true;
                    // Both breaks stop at the first match, so a request filed under several tags
                    // leaves only the first group the iteration reaches.
                    break;
                }
            }
            if (bFlag) {
                break;
            }
        }
    }

}
