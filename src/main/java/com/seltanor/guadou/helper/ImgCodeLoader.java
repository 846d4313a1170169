/*
 * Downloads an image over HttpURLConnection and shows it in an ImageView. reqImgCode reads the
 * app's cookies on the caller's thread, then posts a task to the application's sub handler that
 * calls toReqImgCode. toReqImgCode opens the connection with those cookies, wraps the response
 * stream with its content length and passes it to decode, which builds a Bitmap and closes the
 * stream. A non-null bitmap is handed back through the view's own post queue, while an IOException
 * is only logged and leaves the view unchanged.
 */
package com.seltanor.guadou.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.log.DebugLog;
import com.seltanor.guadou.FentuApplication;
import com.nostra13.universalimageloader.core.assist.ContentLengthInputStream;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImgCodeLoader {


    public static void reqImgCode(final Context context, final String url, final ImageView view) {

        // Cookies are read here, before posting, and captured as a final string, so the background
        // task works from this snapshot.
        final String cookie = RequestManager.getAllCookies(context);
        Runnable mRunnable = new Runnable() {
            @Override
            public void run() {
                Bitmap res;
                try {
                    res = toReqImgCode(url, cookie);
                    if (res != null) {
                        final Bitmap tmp = res;
                        // view.post puts setImageBitmap on the view's message queue, so the view
                        // is updated on its UI thread rather than on the handler thread that
                        // downloaded the bitmap.
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                view.setImageBitmap(tmp);
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    DebugLog.e("xixitest", "reqImgCode IOException : " + e.getMessage());
                }
            }
        };
        FentuApplication.getInstance().getSubHandler().post(mRunnable);


    }

    /**
     * Copies the stream into folder/filename.jpg in 1024-byte chunks until read returns -1, then
     * closes the input stream; FileOutputStream overwrites any existing file of that name.
     */
    private File savaToFile(InputStream mInputStream, String folder, String filename) throws IOException {

        File file = new File(folder, filename + ".jpg");
        FileOutputStream fos = new FileOutputStream(file);
        byte[] buf = new byte[1024];
        int ch = -1;
        while ((ch = mInputStream.read(buf)) != -1) {
            fos.write(buf, 0, ch);
        }

        try {
            mInputStream.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return file;

    }

    private static Bitmap toReqImgCode( String url, String cookie) throws IOException{


        InputStream is = null;
        HttpURLConnection conn ;
        // The allowed-character set keeps URL structure characters and existing % escapes as they
        // are, so only other characters are percent-encoded; for example, a space becomes %20.
        String encodedUrl = Uri.encode(url, "@#&=*+-_.,:!?()/~'%");
        URL url_t = new URL(encodedUrl);
        conn  = (HttpURLConnection)url_t.openConnection();
        // Connect timeout is 5 * 1000 = 5000 ms; the read timeout below is 10 * 2000 = 20000 ms.
        conn.setConnectTimeout(5 * 1000);
        conn.setReadTimeout(10 * 2000);
        if(!TextUtils.isEmpty(cookie)){
            conn.setRequestProperty("Cookie", cookie);
        }
        try {
            is = conn.getInputStream();
        } catch (IOException e) {
            // When getInputStream fails, for example on an HTTP error status, the error stream is
            // drained and closed before the original exception is rethrown.
            IoUtils.readAndCloseStream(conn.getErrorStream());
            throw e;
        }

        conn.getContentLength();
        if(is == null){
            DebugLog.d("xixitest", "downPhotos xixitest");

            throw new RuntimeException("stream is null");
        }else{
            // The buffer is 8192 * 4 = 32768 bytes, and ContentLengthInputStream carries the
            // Content-Length value, which getContentLength reports as -1 when the header is
            // absent.
            return decode(new ContentLengthInputStream(new BufferedInputStream(is, 8192*4), conn.getContentLength()));
        }

    }

    /**
     * Reads the whole stream into an array sized by longtime, 512 bytes per read. For longtime
     * 1500, the reads return 512, 512 and 476 bytes and fill the array. When longtime is -1, the
     * method returns null without reading.
     */
    private static Bitmap saveToBitmap(InputStream is, long longtime) throws IOException {
        DebugLog.d("xixitest", "saveToBitmap " +longtime);
        Bitmap bitmap = null ;
        if(longtime != -1){
            byte[] data = new byte[(int)longtime];
            int count = 0;
            byte[] tmp = new byte[512];
            int len = 0;
            while((len=is.read(tmp))>0){
                System.arraycopy(tmp, 0, data, count, len);
                count+=len;
            }
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        }

        return bitmap;
    }

    /**
     * Decodes with default options and closes the stream in finally, whether decoding succeeds or
     * throws; decodeStream returns null for data it cannot decode.
     */
    private static Bitmap decode(InputStream imageStream) throws IOException {
        try {
            BitmapFactory.Options decodingOptions = new BitmapFactory.Options();
            return BitmapFactory.decodeStream(imageStream, (Rect)null, decodingOptions);
        } finally {
            IoUtils.closeSilently(imageStream);
        }
    }
}
