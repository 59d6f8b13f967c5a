/*
 * Shows one song file named by the "filepath" extra, with a toggle that plays or pauses it and a
 * save button that copies it. The MediaPlayer is created on the first play tap and kept until the
 * activity is destroyed, so later taps only switch between start and pause. Saving copies the file
 * under its own name; only if the copy succeeds does it open the saved-audio screen and finish
 * this one.
 */
package garbedor.voice.changer.recorder.effects.editor.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import garbedor.voice.changer.recorder.effects.editor.R;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * The song chosen in AddMusicActivity ("filepath"): plays and pauses it, and its save copies it
 * into Voice Changer Pro and opens the creations list.
 */
public class bdaySongEditActivity1 extends AppCompatActivity {
    MediaPlayer mediaPlayer;
    ImageView song_play;
    String filePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_edit);
        // The extra must be present, because new File(null) throws NullPointerException.
        filePath = getIntent().getStringExtra("filepath");
        final File song = new File(filePath);
        ((TextView) findViewById(R.id.song_name)).setText(song.getName());
        song_play = findViewById(R.id.song_play);
        song_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (mediaPlayer == null) {
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setDataSource(filePath);
                        // prepare is synchronous, so the first tap waits on the main thread until
                        // the file is ready.
                        mediaPlayer.prepare();
                    }
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        song_play.setImageResource(R.drawable.ic_play);
                    } else {
                        mediaPlayer.start();
                        song_play.setImageResource(R.drawable.ic_pause);
                    }
                } catch (IOException e) {
                    // Clearing the player makes the next tap try to open the file again instead of
                    // reusing a player whose setup failed.
                    mediaPlayer = null;
                    Toast.makeText(bdaySongEditActivity1.this, "Can't play this song", Toast.LENGTH_SHORT).show();
                }
            }
        });
        findViewById(R.id.song_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Voice Changer Pro/");
                try {
                    FileUtils.copyFile(song, new File(folder, song.getName()));
                } catch (IOException e) {
                    Toast.makeText(bdaySongEditActivity1.this, "Can't save this song", Toast.LENGTH_SHORT).show();
                    // On failure the screen stays open so the save can be tried again.
                    return;
                }
                startActivity(new Intent(bdaySongEditActivity1.this, Savedaudio.class));
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (mediaPlayer != null) {
            // release frees the player's native resources once the screen is gone.
            mediaPlayer.release();
        }
        super.onDestroy();
    }
}
