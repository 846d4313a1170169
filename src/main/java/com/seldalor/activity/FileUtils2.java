/*
 * Static helpers for text files and directories built on java.io. writeFile and writeText create
 * any missing parent folder through createParentDirs, which finds that folder with getParentPath,
 * and readFile returns a file's lines joined with CRLF. getDirSize sums a folder tree recursively,
 * and formatFileSize turns that total into a short B/K/M/G string. deleteDirectory and deleteFile
 * call each other to empty and remove folders. I/O failures while reading or writing surface as
 * RuntimeException.
 */
package com.seldalor.activity;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;

public class FileUtils2 {

    /**
     * 将一段文本写入到本地文件中 覆盖原文件内容 如果文件的父目录不存在，则创建目录
     * @param strFile 目标文件的路径
     * @param content 要写入文件的文本内容
     * @return true：文件写入成功。 否则，文件写入失败
     */
    public static boolean writeFile(final String strFile, final String content) {
        return writeText(strFile, content, false);
    }

    /**
     * 向目标文件中写入文本内容
     * @param strFile 目标文件路径
     * @param content 文本内容
     * @param isContinue 是否在原来文件的基础上继续写
     * @return true：文件写入成功。 否则，文件写入失败
     */
    public static boolean writeText(final String strFile, final String content, final boolean isContinue) {
        // Null or empty content returns false before any file is opened, so an existing file is
        // left as it was.
        boolean result = true;
        if (TextUtils.isEmpty(content)) {
            result = false;
        } else {
            FileWriter fwriter = null;
            try {
                // 如果文件的父目录不存在，则需要先创建父目录
                FileUtils2.createParentDirs(strFile);
                fwriter = new FileWriter(strFile, isContinue);
                fwriter.write(content);
            } catch (IOException ex) {
                result = false;
                // Because this rethrows, false is returned only for empty content; the finally
                // block still closes the writer first.
                throw new RuntimeException("IOException occurred. ", ex);
            } finally {
                StorageUtils.close(fwriter);
            }
        }
        return result;
    }

    /**
     * 读出文件的内容
     */
    public static StringBuilder readFile(final String strFile, String encoding) {
        StringBuilder ret = null;
        File file = new File(strFile);
        ret = new StringBuilder("");
        // Returns null, not an empty builder, when the path is missing or names a directory.
        if (!file.isFile()) {
            return null;
        }
        
        BufferedReader reader = null;
        FileInputStream fis = null;
        try {
            String line = null;
            fis = new FileInputStream(file);
            InputStreamReader isReader = new InputStreamReader(fis, encoding);
            reader = new BufferedReader(isReader);
            while ((line = reader.readLine()) != null) {
                // A separator is added only once the builder holds text, so lines "a" and "b" give
                // "a\r\nb", while leading empty lines add nothing: "" followed by "a" gives "a".
                if (!ret.toString().equals("")) {
                    ret.append("\r\n");
                }
                ret.append(line);
            }
        } catch (IOException e) {
            throw new RuntimeException("IOException", e);
        } finally {
            StorageUtils.close(reader);
            // Closing the BufferedReader also closes the stream beneath it. The stream is closed
            // directly only when the reader was never built, for example when the encoding name is
            // unsupported.
            if (reader == null) {
                StorageUtils.close(fis);
            }
        }
        return ret;
    }

    /**
     * 如果父目录不存在，则创建, 如果父目录已经存在或者创建成功，则返回true，否则返回false
     */
    public static boolean createParentDirs(final String strFilePath) {
        String strDir = getParentPath(strFilePath);
        // A path with no separator, such as "a.txt", has an empty parent and returns false.
        if (TextUtils.isEmpty(strDir)) {
            return false;
        }
        File dir = new File(strDir);
        // An existing directory returns true without calling mkdirs; otherwise the result of
        // mkdirs decides, and it is false when a plain file already occupies that path.
        if (!(dir.exists() && dir.isDirectory())) {
            return dir.mkdirs();
        }
        return true;
    }

