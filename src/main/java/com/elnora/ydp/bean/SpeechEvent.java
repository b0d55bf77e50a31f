/*
 * Carries the best recognition text of one result from SpeechFuncImpl to EventBus subscribers.
 */
package com.elnora.ydp.bean;

/**
 * 语音转写的结果（EventBus）
 */
public class SpeechEvent {

    public String data;

    public SpeechEvent(String data) {
        this.data = data;
    }
}
