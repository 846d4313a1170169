/*
 * Downloads one URL over a single HTTP GET into a ".tmp" file in the download directory, then
 * renames it to the final name once the byte count reaches the total. Callers use startDownload
 * rather than start. It fires onCreateDownload, then prepares on the caller's thread: it rejects a
 * URL that SimpleDownloadManager holds in state 1, replaces the stored row and recreates an empty
 * temp file. Only then does it start the thread. run streams the body in 1 KB chunks and writes
 * progress to DownloadFileDao after each one. The volatile flag is shared with cancelDownload.
 * State values set here are 0 on cancel, 1 once connected, 2 on completion and 3 on failure.
 */
package com.seltanor.common.download.simple;

import android.content.Context;
import android.text.TextUtils;

import com.seltanor.common.download.error.DownloadErrorCode;
import com.seltanor.common.download.error.DownloadErrorDes;
import com.seltanor.common.log.DebugLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * 单线程下载实现
 *
 */
public class DownloadImp extends Thread implements IDownload {

    public static final String TAG = "DownloadImp";

    /**
     * Holds the Content-Length header value, -1 when the header is absent, and is replaced by the
     * byte count when the stream ends.
     */
    public long mContentLength;//文件总长度
    public Context mContext;
    public boolean finish = false;//是否下载完毕
    public DownloadFile mDownFile = null;
    public File saveFile;
    public String mFinalName;
    /**
     * Written by cancelDownload from another thread and read before each chunk, so it is volatile.
     */
    public volatile boolean flag = false;
    /**
     * Set only when the same URL is already downloading; it stops startDownload from starting the
     * thread.
     */
    private boolean mRejected = false;
    public ISimpleDownloadListener mDownloadListener;

    public DownloadImp(Context context, DownloadFile downfile, ISimpleDownloadListener downloadListener) {
        mContext = context;
        mDownloadListener = downloadListener;
        mDownFile = downfile;
    }

    private void handleStartDownload() {
        try {

            DownloadFile file = SimpleDownloadManager.getInstance(mContext).getDownloadFile(mDownFile.getDownUrl());
            // 状态 1 表示正在下载
            if ((file != null) && (file.getState() == 1)) {
                if (mDownloadListener != null) {
                    mDownloadListener.onDownloadFailed(0, DownloadErrorCode.ERROR_DOWNLOADING, DownloadErrorDes.ERROR_DOWNLOADING);
                }
                mRejected = true;
                return;
            }

            //取得保存文件名
            String fileName = mDownFile.getName();

            saveFile = new File(DownloadFileUtil.getFileDownloadDir(mContext) + "/" + fileName + ".tmp");
            mFinalName = DownloadFileUtil.getFileDownloadDir(mContext) + "/" + fileName;
            // Deleting before saving leaves exactly one fresh row for this URL, replacing any
            // record from an earlier attempt.
            DownloadFileDao.getInstance(mContext).delete(mDownFile.getDownUrl());
            DownloadFileDao.getInstance(mContext).save(mDownFile);

            DebugLog.d(TAG, "saveFile = " + saveFile);
            //判断文件的父目录是否存在
            if (!saveFile.getParentFile().exists())
                saveFile.getParentFile().mkdirs();

            //如果存在就删除
            if (saveFile.exists())
                saveFile.delete();

            //创建文件
            saveFile.createNewFile();
        } catch (Exception e) {
            // Preparation failures are only printed; mRejected stays false, so the thread still
            // starts.
            e.printStackTrace();
        }
    }

    @Override
    public void cancelDownload() {
        // The loop sees the cleared flag before its next read, so it stops after the current chunk
        // without any failure callback.
        this.setFlag(false);
        mDownFile.setState(0);
    }

    /**
     * 获取下载文件
     */
    public DownloadFile getDownloadFile() {
        return mDownFile;
    }

    /**
     * 获取Header Fields
     */
    public long getHeaderFieldLong(URLConnection conn, String name, long Default) {
        // A missing header gives Long.parseLong(null), which throws NumberFormatException, so
        // "Content-Length: 2048" yields 2048 while no header yields Default.
        try {
            return Long.parseLong(conn.getHeaderField(name));
        } catch (NumberFormatException e) {
            return Default;
        }
    }

    public File getSaveFile() {
        return saveFile;
    }

    /**
     * 是否已经下载完毕
     */
    public boolean isFinish() {
        return finish;
    }

