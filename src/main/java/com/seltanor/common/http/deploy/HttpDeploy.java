/*
 * Answers a keyed lookup from a CSV file on external storage. getDeployRowContent reads the file
 * as GBK with ',' separators and returns the first row whose first column equals the key.
 * handleDeploy turns that row into a listener callback, a JSON object for success or an error code
 * with optional message for fail, and reports whether it called the listener. readDeployFile only
 * logs every cell.
 */
package com.seltanor.common.http.deploy;

import android.text.TextUtils;
import android.util.Log;

import com.seltanor.common.http.request.OnRequestResultListener;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.SDCardHelper;
import com.seldalor.activity.CsvRowReader;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 读取 sdcard 上的部署 csv 文件
 */
public class HttpDeploy {

    public static final String TAG = "HttpDeploy";

    public static final String DEPLOY_SUCCESS = "success";

    public static final String DEPLOY_FAIL = "fail";

    /**
     * Built once when the object is created, from the external storage directory at that time.
     */
    public String path = SDCardHelper.getExternalStorageDirectory() + "/seltanor/deploy.csv";

    // 返回第一列等于 key 的行
    public String[] getDeployRowContent(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        } else {
            // A missing file, like an empty key, returns null without opening a reader.
            if (new File(path).exists()) {
                CsvRowReader reader = null;
                try {
                    ArrayList<String[]> records = new ArrayList<String[]>();
                    reader = new CsvRowReader(path, ',', Charset.forName("gbk"));
                    String[] tmp = null;
                    while (reader.readRecord()) {
                        records.add(reader.getValues());// 按行读取，并把每一行的数据添加到list集合，
                        tmp = reader.getValues();
                        // Reading stops at the first match, so a later row with the same key is
                        // never used; the finally block still closes the reader on that early
                        // return.
                        if (tmp != null && tmp.length > 0 && key.equals(tmp[0])) {
                            return tmp;
                        }
                    }
                } catch (Exception e) {
                    DebugLog.w(TAG, "", e);
                } finally {
                    if (reader != null) {
                        reader.close();
                    }
                }
            }
        }
        return null;
    }

    /**
     * 处理部署 数据
     * 
     * @param per 关键字
     * @param listener 结果回调
     * @return 是否被处理
     */
    public boolean handleDeploy(String per, OnRequestResultListener listener) {
        String[] columns = getDeployRowContent(per);
        if (columns != null) {
            for (String column : columns) {
                DebugLog.w(TAG, "sdcard deploy | column = " + column);
            }
            // Expected rows: key,success,{"id":1} calls onResult with that object;
            // key,fail,500,timeout calls onError(500, "timeout"), and without a fourth column the
            // message is null. Rows with fewer than three columns, or another second column,
            // return false.
            if (columns != null && columns.length > 2) {
                if (DEPLOY_SUCCESS.equals(columns[1])) {
                    try {
                        // With a null listener nothing is called and false is returned even for a
                        // matching row. In this branch any exception, including one thrown by
                        // onResult, is logged and ends in false.
                        if (listener != null) {
                            JSONObject obj = new JSONObject(columns[2]);
                            listener.onResult(obj);
                            return true;
                        }
                    } catch (Exception e) {
                        DebugLog.w(TAG, "", e);
                    }

                } else if (DEPLOY_FAIL.equals(columns[1])) {
                    try {
                        if (listener != null) {
                            if (columns.length > 3) {
                                // Only NumberFormatException is caught here, so a non-numeric code
                                // gives false, while an exception thrown from onError propagates
                                // to the caller.
                                listener.onError(Integer.valueOf(columns[2]), columns[3]);
                            } else {
                                listener.onError(Integer.valueOf(columns[2]), null);
                            }
                            return true;
                        }
                    } catch (NumberFormatException e) {
                        DebugLog.w(TAG, "", e);
                    }

                }
            }
        }
        return false;
    }

    /**
     * 读取并打印部署文件所有记录
     */
    public void readDeployFile() {
        CsvRowReader reader = null;
        try {
            ArrayList<String[]> records = new ArrayList<String[]>();
            // Unlike getDeployRowContent there is no existence check first; a missing file fails
            // inside the try and is only logged.
            reader = new CsvRowReader(path, ',', Charset.forName("gbk"));

            while (reader.readRecord()) {
                records.add(reader.getValues());// 按行读取，并把每一行的数据添加到list集合，
            }

            for (int i = 0; i < records.size(); i++) {// 循环显示所有记录
                String[] csvlist = records.get(i);
                for (int j = 0; j < csvlist.length; j++)// 对于每行的每个单元格循环
                {
                    // Cells are logged through android.util.Log directly, not through DebugLog.
                    Log.w(TAG, "colomn = " + csvlist[j]);
                }
            }

        } catch (Exception e) {
            DebugLog.w(TAG, "", e);
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
    }
}
