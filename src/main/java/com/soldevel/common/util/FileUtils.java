/*
 * Reads file sizes and guesses MIME types from the suffix that CommonUtils extracts.
 */
package com.soldevel.common.util;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * 文件工具
 */
public class FileUtils {

    private FileUtils() {
    }

    /**
     * 文件字节数，文件不存在时为 0
     */
    public static long getFileLength(File file) {
        // A null file also gives 0.
        return file != null && file.exists() ? file.length() : 0;
    }

    /**
     * 按后缀取 MIME 类型，未知后缀得到通配类型
     */
    public static String getMIMEType(File file) {
        String suffix = CommonUtils.getFileSuffixNameNoDot(file.getName());
        String type = suffix == null ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix.toLowerCase(Locale.ROOT));
        return type == null ? "*/*" : type;
    }
}
