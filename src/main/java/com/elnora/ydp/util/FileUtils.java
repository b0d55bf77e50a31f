/*
 * Helpers for file names and files: reading the extension from a path, testing for gif, building
 * File objects, and stripping a data-URI prefix from Base64 text. createFile builds the name,
 * makes sure the public Downloads directory exists, adds a numbered suffix until the name is free,
 * and returns null on any failure.
 */
package com.elnora.ydp.util;

import android.os.Environment;
import android.text.TextUtils;

import com.just.agentwebX5.LogUtils;

import java.io.File;

/**
 * @desc : 文件工具类
 */
public class FileUtils {

    /**
     * 判断一个文件是否为gif图片
     * 
     * @param fileStr 文件路径
     */
    public static boolean isGif(String fileStr) {
        // equalsIgnoreCase accepts null, so a null or empty path gives false instead of throwing.
        return "gif".equalsIgnoreCase(parseFormat(fileStr));
    }

    public static String parseFormat(String fileStr) {
        if (TextUtils.isEmpty(fileStr)) {
            return fileStr;
        }
        // With no dot, lastIndexOf returns -1 and substring(0) keeps the whole string, so "photo"
        // yields "photo" and "a.b.GIF" yields "GIF".
        return fileStr.substring(fileStr.lastIndexOf(".") + 1);
    }

    /**
     * 根据路径 和 文件名获取文件
     */
    public static File getFile(String dirPath, String name) {
        return new File(dirPath, name);
    }

    /**
     * 在下载目录创建文件，重名时追加数字后缀
     */
    public static File createFile(String fileName, String extension) {
        try {
            // 1. 确定文件名和扩展名
            String finalFileName = generateFileName(fileName, "." + extension);

            // 2. 获取下载目录
            File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

            // 如果目录不存在，创建它
            if (!downloadDir.exists()) {
                // The result of mkdirs is not checked; if the directory is still missing,
                // createNewFile below throws and the method returns null.
                downloadDir.mkdirs();
            }

            // 3. 检查文件是否已存在，如果存在则添加数字后缀
            File targetFile = new File(downloadDir, finalFileName);
            int suffix = 1;
            // Each retry puts the next number on the plain name: "report.pdf" becomes
            // "report (1).pdf", then "report (2).pdf".
            String plainFileName = finalFileName;
            while (targetFile.exists()) {
                // The split uses the last dot, so "a.tar.gz" becomes "a.tar (1).gz".
                String nameWithoutExt = plainFileName.contains(".") ? plainFileName.substring(0, plainFileName.lastIndexOf('.')) : plainFileName;
                String ext = plainFileName.contains(".") ? plainFileName.substring(plainFileName.lastIndexOf('.')) : "";
                finalFileName = nameWithoutExt + " (" + suffix + ")" + ext;
                targetFile = new File(downloadDir, finalFileName);
                suffix++;
            }

            // 创建文件
            boolean isFileCreated = targetFile.createNewFile();

            // createNewFile returns false if the file appeared after the exists check; that case
            // falls through to return null.
            if (isFileCreated) {
                LogUtils.i("createFile","path: "+targetFile.getAbsolutePath());
                return targetFile;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String cleanBase64Data(String source) {
        // Only the text after the first "base64," is kept, so "data:image/png;base64,AAA" yields
        // "AAA". Input without the marker comes back unchanged, and source must not be null.
        if (source.contains("base64,")) {
            // 7 is the length of "base64,".
            return source.substring(source.indexOf("base64,") + 7);
        }
        return source;
    }

    private String getFileExtension(String mimeType, String originalFileName) {
        // 首先尝试从原始文件名获取扩展名
        if (originalFileName != null && originalFileName.contains(".")) {
            return originalFileName.substring(originalFileName.lastIndexOf("."));
        }

        // 否则尝试从MIME类型获取扩展名
        if (mimeType == null) {
            return "";
        }

        switch (mimeType.toLowerCase()) {
            case "image/jpeg":
                return ".jpg";
            case "image/png":
                return ".png";
            case "image/jpg":
                return ".jpg";
            case "image/gif":
                return ".gif";
            case "application/pdf":
                return ".pdf";
            case "application/msword":
                return ".doc";
            case "application/vnd.openxmlformats-officedocument.wordprocessingml.document":
                return ".docx";
            case "application/vnd.ms-excel":
                return ".xls";
            case "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet":
                return ".xlsx";
            case "text/plain":
                return ".txt";
            case "application/zip":
                return ".zip";
            case "application/vnd.rar":
                return ".rar";
            case "audio/mpeg":
                return ".mp3";
            case "video/mp4":
                return ".mp4";
            default:
                return ".dat";
        }
    }

    private static String generateFileName(String originalFileName, String extension) {
        // 文件名加上扩展名
        return originalFileName + extension;
    }


}
