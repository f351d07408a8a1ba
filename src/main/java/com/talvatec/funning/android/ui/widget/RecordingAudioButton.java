/*
 * Turns a text view into a hold-to-talk button. Pressing it creates a timestamped AMR file, opens
 * a centered dialog with a mic animation, and starts a MediaRecorder and a countdown timer.
 * Dragging the finger above the button's top edge switches the dialog to a cancel hint, and
 * lifting there deletes the file. Lifting inside finishes the take: clips under one second are
 * dropped after a short warning, and longer ones are stopped, measured with a MediaPlayer and
 * reported to the listener. The recorder, dialog, file, start time and timer are shared fields
 * that initDialogAndStartRecord sets on each press.
 */
package com.talvatec.funning.android.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvatec.funning.android.R;
import com.talvatec.funning.android.utils.HLog;
import com.talvatec.funning.android.utils.HiFileUtils;
import com.talvatec.funning.android.utils.UITools;

import java.io.File;
import java.util.Objects;

/**
 * 录音控件
 */
public class RecordingAudioButton extends androidx.appcompat.widget.AppCompatTextView implements DialogInterface.OnDismissListener {
    protected ImageView micImage;
    protected TextView recordingHint;

    /**
     * Created lazily in startRecording and reused across presses; when it expires it finishes a
     * take that was held past the maximum length.
     */
    private MyCountDownTimer timer;

    private Context mContext;
    //录制的语音文件
    private File mVoiceFile = null;
    //录音完毕时的回调
    private RecordingAudioButton.OnRecordingAudioListener finishedListener = null;

    //最短录制时间
    private int MIN_INTERVAL_TIME = 1000;
    //未点发送时最大录音时长
    private int MAX_INTERVAL_TIME = 60 * 1000;

    /**
     * Suffix used by getAudioFile for each new recording.
     */
    static final String EXTENSION = ".amr";

    private MediaRecorder mRecorder = null;
    private RecordingAudioButton.ObtainDecibelThread mThread = null;
    private Handler volumeHandler = null;  //显示分贝
    /**
     * Latest touch Y relative to the button; a negative value means the finger is above the
     * button's top edge, which is the cancel gesture.
     */
    private float y = 0; //Y轴
    private Dialog recordDialog = null;
    private AnimationDrawable anim = null;
    private View view = null;
    /**
     * Wall-clock start of the current take in milliseconds, used by the minimum-length,
     * maximum-length and 20-second checks.
     */
    private Long startTime = 0L;

    /**
     * Volume frames indexed by handler message code; the decibel thread sends only codes 0 to 7.
     */
    private int[] res = new int[]{
            R.drawable.ic_volume_0,
            R.drawable.ic_volume_1,
            R.drawable.ic_volume_2,
            R.drawable.ic_volume_3,
            R.drawable.ic_volume_4,
            R.drawable.ic_volume_5,
            R.drawable.ic_volume_6,
            R.drawable.ic_volume_7,
            R.drawable.ic_volume_8};