    /**
     * Cuts at the last File.separator, so "/data/x/y.txt" gives "/data/x". A path with no
     * separator gives "", and null or empty input is returned unchanged.
     */
    public static String getParentPath(String strFilePath) {
        if (TextUtils.isEmpty(strFilePath)) {
            return strFilePath;
        }
        String strParentPath = "";
        int pos = strFilePath.lastIndexOf(File.separator);
        if (pos == -1) {
            strParentPath = "";
        } else {
            strParentPath = strFilePath.substring(0, pos);
        }
        return strParentPath;
    }

    // 递归 计算目录的大小
    public static long getDirSize(File file) {
        // Requires an existing directory, because listFiles() returns null for a plain file.
        File[] children = file.listFiles();
        long size = 0;
        for (int i = 0; i < children.length; i++) {
            size += children[i].isDirectory() ? getDirSize(children[i]) : children[i].length();
        }
        return size;
    }

    /**
     * 以最简单的形式格式化大小
     */
    public static String formatFileSize(File file) {
        String value = "";
        long size = getDirSize(file);
        // The thresholds are powers of 1024. With the pattern "#.00", a size of 1536 gives "1.50K"
        // and 500 gives "500.00B". A total of 0 returns the empty string.
        if (size > 0) {
            DecimalFormat df = new DecimalFormat("#.00");
            if (size < 1024) {
                value = df.format((double)size) + "B";
            } else if (size < 1048576) {
                value = df.format((double)size / 1024) + "K";
            } else if (size < 1073741824) {
                value = df.format((double)size / 1048576) + "M";
            } else {
                value = df.format((double)size / 1073741824) + "G";
            }
        }
        return value;
    }

    /**
     * 获取文件的大小
     * @param path 文件的路径
     * @return 文件的大小。如果文件存在，则返回文件的大小。否则，返回值-1
     */
    public static long getFileSize(final String path) {
        // -1 covers an empty path, a missing file and a directory.
        if (TextUtils.isEmpty(path)) {
            return -1;
        }
        long fileSize = -1;
        File f = new File(path);
        if (f.exists() && f.isFile()) {
            fileSize = f.length();
        }
        return fileSize;
    }

    /**
     * 删除路径下的所有文件
     */
    public static boolean deleteDirectory(final String strPath) {
        boolean bFlag = false;
        File dirFile = new File(strPath);

        // A missing path or a plain file counts as success, and nothing is deleted.
        if (!dirFile.exists()) {// 如果dir对应的文件不存在，则退出
            bFlag = true;
            return bFlag;
        }

        if (!dirFile.isDirectory()) {// 如果dir对应的不是一个目录，则退出
            bFlag = true;
            return bFlag;
        }

        String[] fileList = dirFile.list();
        File tmpFile = null;
        try {
            // Child paths get exactly one separator. Subdirectories are emptied by the recursive
            // call and then removed by deleteFile, and failed deletes are not reported. The folder
            // itself remains; deleteFile is what removes it.
            for (int i = 0; i < fileList.length; i++) {
                if (strPath.endsWith(File.separator)) {
                    tmpFile = new File(strPath + fileList[i]);
                } else {
                    tmpFile = new File(strPath + File.separator + fileList[i]);
                }
                if (tmpFile.isFile()) {
                    tmpFile.delete();
                }
                if (tmpFile.isDirectory()) {
                    deleteDirectory(strPath + "/" + fileList[i]);// 先删除文件夹里面的文件
                    deleteFile(strPath + "/" + fileList[i]);// 再删除空文件夹
                }
            }
            bFlag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bFlag;
    }

    /**
     * 删除一个文件或整个文件夹
     */
    public static void deleteFile(String path) throws Exception {
        // Works for plain files too: deleteDirectory returns at once for a non-directory, and
        // delete() then removes the path itself.
        deleteDirectory(path);
        File f = new File(path.toString());
        f.delete();
    }

    
}
