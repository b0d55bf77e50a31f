package com.common.mediapicker.bean;

/**
 * 媒体文件: 一条 MediaStore 记录。
 */
public abstract class AbsMediaFile {

    public long id;
    /** 文件在磁盘上的绝对路径(MediaStore 的 _data) */
    public String path;
    /** 字节数 */
    public long size;
    public String mimeType;
    /** 加入媒体库的时间(秒) */
    public long dateAdded;
}
