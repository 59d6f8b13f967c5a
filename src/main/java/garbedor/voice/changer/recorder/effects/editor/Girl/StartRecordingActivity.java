/*
 * Records the microphone while one button switches between two states: the first tap starts an
 * AudioRecord and a background thread that drains it into the file, and the second stops that
 * thread, releases the recorder and moves on to the next screen. The UI thread and the writer
 * thread share only the volatile recording flag and the AudioRecord. stopRecording must follow
 * startRecording, because it joins and releases what startRecording created.
 */
package garbedor.voice.changer.recorder.effects.editor.Girl;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import garbedor.voice.changer.recorder.effects.editor.R;
import garbedor.voice.changer.recorder.effects.editor.Tokandata.Glob;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records the microphone as 16-bit mono PCM at 11025 Hz into <external
 * storage>/<Glob.app_name>/myvoice.mp3, the file ChangeVoiceActivity plays, then opens it.
 */
public class StartRecordingActivity extends Activity {
    static final int SAMPLE_RATE = 11025;
    AudioRecord audioRecord;
    Thread recordingThread;
    /**
     * Volatile so the writer thread's loop sees the UI thread's false and exits.
     */
    volatile boolean recording = false;
    ImageView record_btn;
    TextView record_status;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_recording_activity);
        record_btn = findViewById(R.id.record_btn);
        record_status = findViewById(R.id.record_status);
        record_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recording) {
                    stopRecording();
                    // Runs only after stopRecording has joined the writer, so the file is complete
                    // and closed when the next screen opens; finish keeps Back from returning
                    // here.
                    startActivity(new Intent(StartRecordingActivity.this, ChangeVoiceActivity.class));
                    finish();
                } else {
                    startRecording();
                }
            }
        });
    }

    static File recordingFile() {
        return new File(Environment.getExternalStorageDirectory().getPath() + "/" + Glob.app_name + "/myvoice.mp3");
    }

    void startRecording() {
        final File file = recordingFile();
        // The folder may not exist on first use; without it FileOutputStream would throw, and only
        // a log line would record the failure.
        file.getParentFile().mkdirs();
        // getMinBufferSize returns a negative error code for unsupported settings, so the
        // 4096-byte floor also covers that case; 4096 bytes at 11025 Hz and 2 bytes a sample is
        // about 0.19 s of audio.
        final int bufferSize = Math.max(4096, AudioRecord.getMinBufferSize(SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        audioRecord.startRecording();
        recording = true;
        AppLog.logString("Recording into " + file);
        recordingThread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[bufferSize];
                try (FileOutputStream out = new FileOutputStream(file)) {
                    while (recording) {
                        int read = audioRecord.read(buffer, 0, buffer.length);
                        // read returns 0 or a negative error code when nothing was captured, so
                        // only positive counts reach the file.
                        if (read > 0) {
                            out.write(buffer, 0, read);
                        }
                    }
                } catch (IOException e) {
                    AppLog.logString("Recording failed: " + e.getMessage());
                }
            }
        });
        recordingThread.start();
        record_btn.setImageResource(R.drawable.stop_recording);
        record_status.setText("Recording...");
    }

    void stopRecording() {
        recording = false;
        try {
            // Waiting for the writer makes its last write and the stream close happen before the
            // recorder is stopped and the file length is read.
            recordingThread.join();
        } catch (InterruptedException e) {
            // Restores the interrupt flag so code further up can still see it; the recorder is
            // stopped and released anyway.
            Thread.currentThread().interrupt();
        }
        audioRecord.stop();
        audioRecord.release();
        AppLog.logString("Recording stopped: " + recordingFile().length() + " bytes");
        record_btn.setImageResource(R.drawable.start_recording);
    }
}
