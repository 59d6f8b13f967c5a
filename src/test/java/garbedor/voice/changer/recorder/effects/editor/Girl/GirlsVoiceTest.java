/*
 * Drives the voice screens under Robolectric as a user would: recording through a shadowed
 * AudioRecord, playing and saving rows of ChangeVoiceActivity, sharing, listing saved voices in
 * StorePhoneData and Savedaudio, and the MySQLiteHelper tables behind them. Each test starts from
 * the four-byte recording that setUp writes into fresh external storage. Most tests build the
 * voice screen through changeVoice so that its list has rows to click. Started activities are read
 * back in start order through the shadow, and next idles the main looper first.
 */
package garbedor.voice.changer.recorder.effects.editor.Girl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import garbedor.voice.changer.recorder.effects.editor.R;
import garbedor.voice.changer.recorder.effects.editor.Ui;
import garbedor.voice.changer.recorder.effects.editor.activity.Savedaudio;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GirlsVoiceTest {
    private final File storage = Environment.getExternalStorageDirectory();
    /**
     * The path the voice screens read and the recorder writes; setUp fills it before each test.
     */
    private final File recording = new File(storage, "AudioRecorder/myvoice.mp3");
    private final File creations = new File(storage, "Voice Changer Pro");

    @Before
    public void setUp() throws Exception {
        // FileProvider caches the storage root from its first use, which would point at an earlier
        // test's storage and break the share URI.
        Ui.forgetFileProviderRoots();
        recording.getParentFile().mkdirs();
        // These four bytes are what the playback test expects to find, unchanged, in screen.music.
        Files.write(recording.toPath(), new byte[]{10, 0, 20, 0});
    }

    /**
     * Idles the main looper first, so that activity starts posted to it are recorded before the
     * next one is taken.
     */
    private static Intent next(Activity from) {
        Ui.idle();
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * Reads which drawable resource an ImageView shows, to tell the play icon from the pause icon.
     */
    private static int icon(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    private ChangeVoiceActivity changeVoice() {
        ChangeVoiceActivity screen = Robolectric.buildActivity(ChangeVoiceActivity.class).setup().get();
        // Without a layout, the ListView creates no row views and getChildAt returns null.
        Ui.layout(screen.lv);
        return screen;
    }

    @Test
    public void recordsSixteenBitMonoPcmAndOpensTheVoiceChanger() throws Exception {
        // Deleted so that every byte found afterwards was written by the recording.
        recording.delete();
        // Every buffer the app reads is filled with 7 and reported as fully read.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                Arrays.fill(data, offset, offset + size, (byte) 7);
                return size;
            }
        });
        StartRecordingActivity screen = Robolectric.buildActivity(StartRecordingActivity.class).setup().get();
        screen.record_btn.performClick();
        // Once the first click starts the recorder, it must be set to 11025 Hz, mono, 16-bit PCM.
        assertEquals(11025, screen.audioRecord.getSampleRate());
        assertEquals(1, screen.audioRecord.getChannelCount());
        assertEquals(AudioFormat.ENCODING_PCM_16BIT, screen.audioRecord.getAudioFormat());
        // Gives the recording time to read some buffers before the second click stops it.
        Thread.sleep(100);
        screen.record_btn.performClick();
        byte[] bytes = Files.readAllBytes(recording.toPath());
        assertTrue(bytes.length > 0);
        // A last byte of 7 shows that audio from the source reached the file.
        assertEquals(7, bytes[bytes.length - 1]);
        assertEquals(ChangeVoiceActivity.class.getName(), next(screen).getComponent().getClassName());
    }

    @Test
    public void aRowPlaysAtItsRateAndTheNextPressStops() {
        ChangeVoiceActivity screen = changeVoice();
        assertEquals(12, screen.adapter.getCount());
        View row = screen.lv.getChildAt(1);
        row.findViewById(R.id.play).performClick();
        assertEquals(R.drawable.ic_pause1, icon(row.findViewById(R.id.play)));
        // Playback starts in the background, so the track is polled until it reports playing.
        Ui.waitFor(() -> screen.at != null && screen.at.getPlayState() == AudioTrack.PLAYSTATE_PLAYING);
        // Row 1 must play at 15800 Hz; the saving test expects the same number to be stored for
        // this row.
        assertEquals(15800, screen.at.getSampleRate());
        assertEquals(AudioFormat.ENCODING_PCM_16BIT, screen.at.getAudioFormat());
        assertArrayEquals(new byte[]{10, 0, 20, 0}, screen.music);

        // A second press on the same row stops the track and puts the play icon back.
        screen.lv.getChildAt(1).findViewById(R.id.play).performClick();
        assertEquals(AudioTrack.PLAYSTATE_STOPPED, screen.at.getPlayState());
        assertEquals(R.drawable.play, icon(screen.lv.getChildAt(1).findViewById(R.id.play)));

        // Clicking another row's title starts that row at its own rate, 14499, with no stop
        // pressed in between.
        screen.lv.getChildAt(2).findViewById(R.id.textView1).performClick();
        Ui.waitFor(() -> screen.at.getSampleRate() == 14499 && screen.at.getPlayState() == AudioTrack.PLAYSTATE_PLAYING);
    }

    @Test
    public void aMissingRecordingIsToldAndPlaysOnceItIsThere() throws Exception {
        recording.delete();
        ChangeVoiceActivity screen = changeVoice();
        // With the recording gone, clicking a row reports it through a toast; only the toast's
        // prefix is checked.
        screen.lv.getChildAt(0).findViewById(R.id.textView1).performClick();
        Ui.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("fILE NOT FOUND:"));
        // Once the file exists again, the same click on the same screen loads it and plays.
        Files.write(recording.toPath(), new byte[]{10, 0, 20, 0});
        screen.lv.getChildAt(0).findViewById(R.id.textView1).performClick();
        Ui.waitFor(() -> screen.music != null && screen.at != null && screen.at.getPlayState() == AudioTrack.PLAYSTATE_PLAYING);
    }

    @Test
    public void saveCopiesTheRecordingAndStoresItsRate() {
        ChangeVoiceActivity screen = changeVoice();
        // The save icon of row 1 opens a dialog whose name field is already filled for that row.
        screen.lv.getChildAt(1).findViewById(R.id.imageView9).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.editText1);
        assertEquals("My voice into Ten Years Kid Voice Type", name.getText().toString());
        dialog.findViewById(R.id.textView1).performClick();

        File copy = new File(creations, "My voice into Ten Years Kid Voice Type.mp3");
        assertTrue(copy.isFile());
        MySQLiteHelper db = new MySQLiteHelper(screen);
        // The database starts with its seed row file0, so the new name comes second and its rate,
        // stored as text, sits at index 1.
        assertEquals(Arrays.asList("file0", "My voice into Ten Years Kid Voice Type"), db.GetFileNames());
        assertEquals("15800", db.GetFileValues().get(1));
        assertEquals("My voice into Ten Years Kid Voice Type", SingletonClass.getInstance().name);
        assertEquals(15800, SingletonClass.getInstance().value);
        // Saving starts two activities, read in start order: first the creations list, then
        // StorePhoneData with Id storedata.
        Intent creationsList = next(screen);
        assertEquals(Savedaudio.class.getName(), creationsList.getComponent().getClassName());
        Intent stored = next(screen);
        assertEquals(StorePhoneData.class.getName(), stored.getComponent().getClassName());
        assertEquals("storedata", stored.getStringExtra("Id"));
        // The captured intent is replayed to check that Savedaudio lists the new copy in its first
        // row.
        Savedaudio list = Robolectric.buildActivity(Savedaudio.class, creationsList).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler_view_saved);
        Ui.layout(rows);
        assertEquals(copy.getName(), ((TextView) rows.getChildAt(0).findViewById(R.id.home_list_title)).getText().toString());
    }

    @Test
    public void anEmptyNameSavesNothing() {
        ChangeVoiceActivity screen = changeVoice();
        screen.lv.getChildAt(0).findViewById(R.id.imageView9).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText1)).setText("");
        dialog.findViewById(R.id.textView1).performClick();
        // An empty name gives this toast, adds no database row and writes no file.
        assertEquals("Sorry, File could not save, because you have not enter file name properly.", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("file0"), new MySQLiteHelper(screen).GetFileNames());
        // The check passes whether the folder was never made or exists empty.
        assertFalse(creations.exists() && creations.list().length > 0);
    }

    @Test
    public void shareSendsTheRecordingAndBackOpensTheSavedVoices() {
        ChangeVoiceActivity screen = changeVoice();
        screen.lv.getChildAt(0).findViewById(R.id.imageView7).performClick();
        // The started intent wraps the share intent in EXTRA_INTENT, as a chooser does, and its
        // stream is the FileProvider content URI of the recording.
        Intent share = next(screen).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("content://garbedor.voice.changer.recorder.effects.editor.provider/external/AudioRecorder/myvoice.mp3"),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
        screen.onBackPressed();
        Intent back = next(screen);
        assertEquals(StorePhoneData.class.getName(), back.getComponent().getClassName());
        assertEquals("savedvoicelist", back.getStringExtra("Id"));
    }

    @Test
    public void savedVoicesPlayAtTheirRateDeleteAndCopeWithTheSeedRow() throws Exception {
        MySQLiteHelper db = new MySQLiteHelper(RuntimeEnvironment.getApplication());
        // Adds a saved voice with its rate and its file in the creations folder, next to the seed
        // row.
        db.AddFile("mine", "9000");
        creations.mkdirs();
        Files.write(new File(creations, "mine.mp3").toPath(), new byte[]{1, 0, 2, 0});
        StorePhoneData screen = Robolectric.buildActivity(StorePhoneData.class).setup().get();
        ListView list = screen.findViewById(R.id.saved_list);
        Ui.layout(list);
        assertEquals("file0", ((TextView) list.getChildAt(0).findViewById(R.id.voice_name)).getText().toString());

        // The seed row has no file behind it, so its play button gives a toast.
        list.getChildAt(0).findViewById(R.id.voice_play).performClick();
        assertEquals("Can't play file0", ShadowToast.getTextOfLatestToast());
        list.getChildAt(1).findViewById(R.id.voice_play).performClick();
        // The saved row plays at the rate stored with it, 9000.
        assertEquals(9000, screen.at.getSampleRate());
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, screen.at.getPlayState());

        // Delete removes the row both from the database and from the list's adapter.
        list.getChildAt(1).findViewById(R.id.voice_delete).performClick();
        assertEquals(Arrays.asList("file0"), db.GetFileNames());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void databaseSeedsAddsDeletesEveryRowOfANameAndTheLastGenderWins() {
        MySQLiteHelper db = new MySQLiteHelper(RuntimeEnvironment.getApplication());
        // A fresh database already holds file0 with value0, and its gender reads male.
        assertEquals(Arrays.asList("file0"), db.GetFileNames());
        assertEquals(Arrays.asList("value0"), db.GetFileValues());
        assertEquals("male", db.GetGenderType());
        db.AddFile("a", "7500");
        db.AddFile("b", "8888");
        db.AddFile("a", "9000");
        // DeleteFile removes both rows named a, which leaves the seed row and b in insertion
        // order.
        db.DeleteFile("a");
        assertEquals(Arrays.asList("file0", "b"), db.GetFileNames());
        assertEquals(Arrays.asList("value0", "8888"), db.GetFileValues());
        // The gender is written straight into GenderTable, and GetGenderType then returns the
        // newest row.
        db.getWritableDatabase().execSQL("INSERT INTO GenderTable (gender) VALUES (?)", new Object[]{"female"});
        assertEquals("female", db.GetGenderType());
    }
}
