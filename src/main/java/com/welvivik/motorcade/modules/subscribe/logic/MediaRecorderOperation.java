/*
 * Keeps one MediaRecorder and one current file in a single lazily created instance. Each
 * prepareAudio first stops the previous recorder, which leaves that earlier file on disk but no
 * longer referenced. getRecordFile returns the latest file until a failed start or
 * deleteCurrentAudio sets it to null.
 */
package com.welvivik.motorcade.modules.subscribe.logic;

import android.content.Context;
import android.media.MediaRecorder;

import com.welvivik.foundation.log.LogUtil;

import java.io.File;
import java.io.IOException;

/**
 * 录音：每次 prepareAudio 录一个新的 .amr 文件（应用缓存目录下 record/），release 停止并保留文件，
 * deleteCurrentAudio 停止并删除文件.
 */
public class MediaRecorderOperation {

    private static final String TAG = "MediaRecorderOperation";

    private static MediaRecorderOperation instance;

    private MediaRecorder mRecorder;
    // 当前录音文件
    private File mRecordFile;

    private MediaRecorderOperation() {
    }

    public static synchronized MediaRecorderOperation getInstance() {
        if (instance == null) {
            instance = new MediaRecorderOperation();
        }
        return instance;
    }

    public void prepareAudio(Context context) {
        release();
        File dir = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(), "record");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        mRecordFile = new File(dir, System.currentTimeMillis() + ".amr");
        try {
            mRecorder = new MediaRecorder();
            // MediaRecorder requires these setters in this order before prepare: source, then
            // format, then encoder, then output file. Reordering them throws
            // IllegalStateException.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mRecordFile.getAbsolutePath());
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException | RuntimeException e) {
            LogUtil.d(TAG, "录音失败:" + e.getMessage());
            // Cleans up a recorder left half-configured by the failure and deletes its file,
            // leaving getRecordFile null.
            deleteCurrentAudio();
        }
    }

    /**
     * 停止录音，文件保留
     */
    public void release() {
        if (mRecorder != null) {
            try {
                // stop throws a RuntimeException when nothing valid was recorded, for example when
                // stopped right after start or never started. It is caught so that release still
                // runs.
                mRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            mRecorder.release();
            // Nulling marks the recorder as gone, so repeated release calls do nothing.
            mRecorder = null;
        }
    }

    /**
     * 停止录音并删除本次文件
     */
    public void deleteCurrentAudio() {
        release();
        if (mRecordFile != null) {
            mRecordFile.delete();
            mRecordFile = null;
        }
    }

    public File getRecordFile() {
        return mRecordFile;
    }
}