    /**
     * 开启下载线程
     */
    @Override
    public void run() {
        //设置开始下载标志
        flag = true;
        // Registering before connecting lets a later startDownload for the same URL find this
        // record once its state becomes 1.
        SimpleDownloadManager.getInstance(mContext).addDownloadFile(mDownFile.getDownUrl(), mDownFile);
        if (mDownloadListener != null) {
            this.mDownloadListener.onStart(0);
        }

        HttpURLConnection conn = null;
        InputStream inStream = null;//输入流
        RandomAccessFile threadFile = null;//随机访问文件类
        try {
            //设置请求
            URL url = new URL(mDownFile.getDownUrl());
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5 * 1000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty(
                    "Accept",
                    "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, "
                            + "application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, "
                            + "application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-"
                            + "powerpoint, application/msword, */*");
            conn.setRequestProperty("Accept-Language", "zh-CN");
            conn.setRequestProperty("Referer", mDownFile.getDownUrl());
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty(
                    "User-Agent",
                    "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; "
                            + "Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; "
                            + ".NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.connect();

            // Only 200 counts as success; any other code, including 206, sets state 3 and reports
            // ERROR_NETWORK before anything is written.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                //连接成功
                mDownFile.setState(1);
                inStream = conn.getInputStream();
                //获取文件总长度
                mContentLength = getHeaderFieldLong(conn, "Content-Length", -1);
                mDownFile.setTotalLength(mContentLength);
            } else {
                mDownFile.setState(3);
                if (mDownloadListener != null) {
                    mDownloadListener.onDownloadFailed(0, DownloadErrorCode.ERROR_NETWORK, DownloadErrorDes.ERROR_NET_WORK);
                }
                return;
            }

            byte[] buffer = new byte[1024];
            int offset = 0;
            //创建随机访问文件对象
            threadFile = new RandomAccessFile(saveFile, "rwd");
            //跳转
            threadFile.seek(mDownFile.getDownLength());
            long time = 0;
            // With an unknown total (< 0), the loop runs once more after read returns -1. For
            // example, after 3000 bytes the total becomes 3000, a zero-length write follows, and
            // the completion branch fires. With a known total, an early end just exits the loop:
            // state stays 1 and no callback fires.
            while (flag && ((offset = inStream.read(buffer, 0, 1024)) != -1 || mDownFile.getTotalLength() < 0)) {
                if (offset == -1) {
                    // 未提供文件长度时，以流结束作为下载完成
                    mContentLength = mDownFile.getDownLength();
                    mDownFile.setTotalLength(mContentLength);
                    offset = 0;
                } else if (offset == 0) {
                    // A zero-byte read skips both the write and the database update.
                    continue;
                }
                //将读取的数据写入文件

                threadFile.write(buffer, 0, offset);
                mDownFile.setDownLength(mDownFile.getDownLength() + offset);

                // time starts at 0, so the first chunk always reports. The percentage for 512000
                // of 1024000 bytes is 50, and it is 0 when the total is not positive.
                if (mDownloadListener != null && System.currentTimeMillis() - time > 1000) {
                    time = System.currentTimeMillis();
                    this.mDownloadListener.onProgress(0, mDownFile.getTotalLength(), mDownFile.getDownLength(), mDownFile.getTotalLength() > 0 ? (int) (mDownFile.getDownLength() * 100.0 / mDownFile.getTotalLength()) : 0);
                }
                // The row is rewritten after every chunk of at most 1024 bytes.
                DownloadFileDao.getInstance(mContext).update(mDownFile);

                // Completion needs exact equality between the downloaded and total lengths.
                if (mDownFile.getDownLength() == mDownFile.getTotalLength()) {
                    mDownFile.setState(2);
                    // If mFinalName was never set, the temp file stays and no completion callback
                    // fires, yet finish still becomes true.
                    if (!TextUtils.isEmpty(mFinalName)) {
                        File fileTo = new File(mFinalName);
                        if (fileTo.exists()) {
                            fileTo.delete();
                        }
                        if (saveFile.renameTo(fileTo)) {
                            if (mDownloadListener != null) {
                                mDownloadListener.onDownloadComplete(0);
                            }
                        } else {
                            if (mDownloadListener != null) {
                                mDownloadListener.onDownloadFailed(0, DownloadErrorCode.ERROR_RENAME, DownloadErrorDes.ERROR_RENAME);
                            }
                        }
                    }

                    finish = true;
                    // Clearing flag ends the loop, which matters on the unknown-length path where
                    // the loop condition alone would stay true.
                    flag = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception here, including file errors, is reported as a network failure, and
            // downLength is set to -1.
            mDownFile.setDownLength(-1);
            mDownFile.setState(3);

            if (mDownloadListener != null) {
                mDownloadListener.onDownloadFailed(0, DownloadErrorCode.ERROR_NETWORK, DownloadErrorDes.ERROR_NET_WORK);
            }
        } finally {
            //关闭流
            try {
                if (threadFile != null)
                    threadFile.close();
                if (inStream != null)
                    inStream.close();
            } catch (IOException e) {
                // A close failure sets state 3 and sends another failure callback, even after
                // onDownloadComplete has fired.
                mDownFile.setState(3);
                if (mDownloadListener != null) {
                    mDownloadListener.onDownloadFailed(0, DownloadErrorCode.ERROR_NETWORK, DownloadErrorDes.ERROR_NET_WORK);
                }
            }
        }

    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    @Override
    public void startDownload() {
        if (mDownloadListener != null) {
            mDownloadListener.onCreateDownload(this);
        }
        // File and database preparation runs on the caller's thread before the download thread
        // starts. A second call would start the same Thread again, which throws
        // IllegalThreadStateException.
        handleStartDownload();
        if (!mRejected) {
            this.start();
        }
    }
}
