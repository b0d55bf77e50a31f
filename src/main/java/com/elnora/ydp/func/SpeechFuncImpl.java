/*
 * Keeps one SpeechRecognizer in a singleton and drives it through posts to the main thread, so
 * start and stop run in the order they were called. The recognizer is created on the first start
 * with the application context and then reused. Results come back through the RecognitionListener
 * callbacks. Only onResults and onError act: onResults posts the best match, and onError only
 * logs.
 */
package com.elnora.ydp.func;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.soldevel.logger.log.CommonLogger;
import com.elnora.ydp.MyApplication;
import com.elnora.ydp.bean.SpeechEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 语音转文字（系统 SpeechRecognizer）：startNui 开始识别，每段识别结果以 SpeechEvent 发出，stopNui 停止。
 * 可在任意线程调用，识别器在主线程创建和使用。
 */
public class SpeechFuncImpl implements RecognitionListener {

    private static final String TAG = "SpeechFuncImpl";
    /**
     * Guarded by the synchronized getInstance.
     */
    private static SpeechFuncImpl sInstance;

    /**
     * Each use of the recognizer goes through this handler, which keeps it on the main thread as
     * SpeechRecognizer requires.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private SpeechRecognizer mRecognizer;

    public static synchronized SpeechFuncImpl getInstance() {
        if (sInstance == null) {
            sInstance = new SpeechFuncImpl();
        }
        return sInstance;
    }

    public void startNui() {
        mMainHandler.post(() -> {
            if (mRecognizer == null) {
                // Created with the application context, so it is not tied to any activity.
                mRecognizer = SpeechRecognizer.createSpeechRecognizer(MyApplication.getContext());
                mRecognizer.setRecognitionListener(this);
            }
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            // Free-form model for open dictation rather than short search phrases.
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            mRecognizer.startListening(intent);
        });
    }

    public void stopNui() {
        mMainHandler.post(() -> {
            if (mRecognizer != null) {
                // Before the first start there is no recognizer and stop does nothing.
                mRecognizer.stopListening();
            }
        });
    }

    @Override
    public void onResults(Bundle results) {
        // Candidates are ordered by confidence, so index 0 is the best one; a null or empty list
        // posts nothing.
        ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (texts != null && !texts.isEmpty()) {
            EventBus.getDefault().post(new SpeechEvent(texts.get(0)));
        }
    }

    @Override
    public void onError(int error) {
        // A failed session posts no event, so subscribers get nothing for it.
        CommonLogger.d(TAG, "onError: " + error);
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }
}
