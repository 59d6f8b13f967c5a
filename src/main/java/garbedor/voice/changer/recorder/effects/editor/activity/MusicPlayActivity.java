/*
 * Plays one audio file, whose path comes from the "selectedsong" extra, with a MediaPlayer,
 * showing its name, total length, elapsed time and a seek bar. updateProgress reposts itself
 * through the handler every 100 ms to keep the seek bar and elapsed label in step with the player.
 * The playState flag is shared by the play button, the seek listener, the completion listener and
 * the share action, and decides whether a seek resumes playback. The share action pauses playback
 * and sends the file through a FileProvider URI, and onDestroy stops the update loop before
 * releasing the player.
 */
package garbedor.voice.changer.recorder.effects.editor.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import garbedor.voice.changer.recorder.effects.editor.R;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class MusicPlayActivity extends AppCompatActivity implements View.OnClickListener {
    MediaPlayer mediaPlayer;
    ImageView playButton;
    TextView totalTimeText;
    SeekBar seekBar;
    TextView songTitleText;
    String songPath;
    TextView currentTimeText;
    String songName;
    /**
     * Each run calls updateProgress, which posts this same runnable again, forming the refresh
     * loop.
     */
    Runnable progressRunnable = new Runnable() {
        @Override
        public final void run() {
            MusicPlayActivity.this.updateProgress();
        }
    };
    Handler handler = new Handler();
    ImageView back2;
    /**
     * Starts at 0 because onCreate begins playback right after prepare.
     */
    int playState = 0; //0 = playing, 1 = paused
    Boolean isRingtoneSelect = false;
    AlertDialog.Builder dialogBuilder;
    LinearLayout share_file;
    private final int CODE_WRITE_SETTINGS_PERMISSION = 123;

    /**
     * Only user drags seek the player; setProgress calls from updateProgress arrive with fromUser
     * false, so they do not feed back into seekTo.
     */
    SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public final void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
            if (fromUser) {
                mediaPlayer.seekTo(i);
                MusicPlayActivity.this.seekBar.setProgress(i);
                // Minutes are whole minutes and seconds are the remainder; 125000 ms gives 2 and
                // 125 − 120 = 5, shown as "02:05".
                int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(mediaPlayer.getCurrentPosition());
                int seconds = (int) (TimeUnit.MILLISECONDS.toSeconds(mediaPlayer.getCurrentPosition()) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(mediaPlayer.getCurrentPosition())));
                MusicPlayActivity.this.currentTimeText.setText(MusicPlayActivity.formatTime(minutes) + ":" + MusicPlayActivity.formatTime(seconds));
            }
        }

        @Override
        public final void onStartTrackingTouch(SeekBar seekBar) {
            // Pausing during a drag only when playing, and resuming on release only when playState
            // is not 1, keeps a paused track paused after a seek.
            if (playState == 0) {
                mediaPlayer.pause();
            }
        }

        @Override
        public final void onStopTrackingTouch(SeekBar seekBar) {
            if (playState != 1) {
                mediaPlayer.start();
            }
        }
    };

    /**
     * Pads values below 10 with a leading zero, so 7 becomes "07" while 12 stays "12".
     */
    public static String formatTime(int i) {
        if (i >= 10) {
            return String.valueOf(i);
        }
        return "0" + i;
    }

    /**
     * The seek bar max is the duration in milliseconds, so the current position maps straight onto
     * progress. Because postDelayed sits inside the try, an exception here is printed and the 100
     * ms loop ends.
     */
    public final void updateProgress() {
        try {
            seekBar.setProgress(mediaPlayer.getCurrentPosition());
            int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(mediaPlayer.getCurrentPosition());
            int seconds = (int) (TimeUnit.MILLISECONDS.toSeconds(mediaPlayer.getCurrentPosition()) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(mediaPlayer.getCurrentPosition())));
            currentTimeText.setText(formatTime(minutes) + ":" + formatTime(seconds));
            handler.postDelayed(progressRunnable, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Stops playback before the activity is closed by the default back handling.
        mediaPlayer.stop();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_play);

        back2 = findViewById(R.id.icBack);
        back2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });
        share_file = findViewById(R.id.share_file);
        share_file.setOnClickListener(this);

        seekBar = findViewById(R.id.seek_bar);
        playButton = findViewById(R.id.playpuase);
        totalTimeText = findViewById(R.id.totaltime);
        songTitleText = findViewById(R.id.songtitle);
        currentTimeText = findViewById(R.id.currenttime);
        dialogBuilder = new AlertDialog.Builder(this);

        mediaPlayer = new MediaPlayer();
        songPath = getIntent().getStringExtra("selectedsong");
        // An empty path calls finish; the rest of onCreate still runs.
        if(songPath.equals("")){
            finish();
        }

        try {
            File f = new File(songPath);
            // Drops the last four characters of the file name, so "song.mp3" gives "song".
            songName = f.getName().substring(0, f.getName().length() - 4);
            songTitleText.setText(songName); // remove .mp3
            mediaPlayer.setDataSource(songPath);
            // prepare is synchronous, so getDuration is valid on the following lines.
            mediaPlayer.prepare();

            mediaPlayer.start();
            seekBar.setMax(mediaPlayer.getDuration());

            // Same split as the elapsed time; 200500 ms gives 3 minutes and 200 − 180 = 20
            // seconds, shown as "03:20".
            int seconds = (int) TimeUnit.MILLISECONDS.toSeconds(mediaPlayer.getDuration()) - (int) TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(mediaPlayer.getDuration()));
            int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(mediaPlayer.getDuration());
            totalTimeText.setText(formatTime(minutes) + ":" + formatTime(seconds));

            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The icon shows the action the next tap will perform: the play icon while
                    // paused, the pause icon while playing.
                    if (playState == 0) {
                        playButton.setImageResource(R.drawable.ic_play);
                        mediaPlayer.pause();
                        playState = 1;
                    } else {
                        playButton.setImageResource(R.drawable.ic_pause);
                        mediaPlayer.start();
                        playState = 0;
                    }
                }
            });

            seekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.playpause), PorterDuff.Mode.SRC_IN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // The thumb is tinted only on API 16 and above, while the progress drawable is
                // tinted on every version.
                seekBar.getThumb().setColorFilter(getResources().getColor(R.color.playpause), PorterDuff.Mode.SRC_IN);
            }
            seekBar.setOnSeekBarChangeListener(seekListener);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                // Resetting and preparing the same source again leaves the player ready to start
                // from the beginning on the next play tap; playState 1 keeps the button and seek
                // logic in the paused state. Failures during this re-prepare are ignored.
                public final void onCompletion(MediaPlayer mediaPlayer) {
                    playButton.setImageResource(R.drawable.ic_play);
                    playState = 1;
                    mediaPlayer.reset();
                    try {
                        mediaPlayer.setDataSource(songPath);
                        mediaPlayer.prepare();
                    } catch (Exception e) {
                    }
                }
            });
            // This first call starts the 100 ms refresh loop.
            updateProgress();

        } catch (Exception e) {
            Log.e("===", "onCreate: " + e.getMessage());
            e.printStackTrace();
        }

    }

    @Override

    public void onDestroy() {
        super.onDestroy();
        // Removing the queued runnable before release stops updateProgress from running against a
        // released player.
        handler.removeCallbacks(progressRunnable);
        mediaPlayer.release();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.share_file) {

            // Pauses playback and marks it paused so the screen is consistent when the user comes
            // back from the share chooser.
            mediaPlayer.pause();
            playButton.setImageResource(R.drawable.ic_play);
            playState = 1;


            File file = new File(songPath);

            File tmpFile = new File(new File(songPath).getParentFile(), file.getName());

            // The authority is the package name plus ".provider", which must match a FileProvider
            // declared for this app or getUriForFile throws.
            Uri contentUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", tmpFile);

            // The chooser opens only when the path names an existing regular file; otherwise the
            // tap only pauses playback.
            if (tmpFile.exists() && tmpFile.isFile()) {
                Intent share = new Intent(Intent.ACTION_SEND);
                if (file.getName().endsWith(".mp3")) {
                    share.setType("audio/mp3");
                } else {
                    share.setType("audio/*");
                }
                share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + "\nCreated By : https://play.google.com/store/apps/details?id=" + getPackageName());
                share.putExtra(Intent.EXTRA_STREAM, contentUri);
                startActivity(Intent.createChooser(share, "Share Via"));
            }

        }
    }
}
