/*
 * Records microphone audio to a timestamped AAC file in an MPEG-4 container under a recordings
 * folder on external storage, showing a running timer and a sliding wave image while it records.
 * One image toggles between starting and stopping, and the recording flag decides which branch a
 * tap takes. The play control and the bottom bar stay hidden until a recording is stopped; then
 * the file can be previewed or its path passed on. The timer runnable subtracts startUptime, so
 * startUptime must be set before the runnable is posted. Playback keeps one MediaPlayer, which the
 * start, pause and stop methods share through the isPlaying flag.
 */
package garbedor.voice.changer.recorder.effects.editor.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ninexgen.activity.MainActivity;

import garbedor.voice.changer.recorder.effects.editor.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class RecordActivity extends AppCompatActivity {

    /**
     * Tracks whether the preview player is running; the play button's click reads it to choose
     * between pausing and starting.
     */
    public boolean isPlaying;
    public MediaRecorder recorder;
    public TextView recordTimeText;
    public boolean recording = false;
    public long recordStartTime = 0;
    long totalMillis = 0;
    long startUptime;
    /**
     * Offset added to the elapsed uptime on every timer tick.
     */
    long baseMillis;
    long elapsedMillis;
    int minutes, hours, seconds, millisPart;
    Handler handler;
    ImageView waves, lyt_play;
    RelativeLayout lyt_bottomview;
    ImageView lyt_next;
    String filePath;
    String fileName;
    ImageView tv_message;
    private MediaPlayer mPlayer;
    private byte[] buffer;
    /**
     * Runs on the main thread through handler and reposts itself with no delay, so the label
     * refreshes as often as the looper allows until removeCallbacks is called on stop or destroy.
     */
    public Runnable timerRunnable = new Runnable() {
        @Override
        public final void run() {
            elapsedMillis = SystemClock.uptimeMillis() - startUptime;
            totalMillis = baseMillis + elapsedMillis;
            // Example: a totalMillis of 125430 gives 125 seconds, then minutes 2, seconds 5, hours
            // 0 and millisPart 430.
            seconds = (int) (totalMillis / 1000);
            minutes = seconds / 60;
            seconds = seconds % 60;
            hours = minutes / 60;
            minutes = minutes % 60;
            millisPart = (int) (totalMillis % 1000);

            // Shows minutes, seconds and tenths of a second (millisPart / 100), so 125430 ms reads
            // 02:05:4; hours are not shown, and minutes return to 00 after 59.
            recordTimeText.setText(String.format("%02d", minutes) + ":" + String.format("%02d", seconds) + ":" + millisPart / 100);
            handler.postDelayed(this, 0);
        }
    };

    public static boolean isEmptyString(String text) {
        return (text == null || text.equals(""));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_record);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        waves = findViewById(R.id.waves);
        lyt_play = findViewById(R.id.lyt_play);
        lyt_bottomview = findViewById(R.id.lyt_bottomview);
        lyt_next = this.findViewById(R.id.lyt_next);
        tv_message = findViewById(R.id.tv_message);
        // Nothing has been recorded yet, so there is nothing to preview or pass on.
        lyt_play.setVisibility(View.INVISIBLE);
        lyt_bottomview.setVisibility(View.INVISIBLE);
        recordTimeText = findViewById(R.id.tv_record);
        // A handler bound to the main looper, so the timer runnable may update the text view
        // directly.
        handler = new Handler();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle("Record Audio");

        }

        tv_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // true means this tap stops and finalises the current file; false means it starts
                // a new recording.
                if (recording) {
                    tv_message.setImageResource(R.drawable.start_recording);
                    recording = false;
                    // Play and the bottom bar appear only once a file is complete, so a preview or
                    // hand-off always uses a finished recording.
                    lyt_bottomview.setVisibility(View.VISIBLE);
                    lyt_play.setVisibility(View.VISIBLE);
                    // stop recording and free up resources
                    recorder.stop();
                    recorder.release();

                    // Removing the animation returns the wave image to its layout position;
                    // fillAfter had kept it at the end point.
                    waves.clearAnimation();
                    handler.removeCallbacks(timerRunnable);

                } else {
                    tv_message.setImageResource(R.drawable.stop_recording);
                    lyt_bottomview.setVisibility(View.INVISIBLE);
                    lyt_play.setVisibility(View.INVISIBLE);
                    // A player kept from the previous recording's preview would resume that file.
                    stopAudioPlaying();
                    // Creates the Recordings folder if it is missing; mkdirs also creates the
                    // parent app folder.
                    String PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
                    final File folder = new File(PATH + "/Voice Changer Pro/Recordings");
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }
                    // The name has one-second resolution: a start at 14:03:09 ends the name in
                    // 140309.m4a.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                    Date currentTime = Calendar.getInstance().getTime();
                    fileName = "Recording_" + dateFormat.format(currentTime) + ".m4a";

                    // filePath stays set after stopping, and both the preview and the next button
                    // read it.
                    filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Voice Changer Pro/Recordings/" + fileName;
                    try {
                        // A new recorder for each take, because stopping releases the old one. The
                        // calls run in the order MediaRecorder requires: source, output format,
                        // output file and encoder, then prepare and start.
                        recorder = new MediaRecorder();
                        recorder.reset();
                        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                        recorder.setOutputFile(filePath);
                        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                        recorder.prepare();
                        recorder.start();
                        // This is reached only after start() returns, so a failed prepare leaves
                        // recording false; the catch below frees the recorder and tells the user.
                        recordStartTime = System.currentTimeMillis();
                        recording = true;

                        // Slides the wave image 1000 pixels to the right over 20 seconds, once;
                        // fillAfter holds it at the end until the stop tap clears it.
                        TranslateAnimation translateAnimation = new TranslateAnimation(0, 1000, 0, 0);
                        translateAnimation.setDuration(20000);
                        translateAnimation.setRepeatCount(0);
                        translateAnimation.setInterpolator(new LinearInterpolator());
                        translateAnimation.setFillAfter(true);
                        waves.startAnimation(translateAnimation);

                        // Each timer tick subtracts this value, so it is set just before the first
                        // post.
                        startUptime = SystemClock.uptimeMillis();
                        handler.postDelayed(timerRunnable, 0);
                    } catch (IOException e) {
                        recorder.release();
                        tv_message.setImageResource(R.drawable.start_recording);
                        Toast.makeText(RecordActivity.this, "Recording could not start", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });


        lyt_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes filePath under the "filepath" extra, then finishes so that back does not
                // return to this screen.
                startActivity(new Intent(RecordActivity.this, MainActivity.class).putExtra("filepath", filePath));
                finish();
            }
        });

        lyt_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A running preview is paused; otherwise playback starts fresh or resumes.
                if (isPlaying)
                    pauseAudioPlaying();
                else
                    startAudioPlaying();
            }
        });

    }

    /**
     * The first call creates, prepares and starts a player; later calls only resume a paused one,
     * until a failed prepare or a new recording drops it.
     * It does nothing when there is no file path or when playback is already running.
     */
    public void startAudioPlaying() {
        if (!isEmptyString(filePath) && !isPlaying) {
            if (mPlayer == null) {
                try {
                    mPlayer = new MediaPlayer();
                    mPlayer.setDataSource(filePath);
                    mPlayer.prepare();
                    mPlayer.start();
                    // isPlaying is set only after prepare and start have both succeeded.
                    isPlaying = true;
                    // Completion releases the player, so the next tap prepares the file again and
                    // plays from the start.
                    mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            stopAudioPlaying();
                        }
                    });

                    mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                            stopAudioPlaying();
                            // Returning false marks the error as unhandled, so MediaPlayer may
                            // also call the completion listener; stopAudioPlaying then finds
                            // mPlayer null and only clears isPlaying.
                            return false;
                        }
                    });
                } catch (IOException e) {
                    Log.d("===", "prepare() failed");
                    // An unprepared player must not be resumed by the next tap.
                    stopAudioPlaying();
                }
            } else {
                // Resumes from the paused position instead of from the beginning.
                if (!mPlayer.isPlaying()) {
                    mPlayer.start();
                    isPlaying = true;
                }
            }
        }
    }

    /**
     * Keeps the player and its position so that startAudioPlaying resumes it; does nothing when no
     * preview is running.
     */
    public void pauseAudioPlaying() {
        if (isPlaying && mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
                isPlaying = false;
            }
        }
    }

    /**
     * Releases the player and drops it so the next start builds a new one; a call with no player
     * only clears isPlaying.
     */
    public void stopAudioPlaying() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        isPlaying = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases any preview player so it does not outlive the screen.
        stopAudioPlaying();
        // Leaving while recording frees the microphone and ends the timer.
        if (recording) {
            recorder.release();
            handler.removeCallbacks(timerRunnable);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The action bar's home button behaves like back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
