/*
 * Produces an encrypted fingerprint of an installed app's signing certificate. getPackageSignature
 * fetches the first signature's bytes, md5Hex turns them into a lowercase hex MD5 digest, and
 * cipherForPackage encrypts that hex string with AesCrypto, using the first 16 characters of a
 * key. getPackageName reports the calling app's own package name.
 */
package com.geetest.onepassv2.http;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.geetest.onelogin.crypto.aes.AesCrypto;

import java.security.MessageDigest;

public class PackageUtils {

    // 十六进制字母表
    public static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * 获取当前应用包名
     *
     * @param context 上下文
     * @return 当前应用包名
     */
    public static String getPackageName(Context context) {
        // Stays null only if the package manager cannot find the app's own package; the exception
        // is printed, not thrown.
        String packName = null;
        PackageManager packageManager = context.getPackageManager();
        try {
            packName = packageManager.getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packName;
    }


    /**
     * 获取指定包的签名信息
     *
     * @param context 上下文
     * @return 包签名byte
     */
    public static byte[] getPackageSignature(Context context, String packName) {
        // A null or empty name returns null without a query, and a package that is not found also
        // returns null.
        if (packName == null || packName.length() == 0) return null;
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(packName, PackageManager.GET_SIGNATURES);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (packageInfo.packageName.equals(packName)) {
            // Only signatures[0] is used, so for an app with several signers just the first one is
            // hashed.
            return packageInfo.signatures[0].toByteArray();
        } else {
            return null;
        }
    }


    /**
     * 获取摘要
     *
     * @param bs 字节数组
     */
    public static String md5Hex(byte[] bs) {
        try {
            // 摘要算法：MD5
            final MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // 摘要计算，获取摘要数组
            final byte[] digest = messageDigest.digest(bs);
            // 将摘要数组的每一个字节，转化为2个16进制字符，进行拼接
            final char[] hex = new char[digest.length * 2];
            // Masking stops sign extension. Byte 0xA3 is -93, and -93 & 0xF0 is 0xA0; shifting
            // that gives 10, which is 'a', while -93 & 0xF gives '3', so the pair is "a3". A
            // 16-byte MD5 gives 32 characters, and a null input makes digest throw, which returns
            // "".
            for (int i = 0; i < digest.length; i++) {
                byte b = digest[i];
                hex[2 * i] = HEX_DIGITS[(b & 0xF0) >> 4];
                hex[2 * i + 1] = HEX_DIGITS[b & 0xF];
            }
            return new String(hex);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * 通过包名获取包签名MD5摘要的密文
     *
     * @param context 上下文
     * @return 包签名MD5摘要的密文
     */
    public static String cipherForPackage(Context context, String packName, String key) {
        String packCipher = "";
        try {
            // A missing signature reaches encryption as the "" that md5Hex returns for null input.
            String packSign = md5Hex(getPackageSignature(context, packName));
            // A key shorter than 16 characters makes substring throw, so "" is returned; a longer
            // key keeps only its first 16 characters.
            key = key.substring(0, 16);
            packCipher = AesCrypto.encrypt(packSign, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packCipher;
    }
}
