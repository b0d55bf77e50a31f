/*
 * Holds static string helpers; the suffix lookup splits at the last dot.
 */
package com.soldevel.common.util;

/**
 * 通用工具
 */
public class CommonUtils {

    private CommonUtils() {
    }

    /**
     * 文件后缀（不带点），没有后缀时返回 null，例如 "a.jpg" 得到 "jpg"
     */
    public static String getFileSuffixNameNoDot(String fileName) {
        if (fileName == null) {
            return null;
        }
        int dot = fileName.lastIndexOf('.');
        // For example, "archive.tar.gz" gives "gz", "a." and "readme" give null, and ".bashrc"
        // gives "bashrc".
        if (dot < 0 || dot == fileName.length() - 1) {
            return null;
        }
        return fileName.substring(dot + 1);
    }
}