    public RecordingAudioButton(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public RecordingAudioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public RecordingAudioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    /**
     * Registered on each recording dialog, so any dismissal releases the recorder and cancels the
     * timer.
     */
    private DialogInterface.OnDismissListener onDismiss = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            stopRecording();
        }
    };

    //初始化背景、文字和分贝显示
    private void init() {
        setBackgroundResource(R.drawable.selector_chat_recording_audio);
        setText(R.string.recording_one);

        // Built without an explicit looper, so it runs on the thread that calls init, normally the
        // UI thread. This lets worker-thread messages update the dialog views. Code -100 ends a
        // too-short take, -1 is ignored, and any other code indexes res.
        volumeHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == -100) { //录音时间过短时，停止录音并关闭对话框
                    stopRecording();
                    if (recordDialog != null) {
                        recordDialog.dismiss();
                    }
                    return false;
                } else if (msg.what != -1) {
                    micImage.setImageResource(res[msg.what]);
                    return true;
                }
                return false;
            }
        });
    }


    private boolean isFirstRun = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();

        HLog.INSTANCE.i("录制语音   " + action + "       " + y);

        // Stored before the switch so the UP branch can tell a cancel gesture from a normal
        // release.
        this.y = event.getY();

        // The dialog views exist only after an ACTION_DOWN has inflated them, hence the null
        // checks.
        if (y < 0 && recordingHint != null && micImage != null) {
            recordingHint.setText(UITools.INSTANCE.getString(R.string.release_to_cancel));
            micImage.setImageResource(R.drawable.ic_volume_cancel);
            HLog.INSTANCE.i("录制语音   " + action + "  222222222222222     ");
            isFirstRun = false;
        } else if (recordingHint != null && micImage != null) {

            // isFirstRun is cleared while the finger is above the edge, so moving back inside
            // restarts the animation once rather than on every move event.
            if (!isFirstRun) {
                micImage.setImageResource(R.drawable.anim_recording_audio);
                anim = (AnimationDrawable) micImage.getDrawable();
                anim.start();
                micImage.setVisibility(VISIBLE);

                isFirstRun = true;
            }

            recordingHint.setText(UITools.INSTANCE.getString(R.string.move_up_to_cancel));
            HLog.INSTANCE.i("录制语音   " + action + "  333333333333333333     ");
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN: //手指按下
                setText(R.string.release_send);
                initDialogAndStartRecord();
                HLog.INSTANCE.i("录制语音   " + action + "  444444444444444444     ");
                break;

            case MotionEvent.ACTION_UP://手指离开
            case MotionEvent.ACTION_CANCEL:
                setText(R.string.press_recording);
                //超过最大录音时长时不在这里处理，由倒计时结束时完成录音
                if (y < 0f) {
                    cancelRecord();
                } else if (System.currentTimeMillis() - startTime <= MAX_INTERVAL_TIME) {
                    // A release after the maximum length falls through both branches; the timer,
                    // which runs one second longer, finishes that take instead.
                    finishRecord();
                }
                HLog.INSTANCE.i("录制语音   " + action + "  55555555555555555555     ");
                break;

        }

        return true;
    }


    //初始化dialog，并开始录音
    private void initDialogAndStartRecord() {
        // The file name is the current time in milliseconds, so each press writes a new file.
        mVoiceFile = new File(getAudioFile());
        startTime = System.currentTimeMillis();
        recordDialog = new Dialog(mContext, R.style.Dialog_Recording_Audio);
        view = View.inflate(mContext, R.layout.dialog_recording_audio, null);

        micImage = (ImageView) view.findViewById(R.id.mic_image);
        recordingHint = (TextView) view.findViewById(R.id.recording_hint);
        micImage.setImageResource(R.drawable.anim_recording_audio);
        anim = (AnimationDrawable) micImage.getDrawable();
        anim.start();
        micImage.setVisibility(VISIBLE);
        recordingHint.setVisibility(VISIBLE);
        recordingHint.setText(UITools.INSTANCE.getString(R.string.move_up_to_cancel));


        recordDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        recordDialog.setOnDismissListener(onDismiss);
        // getWindow can return null, in which case requireNonNull throws before recording starts.
        Objects.requireNonNull(recordDialog.getWindow()).getAttributes().gravity = Gravity.CENTER;

        // startRecording catches its own failures, so the dialog still shows when the recorder
        // cannot start.
        startRecording();
        recordDialog.show();
    }

    //完成记录(判断录音最短时间)
    private void finishRecord() {
        // Example: a release 700 ms after the press gives 700 < 1000. The warning is shown and the
        // file is deleted, and the -100 message stops the recorder and closes the dialog 500 ms
        // later.
        if (System.currentTimeMillis() - startTime < MIN_INTERVAL_TIME) { //录音时间过短

            volumeHandler.sendEmptyMessageDelayed(-100, 500);
            micImage.setImageResource(R.drawable.ic_volume_wraning);
            recordingHint.setText(UITools.INSTANCE.getString(R.string.The_recording_time_is_too_short));
            anim.stop();
            mVoiceFile.delete();
            return;
        }

        // The recorder is stopped first so the player reads the completed file.
        stopRecording();
        recordDialog.dismiss();

        // The duration is read back from the file in milliseconds. If the file cannot be opened,
        // the method returns without a callback and the file is kept.
        MediaPlayer player = new MediaPlayer();
        int duration;
        try {
            player.setDataSource(mVoiceFile.getPath());
            player.prepare();
            duration = player.getDuration();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            player.release();
        }

        if (timer != null) {
            timer.cancel();
        }
        // Whole seconds by integer division: a 2750 ms clip is reported as 2.
        if (finishedListener != null)
            finishedListener.onRecordingFinish(mVoiceFile.getPath(), duration / 1000);
    }

    //取消录音
    private void cancelRecord() {
        // stopRecording and the null checks here cope with a dialog or file that was never
        // created.
        stopRecording();
        if (recordDialog != null)
            recordDialog.dismiss();
        if (mVoiceFile != null)
            mVoiceFile.delete();
    }

    private void startRecording() {
        // Starting the same timer again resets its countdown to the full 61 seconds for each take.
        if (timer == null)
            timer = new MyCountDownTimer();
        timer.start();
        try {
            // Any recorder left from an earlier take is released before a new one is built.
            if (mRecorder != null) {
                mRecorder.release();
            }
            mRecorder = new MediaRecorder();
            // 8 kHz mono AMR narrowband, written to the file chosen in initDialogAndStartRecord.
            mRecorder.setAudioSamplingRate(8000);
            mRecorder.setAudioChannels(1);
            mRecorder.setAudioEncodingBitRate(64);
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mVoiceFile.getPath());
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            mRecorder.release();
            mRecorder = null;
            com.luck.picture.lib.tools.ToastUtils.s(mContext, "录制失败，请检查录音权限是否开启或稍后再试");
        }
    }

    private void stopRecording() {
        if (timer != null) {
            timer.cancel();
        }
        if (mThread != null) {
            mThread.exit();
            mThread = null;
        }
        if (mRecorder != null) {
            try {
                // stop throws a RuntimeException when no valid audio was captured, as with a very
                // short take; the catch still releases the recorder.
                mRecorder.stop();
                mRecorder.reset(); // You can reuse the object by going back to setAudioSource() step
                mRecorder.release(); // Now the object cannot be reused
                // The field is nulled before the finally block dismisses the dialog. Dismissal
                // calls stopRecording again through onDismiss, and that nested call then finds no
                // recorder to stop.
                mRecorder = null;
            } catch (RuntimeException e) {
                e.printStackTrace();
                mRecorder.release();
                mRecorder = null;
            } finally {
                if (recordDialog != null && recordDialog.isShowing()) {
                    recordDialog.dismiss();
                }
            }

        }
    }

    /**
     * A countdown of MAX_INTERVAL_TIME plus one second. Only onFinish does work: it finishes the
     * take on the thread that started the timer.
     */
    public class MyCountDownTimer extends CountDownTimer {
        //总时长为最大录音时长再加1s，每秒计一次
        public MyCountDownTimer() {
            super(MAX_INTERVAL_TIME + 1000, 1000);
        }

        @Override
        public void onFinish() {
            finishRecord();
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

    /**
     * Samples the recorder's peak amplitude, posts a volume level to volumeHandler, and finishes
     * the take once 20 seconds have passed.
     */
    private class ObtainDecibelThread extends Thread {

        /**
         * Cleared by exit, which stopRecording calls; sampling happens only while it is set.
         */
        private boolean running = true;

        public void exit() {
            running = false;
        }

        @Override
        public void run() {
            HLog.INSTANCE.d("recordButton检测到的分贝001");
            if (running && mRecorder != null) {
                // The peak amplitude since the last call is divided by 600, then by 5 in the
                // switch. An amplitude of 9000 gives level 15 and message 3, and 21000 or more
                // gives message 7.
                int level = mRecorder.getMaxAmplitude() / 600;
                // getY here is the button's own View position, not the touch field y.
                if (level != 0 && getY() >= 0) {
                    switch (level / 5) {
                        case 0:
                            volumeHandler.sendEmptyMessage(0);
                            break;
                        case 1:
                            volumeHandler.sendEmptyMessage(1);
                            break;
                        case 2:
                            volumeHandler.sendEmptyMessage(2);
                            break;
                        case 3:
                            volumeHandler.sendEmptyMessage(3);
                            break;
                        case 4:
                            volumeHandler.sendEmptyMessage(4);
                            break;
                        case 5:
                            volumeHandler.sendEmptyMessage(5);
                            break;
                        case 6:
                            volumeHandler.sendEmptyMessage(6);
                            break;
                        default:
                            volumeHandler.sendEmptyMessage(7);
                            break;
                    }
                }

                volumeHandler.sendEmptyMessage(-1);

                // Takes longer than 20 seconds are finished from this thread.
                if (System.currentTimeMillis() - startTime > 20000L) {
                    finishRecord();
                }

                try {
                    // 200 ms pause after each sample.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        stopRecording();

    }

    /**
     * Joins the audio cache directory from HiFileUtils with the millisecond timestamp and the .amr
     * suffix.
     */
    private String getAudioFile() {
        return HiFileUtils.INSTANCE.getAudioCachePath() + "/" + System.currentTimeMillis()
                + EXTENSION;
    }


    public void setOnRecordingAudioListener(OnRecordingAudioListener listener) {
        finishedListener = listener;
    }

    public interface OnRecordingAudioListener {
        /**
         * audioPath is the recorded file, and second is its duration truncated to whole seconds.
         */
        void onRecordingFinish(String audioPath, long second);
    }
}
