/*
 * Records one voice clip of up to two minutes and returns its file to the caller. A single button
 * toggles recording. The first tap checks the microphone permission, then starts the
 * MediaRecorderOperation and a one-second Timer whose ticks run on the UI thread to advance the
 * counter and the on-screen clock. The next tap stops and asks whether to keep the clip, while the
 * save and cancel buttons end the session directly. A kept clip is returned through setResult
 * under the extra "file" and a discarded one is removed through deleteCurrentAudio; isRecording,
 * time and timer are shared by all these paths.
 */
package com.welvivik.motorcade.modules.subscribe;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.PermissionChecker;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.welvivik.foundation.base.BaseActivity;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.modules.subscribe.logic.MediaRecorderOperation;
import com.welvivik.motorcade.widget.CustomDialog;

import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

public class RecordActivity extends BaseActivity {
    private static final int REQUESTCODE = 1001;
    private TextView tv_timer;
    private ImageButton btn_startrecord;
    private MediaRecorderOperation instance;
    private Timer timer;
    private SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss");
    /**
     * Counts the whole seconds of the current recording. The UI thread increments, reads and
     * resets it.
     */
    private int time;
    private boolean isRecording;//标记是否正在录音

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        initView();
    }

    private void initView() {
        tv_timer = (TextView) findViewById(R.id.tv_timer);
        btn_startrecord = (ImageButton) findViewById(R.id.btn_startrecord);
        // Every later recorder call in this screen goes through this one reference, obtained once
        // here.
        instance = MediaRecorderOperation.getInstance();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops ticks that would otherwise keep updating views after the
        // activity is gone; a recording still running is stopped and discarded, as cancel does.
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        if (isRecording) {
            instance.deleteCurrentAudio();
        }
    }

    /**
     * Click handler taking a View. When RECORD_AUDIO is not granted it only shows the dialog, so
     * after enabling the permission in system settings the user must tap again to record.
     */
    public void startRecord(View view) {
        //6.0权限检查
        if (PermissionChecker.checkSelfPermission(this.getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            new CustomDialog(RecordActivity.this, "录音权限未开启,如需正常使用录音,请前往设置开启权限!", "需要", "取消").setOnDiaLogListener(new CustomDialog.OnDialogListener() {
                @Override
                public void dialogPositiveListener() {
                    //进入设置系统应用权限界面
                    Intent i = new Intent();
                    i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // A package URI naming this app makes the settings screen open on this app's
                    // own details page.
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    i.setData(uri);
                    startActivity(i);
                }

                @Override
                public void dialogNegativeListener() {
                    // Refusing the permission closes the screen, since no recording can be made
                    // without it.
                    finish();
                }
            }).showDialog();
        } else {
            startRecord();
        }
    }

    /**
     * Toggles on isRecording alone: when idle it starts a session, otherwise it stops the running
     * one.
     */
    private void startRecord() {
        if (!isRecording) {
            // A fresh Timer is made for each session because a cancelled java.util.Timer cannot
            // schedule tasks again.
            timer = new Timer();
            instance.prepareAudio(getContext());
            isRecording = true;
            btn_startrecord.setImageResource(R.drawable.img_stoprecord);
            // The first tick fires one second after start and then every second, so time counts
            // whole seconds recorded.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Ticks run on the Timer's own thread; posting them to the UI thread lets them
                    // touch the views and keeps every read and write of time on one thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            time++;
                            // Splits seconds into hours, minutes and seconds, with a leading zero
                            // for any part under 10; e.g. time 75 gives hour 0, min 1, second 15,
                            // shown as 00:01:15.
                            int hour = time / (60 * 60);
                            int min = (time - hour * 60 * 60) / 60;
                            int second = time - hour * 60 * 60 - min * 60;
                            tv_timer.setText(String.format("%s:%s:%s", hour >= 10 ? "" + hour : "0" + hour, min >= 10 ? "" + min : "0" + min, second >= 10 ? "" + second : "0" + second));
                            if (time == 2 * 60) {//录音时长达到2min,提醒用户进行保存
                                // At 120 seconds the session is torn down before the dialog
                                // appears, and the recorder is released, so the file is finished
                                // whichever button is chosen.
                                isRecording = false;
                                tv_timer.setText("00:00:00");
                                time = 0;
                                timer.cancel();
                                btn_startrecord.setImageResource(R.drawable.img_startrecord);
                                instance.release();
                                new CustomDialog(getContext(), "录音时间太长，是否保存该录音", "保存", "取消").setOnDiaLogListener(new CustomDialog.OnDialogListener() {
                                    @Override
                                    public void dialogPositiveListener() {
                                        Intent intent = new Intent();
                                        intent.putExtra("file", instance.getRecordFile());
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    }

                                    @Override
                                    public void dialogNegativeListener() {
                                        instance.deleteCurrentAudio();
                                        finish();
                                    }
                                }).showDialog();
                            }
                        }
                    });
                }
            }, 1000, 1000);
        } else {
            // Stopping resets the clock display and halts the timer before the keep-or-discard
            // decision.
            isRecording = false;
            tv_timer.setText("00:00:00");
            timer.cancel();
            btn_startrecord.setImageResource(R.drawable.img_startrecord);
            // A stop before the first tick (time 0) counts as too short, and the partial clip is
            // deleted at once with no dialog.
            if (time < 1) {
                time = 0;
                instance.deleteCurrentAudio();
                Toast.makeText(getActivity(), "录音时间太短", Toast.LENGTH_SHORT).show();
            } else {
                new CustomDialog(getContext(), "是否保存录音", "保存", "取消").setOnDiaLogListener(new CustomDialog.OnDialogListener() {
                    @Override
                    public void dialogPositiveListener() {
                        // Release runs before getRecordFile is read, the same order as in the
                        // two-minute and save paths.
                        instance.release();
                        Intent intent = new Intent();
                        intent.putExtra("file", instance.getRecordFile());
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void dialogNegativeListener() {
                        instance.deleteCurrentAudio();
                        finish();
                    }
                }).showDialog();
            }
        }

    }

    /**
     * Ends the session and returns the clip without a confirm dialog. Its short-clip limit is two
     * ticks, stricter than the stop button's one, so a one-second clip is dropped here.
     */
    public void save(View view) {
        if (isRecording) {
            isRecording = false;
            tv_timer.setText("00:00:00");
            timer.cancel();
            btn_startrecord.setImageResource(R.drawable.img_startrecord);
            if (time < 2) {
                time = 0;
                instance.deleteCurrentAudio();
                Toast.makeText(getActivity(), "录音时间太短", Toast.LENGTH_SHORT).show();
            } else {
                instance.release();
                Intent intent = new Intent();
                intent.putExtra("file", instance.getRecordFile());
                setResult(RESULT_OK, intent);
                finish();
            }
        } else {
            Toast.makeText(this, "录音未开始", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Discards any clip in progress and closes the screen whether or not recording had started.
     */
    public void cancel(View view) {
        if (isRecording) {
            timer.cancel();
            instance.deleteCurrentAudio();
        }
        finish();
    }
}
