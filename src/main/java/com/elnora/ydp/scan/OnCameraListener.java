package com.elnora.ydp.scan;

/**
 * 页面内嵌扫码相机的显示与隐藏
 */
public interface OnCameraListener {

    /**
     * @param marginTop 相机区域的上边距（px）
     * @param type      扫码类型，0 为摄像头扫码
     * @param manual    是否支持手动输入
     */
    void showCamera(int marginTop, int type, boolean manual);

    void hideCamera();
}
