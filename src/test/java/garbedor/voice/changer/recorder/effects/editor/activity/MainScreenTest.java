/*
 * Robolectric tests for the main screen and the activities it opens: permission-gated navigation,
 * recording with its timer, preview and hand-off to the editor, the mp3 picker and saving, the
 * creations list, and the music player. setUp registers MediaStoreProvider under the "media"
 * authority, so audio queries list the files found under external storage. It also gives every
 * media source a duration of 125000 ms. The helpers work as follows: open runs an activity's
 * set-up; next idles the main looper before taking the next started intent; song writes a 4-byte
 * file; tap and text act on a laid-out RecyclerView row.
 */
package garbedor.voice.changer.recorder.effects.editor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import garbedor.voice.changer.recorder.effects.editor.MainActivity;
import garbedor.voice.changer.recorder.effects.editor.R;
import garbedor.voice.changer.recorder.effects.editor.Ui;
import garbedor.voice.changer.recorder.effects.editor.Girl.StartRecordingActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubs.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /** What Android 13 and later grant: no old storage permission, music instead. */
    private static final String[] STORAGE_AND_AUDIO = {"android.permission.READ_MEDIA_AUDIO", "android.permission.RECORD_AUDIO"};
    /**
     * The external storage root. Recordings go to creations/Recordings, and saved songs go
     * directly into creations.
     */
    private final File storage = Environment.getExternalStorageDirectory();
    private final File creations = new File(storage, "Voice Changer Pro");

    @Before
    public void setUp() throws Exception {
        Ui.forgetFileProviderRoots();
        storage.mkdirs();
        // Registered before any activity opens, because the picker queries the "media" authority
        // for audio.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // The host's decoder: every file that exists plays for 125 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(125000, 0));
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Idles first, so that starts posted to the looper have run. The result is null when nothing
     * was started, which aDeniedPermissionOpensNothing relies on.
     */
    private static Intent next(Activity from) {
        Ui.idle();
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * The bytes do not matter for playback, since the media info provider set in setUp gives every
     * source 125 s.
     */
    private File song(File dir, String name) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), new byte[]{1, 2, 3, 4});
        return file;
    }

    @Test
    public void mainButtonsOpenTheirScreensOnceStorageAndAudioAreGranted() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // girlsvoice is clicked before any permission is granted and still opens
        // StartRecordingActivity. The other three buttons are tried only after Ui.grant.
        main.findViewById(R.id.girlsvoice).performClick();
        assertEquals(StartRecordingActivity.class.getName(), next(main).getComponent().getClassName());
        Ui.grant(STORAGE_AND_AUDIO);
        main.findViewById(R.id.btnstart).performClick();
        assertEquals(RecordActivity.class.getName(), next(main).getComponent().getClassName());
        main.findViewById(R.id.add_song).performClick();
        assertEquals(AddMusicActivity.class.getName(), next(main).getComponent().getClassName());
        main.findViewById(R.id.my_album).performClick();
        assertEquals(Savedaudio.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void aDeniedPermissionOpensNothing() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.my_album).performClick();
        // Denies the pending request that my_album raised. No activity may start as a result.
        Ui.answerPermissions(main, false);
        assertNull(next(main));
    }

    @Test
    public void recordTimesPreviewsAndHandsTheFileToTheEditor() throws Exception {
        RecordActivity record = open(RecordActivity.class, new Intent());
        record.findViewById(R.id.tv_message).performClick();
        assertTrue(record.recording);
        String path = shadowOf(record.recorder).getOutputPath();
        // Recordings are expected in creations/Recordings.
        assertEquals(new File(creations, "Recordings").getPath(), new File(path).getParent());
        // The timer reposts itself at once, so the looper is stepped, not idled, while recording.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1250));
        // Runs at most 20 tasks, stopping once the text leaves "00:00:0". A timer that never
        // updates then fails the assert below instead of looping forever.
        for (int i = 0; i < 20 && record.recordTimeText.getText().toString().equals("00:00:0"); i++) {
            shadowOf(record.getMainLooper()).runOneTask();
        }
        // 1250 ms is expected to read "00:01:2": whole seconds first, then tenths.
        assertEquals("00:01:2", record.recordTimeText.getText().toString());
        record.findViewById(R.id.tv_message).performClick();
        assertFalse(record.recording);
        assertEquals(View.VISIBLE, record.findViewById(R.id.lyt_play).getVisibility());
        assertEquals(View.VISIBLE, record.findViewById(R.id.lyt_bottomview).getVisibility());

        // Robolectric's MediaRecorder writes no file, so one is created at the recorder's output
        // path for the preview to play.
        song(new File(path).getParentFile(), new File(path).getName());
        record.findViewById(R.id.lyt_play).performClick();
        assertTrue(record.isPlaying);
        record.findViewById(R.id.lyt_play).performClick();
        assertFalse(record.isPlaying);

        // lyt_next is expected to start com.ninexgen.activity.MainActivity. Opened with that
        // intent, the activity shows its "filepath" extra as the text of its only view, which must
        // equal the recording's path.
        record.findViewById(R.id.lyt_next).performClick();
        Intent editor = next(record);
        assertEquals(com.ninexgen.activity.MainActivity.class.getName(), editor.getComponent().getClassName());
        Activity shown = open(com.ninexgen.activity.MainActivity.class, editor);
        assertEquals(path, ((TextView) ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
    }

    /** As on a device, the recorder cannot be prepared when its file's folder is missing. */
    @Implements(MediaRecorder.class)
    public static class FolderRecorder extends ShadowMediaRecorder {
        /**
         * Fails only when the output file's parent is not a directory. Otherwise it prepares as
         * the normal shadow does.
         */
        @Implementation
        @Override
        protected void prepare() {
            if (!new File(getOutputPath()).getParentFile().isDirectory()) {
                // The IOException is checked, but this prepare() declares none. raise is given
                // RuntimeException as its type argument so that the compiler accepts the throw.
                FolderRecorder.<RuntimeException>raise(new IOException("no folder"));
            }
            super.prepare();
        }

        /**
         * The cast to E is unchecked and erased, so the original exception is thrown unchanged
         * whatever E is.
         */
        @SuppressWarnings("unchecked")
        private static <E extends Throwable> void raise(Throwable e) throws E {
            throw (E) e;
        }
    }

    @Test
    @Config(shadows = FolderRecorder.class)
    public void aRecorderThatCannotStartSaysSoAndIsReleased() throws Exception {
        // A plain file takes the creations folder's name, so the Recordings folder inside it
        // cannot exist and FolderRecorder's prepare throws.
        Files.write(creations.toPath(), new byte[0]);
        RecordActivity record = open(RecordActivity.class, new Intent());
        ImageView button = record.findViewById(R.id.tv_message);
        button.performClick();
        assertFalse(record.recording);
        // After the failure the button must show start_recording again, the toast must say so and
        // the recorder must be released.
        assertEquals(R.drawable.start_recording, shadowOf(button.getDrawable()).getCreatedFromResId());
        assertEquals("Recording could not start", ShadowToast.getTextOfLatestToast());
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(record.recorder).getState());
    }

    @Test
    public void leavingWhileRecordingReleasesTheRecorderAndStopsTheTimer() {
        ActivityController<RecordActivity> screen = Robolectric.buildActivity(RecordActivity.class).setup();
        screen.get().findViewById(R.id.tv_message).performClick();
        // Leaves the screen in mid-recording. Both the recorder and the posted timer callback must
        // be gone afterwards.
        screen.pause().stop().destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(screen.get().recorder).getState());
        assertFalse(screen.get().handler.hasCallbacks(screen.get().timerRunnable));
    }

    @Test
    public void aNewRecordingIsWhatPlaysAndAnUnreadableOneLeavesNoHalfPlayer() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // With ASSERT, any call that is invalid for a player's state fails the test. Every player
        // made is collected for the final check.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
            players.add(shadow);
        });
        RecordActivity record = open(RecordActivity.class, new Intent());
        View button = record.findViewById(R.id.tv_message), play = record.findViewById(R.id.lyt_play);
        button.performClick();
        button.performClick();
        play.performClick();
        play.performClick();
        // The second recording is made one second later, and only its path is made unreadable.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        button.performClick();
        button.performClick();
        String second = shadowOf(record.recorder).getOutputPath();
        // setDataSource on the second path will throw this IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource(second), new IOException("unreadable"));
        play.performClick();
        play.performClick();
        assertFalse(record.isPlaying);
        // Three players are expected in all. Each must have reached END, so none is left half set
        // up after the failed source.
        assertEquals(3, players.size());
        for (ShadowMediaPlayer player : players) {
            assertEquals(ShadowMediaPlayer.State.END, player.getState());
        }
    }

    /**
     * Rows in the picker are tapped with a real down and up pair, 5 px inside the row's top-left
     * corner and 50 ms apart, instead of performClick.
     */
    private static void tap(RecyclerView list, int row) {
        Ui.layout(list);
        View child = list.getChildAt(row);
        float x = child.getLeft() + 5, y = child.getTop() + 5;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static String text(RecyclerView list, int row, int id) {
        Ui.layout(list);
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void addSongListsMp3sByTitleAndSavesThePickedOneAmongTheCreations() throws Exception {
        File music = new File(storage, "Music");
        // Two mp3s and a wav. Only the mp3s are expected, ordered by title, so "A tune" comes
        // before "b song".
        song(music, "b song.mp3");
        File picked = song(music, "A tune.mp3");
        song(music, "clip.wav");
        AddMusicActivity add = open(AddMusicActivity.class, new Intent());
        // The picker's adapter is set later, so the test waits for it before counting rows.
        Ui.waitFor(() -> add.mAdapter != null);
        assertEquals(2, add.mAdapter.getItemCount());
        assertEquals("A tune", text(add.recyclerView, 0, R.id.title));
        // Each row shows the title without its extension, and the name of the folder the file is
        // in.
        assertEquals("Music", text(add.recyclerView, 0, R.id.folder));
        tap(add.recyclerView, 0);
        Intent edit = next(add);
        assertEquals(picked.getPath(), edit.getStringExtra("filepath"));

        // The editor is expected to show the file name, toggle playback with song_play, and on
        // song_save copy the file into creations and then start Savedaudio.
        bdaySongEditActivity1 editor = open(bdaySongEditActivity1.class, edit);
        assertEquals("A tune.mp3", ((TextView) editor.findViewById(R.id.song_name)).getText().toString());
        editor.findViewById(R.id.song_play).performClick();
        assertTrue(editor.mediaPlayer.isPlaying());
        editor.findViewById(R.id.song_play).performClick();
        assertFalse(editor.mediaPlayer.isPlaying());
        editor.findViewById(R.id.song_save).performClick();
        assertTrue(new File(creations, "A tune.mp3").isFile());
        Savedaudio saved = open(Savedaudio.class, next(editor));
        assertEquals("A tune.mp3", text(saved.findViewById(R.id.recycler_view_saved), 0, R.id.home_list_title));
    }

    @Test
    public void emptyListsShowTheirEmptyViews() throws Exception {
        AddMusicActivity add = open(AddMusicActivity.class, new Intent());
        // With no audio files, the picker's empty view shows and its list is GONE.
        Ui.waitFor(() -> add.findViewById(R.id.tvempty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, add.recyclerView.getVisibility());
        Savedaudio saved = open(Savedaudio.class, new Intent());
        assertEquals(View.VISIBLE, saved.findViewById(R.id.emptyview).getVisibility());
        // A file where the folder should be: the folder cannot be listed.
        creations.delete();
        // With a plain file in the creations folder's place, Savedaudio is still expected to show
        // its empty view.
        Files.write(creations.toPath(), new byte[0]);
        assertEquals(View.VISIBLE, open(Savedaudio.class, new Intent()).findViewById(R.id.emptyview).getVisibility());
    }

    @Test
    public void creationsOpenAFileAndDeleteOnlyWhenConfirmed() throws Exception {
        File kept = song(creations, "kept.mp3");
        // Only kept.mp3 is expected as a row; notes.txt is left out.
        song(creations, "notes.txt");
        Savedaudio saved = open(Savedaudio.class, new Intent());
        RecyclerView list = saved.findViewById(R.id.recycler_view_saved);
        assertEquals(1, list.getAdapter().getItemCount());
        Ui.layout(list);
        list.getChildAt(0).findViewById(R.id.cvFrame).performClick();
        // Opening a row passes the file's absolute path as "selectedsong".
        assertEquals(kept.getAbsolutePath(), next(saved).getStringExtra("selectedsong"));

        list.getChildAt(0).findViewById(R.id.delete).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idled after each dialog button, so that the work posted by the click has run before the
        // checks.
        Ui.idle();
        assertTrue(kept.exists());
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.idle();
        assertFalse(kept.exists());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void playerPlaysPausesSeeksAndShares() throws Exception {
        File file = song(creations, "my song.mp3");
        MusicPlayActivity player = open(MusicPlayActivity.class, new Intent().putExtra("selectedsong", file.getPath()));
        // The player starts on open. The title drops the extension, and 125000 ms shows as
        // "02:05".
        assertTrue(player.mediaPlayer.isPlaying());
        assertEquals("my song", player.songTitleText.getText().toString());
        assertEquals("02:05", player.totalTimeText.getText().toString());
        player.playButton.performClick();
        assertFalse(player.mediaPlayer.isPlaying());
        player.playButton.performClick();
        assertTrue(player.mediaPlayer.isPlaying());
        SeekBar seekBar = player.seekBar;
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 61000, true);
        // After the seek to 61000, playback runs another 100 ms, so the position is 61100 and the
        // clock reads "01:01".
        shadowOf(player.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(61100, player.mediaPlayer.getCurrentPosition());
        assertEquals("01:01", player.currentTimeText.getText().toString());

        player.findViewById(R.id.share_file).performClick();
        Intent share = next(player).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.parse("content://garbedor.voice.changer.recorder.effects.editor.provider/external/Voice%20Changer%20Pro/my%20song.mp3"),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void closingThePlayerReleasesItAndEndsTheProgressLoop() throws Exception {
        File file = song(creations, "my song.mp3");
        ActivityController<MusicPlayActivity> screen = Robolectric.buildActivity(MusicPlayActivity.class,
                new Intent().putExtra("selectedsong", file.getPath())).setup();
        screen.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(screen.get().mediaPlayer).getState());
        // After destroy the player must be released and the progress callback no longer queued.
        assertFalse(screen.get().handler.hasCallbacks(screen.get().progressRunnable));
    }
}
