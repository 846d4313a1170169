/*
 * Keeps one process-wide registry of business requests under non-empty string keys, so callers can
 * record a request, ask whether a key or a given request is present, and drop entries by key, by
 * request or all at once. Key lookups go straight to the map, while request lookups walk every
 * entry and compare with equals.
 */
package com.seltanor.common.http.group;

import android.text.TextUtils;

import com.seltanor.common.http.request.IBusinessRequest;

import java.util.HashMap;
import java.util.Map;

public class GroupInRequest {
    public static final String TAG = "GroupInRequest";
    
    /**
     * Set once inside the class lock in getInstance; volatile lets other threads see the finished
     * object as soon as the reference is non-null.
     */
    public static volatile GroupInRequest mInstance;
    public Map<String, IBusinessRequest> mRequestMap = new HashMap<String, IBusinessRequest>();
    
    public static GroupInRequest getInstance(){
        if(mInstance == null){
            synchronized (GroupInRequest.class) {
                if(mInstance == null){
                    mInstance = new GroupInRequest();
                }
            }
        }
        return mInstance;
    }
    
    public void addRequest(String key, IBusinessRequest request){
        // Empty or null keys and null requests are silently ignored; a repeated key replaces the
        // request stored before it.
        if(!TextUtils.isEmpty(key) && request != null){
            mRequestMap.put(key, request);
        }
    }
    
    public void clear(){
        mRequestMap.clear();
    }
    
    /**
     * 检查是否存在某个key的请求
     * @param key
     * @return
     */
    public boolean hasRequest(String key){
        if(TextUtils.isEmpty(key)){
            return false;
        }else{
            if(mRequestMap.containsKey(key)){
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * 检查是否存在指定的请求
     * @param getRequest
     * @return
     */
    public boolean hasRequestByRequest(IBusinessRequest getRequest){
        if(getRequest == null){
            return false;
        }else{
            for(String key : mRequestMap.keySet()){
                IBusinessRequest saveRequest = mRequestMap.get(key);
                // The stored request is the receiver of equals, and addRequest never stores null,
                // so entries added through it cannot fail here.
                if(saveRequest.equals(getRequest)){
                    return true;
                }
            }
        }
        return false;
    }
    
    public void remove(String key){
        if(!TextUtils.isEmpty(key)){
            mRequestMap.remove(key);
        }
    }
    
    public void removeByRequest(IBusinessRequest getRequest){
        
        if(getRequest == null){
            return;
        }
        
        for(String key : mRequestMap.keySet()){
            IBusinessRequest saveRequest = mRequestMap.get(key);
            if(saveRequest.equals(getRequest)){
                // Returning right after the removal ends the key-set loop at once, so only the
                // first matching entry goes even if the request sits under several keys.
                mRequestMap.remove(key);
                return;
            }
        }
    }
    
}
