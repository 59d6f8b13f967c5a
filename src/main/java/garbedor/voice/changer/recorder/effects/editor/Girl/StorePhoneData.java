/*
 * Lists saved voices from two parallel lists read from the database: names, and their sample rates
 * as strings, kept aligned by position. A row's play button reads the whole file into memory and
 * streams it to one AudioTrack, replacing any track already playing. Its delete button removes the
 * database entry and the same position from both lists. The at field holds the one live track;
 * stop releases it before a new one is built and when the screen is destroyed.
 */
package garbedor.voice.changer.recorder.effects.editor.Girl;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import garbedor.voice.changer.recorder.effects.editor.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;

/**
 * The saved voices from MySQLiteHelper. A row plays its copy in Voice_File_Path_2 at its stored
 * rate, as ChangeVoiceActivity plays, or deletes the entry.
 */
public class StorePhoneData extends Activity {
    MySQLiteHelper db;
    ArrayList<String> names;
    ArrayList<String> values;
    ArrayAdapter<String> adapter;
    AudioTrack at;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_phone_data);
        db = new MySQLiteHelper(this);
        names = db.GetFileNames();
        values = db.GetFileValues();
        // names is the adapter's backing list, so removing from it and calling
        // notifyDataSetChanged is enough to redraw.
        adapter = new ArrayAdapter<String>(this, R.layout.saved_voice_row, names) {
            @Override
            public View getView(final int position, View row, ViewGroup parent) {
                if (row == null) {
                    row = LayoutInflater.from(getContext()).inflate(R.layout.saved_voice_row, parent, false);
                }
                ((TextView) row.findViewById(R.id.voice_name)).setText(names.get(position));
                // Listeners are set on every bind because a recycled row may now show a different
                // position.
                row.findViewById(R.id.voice_play).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        play(names.get(position), values.get(position));
                    }
                });
                row.findViewById(R.id.voice_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        db.DeleteFile(names.get(position));
                        // Both lists lose the same index, so values.get(position) keeps matching
                        // names.get(position) for later rows.
                        names.remove(position);
                        values.remove(position);
                        notifyDataSetChanged();
                    }
                });
                return row;
            }
        };
        ((ListView) findViewById(R.id.saved_list)).setAdapter(adapter);
    }

    void play(String name, String value) {
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/"
                + getString(R.string.Voice_File_Path_2) + "/" + name + ".mp3");
        final byte[] music;
        int sampleRate;
        try {
            // The stored rate is parsed before anything is stopped, so a non-numeric entry only
            // shows a toast and leaves current playback running; a value of "22050" plays the file
            // at 22050 Hz.
            sampleRate = Integer.parseInt(value);
            music = FileUtils.readFileToByteArray(file);
        } catch (NumberFormatException | IOException e) {
            Toast.makeText(this, "Can't play " + name, Toast.LENGTH_SHORT).show();
            return;
        }
        stop();
        try {
            at = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(4096, music.length), AudioTrack.MODE_STREAM);
            at.play();
        } catch (IllegalArgumentException | IllegalStateException e) {
            Toast.makeText(this, "Can't play " + name, Toast.LENGTH_SHORT).show();
            return;
        }
        // The thread writes to this captured track rather than to the field, which stop may set to
        // null or a later play may replace.
        final AudioTrack track = at;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // In streaming mode write blocks until the data is queued, which is why it runs
                // off the main thread.
                track.write(music, 0, music.length);
            }
        }).start();
    }

    void stop() {
        if (at != null) {
            at.stop();
            at.release();
            at = null;
        }
    }

    @Override
    protected void onDestroy() {
        stop();
        super.onDestroy();
    }
}
