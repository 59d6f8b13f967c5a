/*
 * Robolectric tests that drive app parts directly instead of through their screens: the settings
 * seek bar, dialog dismiss listeners, the prepare dialog, the text input callbacks, the home grid
 * adapter and the creations adapter. Each test builds its object by hand on one set-up Activity.
 * It triggers the object by calling a listener or by performClick. It then checks views, stored
 * preferences, started intents or toasts. RecyclerView adapters are first hosted and laid out by
 * list(), so their rows exist as children.
 */
package garbedor.voice.changer.recorder.effects.editor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.warkiz.widget.IndicatorSeekBar;

import garbedor.voice.changer.recorder.effects.editor.adapter.HomeAdapter;
import garbedor.voice.changer.recorder.effects.editor.adapter.MyCreationAdapter;
import garbedor.voice.changer.recorder.effects.editor.model.AudioItem;
import garbedor.voice.changer.recorder.effects.editor.common.PrefsHelper;
import garbedor.voice.changer.recorder.effects.editor.dialog.InfoDialog;
import garbedor.voice.changer.recorder.effects.editor.dialog.PrepareDialog;
import garbedor.voice.changer.recorder.effects.editor.dialog.SettingsDialog;
import garbedor.voice.changer.recorder.effects.editor.dialog.TextInputDialog.TextInputBuilder;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UncalledPartsTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own Activity, taken through
     * its full set-up lifecycle. It is the context for every view and dialog below.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Hosts the adapter in a vertical LinearLayoutManager and lays it out through Ui.layout. The
     * tests then read bound rows with getChildAt(i).
     */
    private RecyclerView list(RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        Ui.layout(list);
        return list;
    }

    @Test
    public void settingsSeekBarStartsAtTheStoredValueAndStoresAndNotifiesEachSeek() {
        // Stores 40 first, so the progress that bindSeekBar sets at the start can be checked
        // against a known value.
        PrefsHelper.setValue(activity, "pitch", 40);
        SettingsDialog settings = new SettingsDialog();
        List<Object> heard = new ArrayList<>();
        // Records the keys argument of each notification. The first one is expected to be the
        // array {"VoiceChanger"}.
        settings.addObserver((component, keys) -> heard.add(keys));
        IndicatorSeekBar seekBar = new IndicatorSeekBar(activity);
        settings.bindSeekBar(activity, "pitch", new TextView(activity), seekBar);
        assertEquals(40, seekBar.getProgress());
        // Calls the listener directly, as a user drag to 70 would (fromUser true). The value is
        // expected to be stored under "pitch" at once.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 70, true);
        assertEquals(70, PrefsHelper.getValue(activity, "pitch"));
        assertArrayEquals(new String[]{"VoiceChanger"}, (String[]) heard.get(0));
    }

    @Test
    public void dismissListenersCloseTheirDialog() {
        Dialog info = new Dialog(activity);
        info.show();
        // The view argument is null, so the listener must act only on the dialog it was given.
        new InfoDialog.DismissClickListener(info).onClick(null);
        assertFalse(info.isShowing());
        Dialog settings = new Dialog(activity);
        settings.show();
        // SettingsDialog's DismissClickListener is an inner class, so it needs an enclosing
        // SettingsDialog instance to be created.
        new SettingsDialog().new DismissClickListener(settings).onClick(null);
        assertFalse(settings.isShowing());
    }

    @Test
    public void prepareDialogShowsOrHidesItsMessage() {
        new PrepareDialog.Builder(activity).show();
        // progressDialog is a static field. It is read again after each show, so the second check
        // sees the dialog of the later builder.
        assertTrue(PrepareDialog.progressDialog.isShowing());
        assertEquals(View.VISIBLE, PrepareDialog.progressDialog.findViewById(R.id.messagedsn).getVisibility());
        PrepareDialog.Builder quiet = new PrepareDialog.Builder(activity);
        // With showMessage false the message view is expected to be GONE, not merely INVISIBLE.
        quiet.showMessage = false;
        quiet.show();
        assertEquals(View.GONE, PrepareDialog.progressDialog.findViewById(R.id.messagedsn).getVisibility());
    }

    @Test
    public void textInputConfirmsOnlyTextAndEmojiSendsEm() {
        new TextInputBuilder(activity);
        List<String> texts = new ArrayList<>();
        TextInputBuilder.textCallback = texts::add;
        TextInputBuilder.emojiCallback = texts::add;
        Dialog dialog = new Dialog(activity);
        dialog.show();
        EditText input = new EditText(activity);
        // The EditText is still empty. The expected result is the toast "No Text Found", the
        // dialog still showing and no callback; the final list holds only "hello" and "em".
        new TextInputBuilder.ConfirmClickListener(input, dialog).onClick(null);
        assertEquals("No Text Found", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        input.setText("hello");
        new TextInputBuilder.ConfirmClickListener(input, dialog).onClick(null);
        assertFalse(dialog.isShowing());
        dialog.show();
        // The emoji listener is expected to send the literal "em" to emojiCallback and to dismiss
        // the dialog.
        new TextInputBuilder.EmojiClickListener(dialog).onClick(null);
        assertFalse(dialog.isShowing());
        // Both callbacks add to one list, so this order also proves that the text was delivered
        // before the emoji.
        assertEquals(Arrays.asList("hello", "em"), texts);
    }

    @Test
    public void homeGridBindsEachItemAndMakesTheThirdFullWidth() {
        ArrayList<AudioItem> items = new ArrayList<>();
        for (String title : new String[]{"Record", "Songs", "Album", "Voice"}) {
            // Every item gets the same icon and background resources, so each row's drawables can
            // be checked against fixed ids.
            items.add(new AudioItem(R.drawable.ic_ring, R.drawable.bg_round_1, title));
        }
        HomeAdapter adapter = new HomeAdapter(items);
        List<Integer> clicked = new ArrayList<>();
        // The listener receives the clicked row's adapter position.
        adapter.clickListener = clicked::add;
        RecyclerView list = list(adapter);
        for (int i = 0; i < 4; i++) {
            View row = list.getChildAt(i);
            // Only position 2, the third item, is expected to use a layout that contains
            // R.id.delete. That view is how the test tells the full-width row apart.
            assertEquals(i == 2, row.findViewById(R.id.delete) != null);
            assertEquals(items.get(i).title, ((TextView) row.findViewById(R.id.home_list_title)).getText().toString());
            ImageView icon = row.findViewById(R.id.home_list_icon);
            // getCreatedFromResId gives the resource id that Robolectric loaded a drawable from.
            assertEquals(R.drawable.ic_ring, shadowOf(icon.getDrawable()).getCreatedFromResId());
            assertEquals(R.drawable.bg_round_1, shadowOf(icon.getBackground()).getCreatedFromResId());
        }
        // Clicks the special row and the plain row after it. Both should report their positions, 2
        // and then 3.
        list.getChildAt(2).performClick();
        list.getChildAt(3).performClick();
        assertEquals(Arrays.asList(2, 3), clicked);
    }

    @Test
    public void creationsAdapterOpensSharesAndDeletesOnlyWhenConfirmed() throws Exception {
        // "Voice Changer Pro" under external storage is the folder for the app's creations.
        File dir = new File(Environment.getExternalStorageDirectory(), "Voice Changer Pro");
        dir.mkdirs();
        File file = new File(dir, "take.mp3");
        Files.write(file.toPath(), new byte[]{1});
        // Copied into an ArrayList because Arrays.asList gives a fixed-size list. The adapter must
        // be able to remove the entry on delete.
        MyCreationAdapter adapter = new MyCreationAdapter(activity, new ArrayList<>(Arrays.asList(file.getPath())));
        RecyclerView list = list(adapter);
        View row = list.getChildAt(0);
        assertEquals("take.mp3", ((TextView) row.findViewById(R.id.home_list_title)).getText().toString());
        row.findViewById(R.id.cvFrame).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(file), view.getData());
        row.findViewById(R.id.share).performClick();
        // The started intent carries the actual share intent as EXTRA_INTENT, as a chooser does.
        // The stream inside it is the file's Uri.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(file), share.getParcelableExtra(Intent.EXTRA_STREAM));

        row.findViewById(R.id.delete).performClick();
        // Cancel must leave both the file and the row in place.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
        assertTrue(file.exists());
        assertEquals(1, adapter.getItemCount());
        row.findViewById(R.id.delete).performClick();
        // OK deletes the file and the row. With the list now empty, the toast "No Video Found.."
        // is expected.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        assertFalse(file.exists());
        assertEquals(0, adapter.getItemCount());
        assertEquals("No Video Found..", ShadowToast.getTextOfLatestToast());
    }
}
