/*
 * Sent to the page as JSON whose files key holds the list. An item the page passes back is read by
 * Jackson into SelectedFile through its no-argument constructor.
 */
package com.elnora.ydp.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * 选中的文件，以 Gson 发给页面；页面把其中一项原样传回（Jackson 读取 SelectedFile）
 */
public class SelectFilesData {

    private final List<SelectedFile> files;

    public SelectFilesData(List<SelectedFile> files) {
        this.files = files;
    }

    /**
     * Properties that SelectedFile does not have are ignored, so extra fields from the page do not
     * break reading an item.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class SelectedFile {
        /**
         * 文件的 uri（file:// 或 content://）
         */
        private String filePath;
        private String fileName;
        private long fileSize;

        /**
         * Jackson needs this no-argument constructor to create an item.
         */
        public SelectedFile() {
        }

        public SelectedFile(String filePath, String fileName, long fileSize) {
            this.filePath = filePath;
            this.fileName = fileName;
            this.fileSize = fileSize;
        }

        public String getFilePath() {
            return filePath;
        }

        public String getFileName() {
            return fileName;
        }

        /**
         * 字节数，未知时为 -1
         */
        public long getFileSize() {
            return fileSize;
        }
    }
}
