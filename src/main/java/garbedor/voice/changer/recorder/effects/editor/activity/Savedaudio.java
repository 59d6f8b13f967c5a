/*
 * Lists the files in the app folder on external storage whose path contains ".mp3", shows them in
 * a RecyclerView, opens a tapped file in MusicPlayActivity and deletes a file after confirmation.
 * listAudioFiles fills the shared audioFiles array, and onCreate builds audioItems from it in the
 * same order, so a row position indexes both. The delete path keeps the two lists aligned by
 * rescanning and then removing the row at the same position. When nothing matches at creation, an
 * empty view replaces the list. Back starts MainActivity.
 */
package garbedor.voice.changer.recorder.effects.editor.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import garbedor.voice.changer.recorder.effects.editor.MainActivity;
import garbedor.voice.changer.recorder.effects.editor.R;
import garbedor.voice.changer.recorder.effects.editor.adapter.AudioListAdapter;
import garbedor.voice.changer.recorder.effects.editor.model.AudioItem;

import java.io.File;
import java.util.ArrayList;

public class Savedaudio extends AppCompatActivity {

    /**
     * Compares the last four characters of the name with ".mp3", case-sensitively: "a.mp3" is true
     * and "a.MP3" is false. A name shorter than four characters makes substring throw.
     */
    public static boolean isMp3File(File f) {
        String name = f.getName();
        String checkExt = name.substring(name.length() - 4);
        return checkExt.equals(".mp3");
    }

    public static boolean isEmptyString(String text) {
        return (text == null || text.equals(""));
    }

    ImageView back1;
    /**
     * The folder scanned at creation and scanned again after each delete.
     */
    public File recordingsDir;
    /**
     * Matching files in listing order; click and delete positions from the adapter index straight
     * into this array.
     */
    public File[] audioFiles;
    public ArrayList<AudioItem> audioItems;
    AudioListAdapter adapter;
    File[] VIDEO_LIST;
    private LinearLayout emptyLayout;
    private TextView emptyText;

    /**
     * Fills audioFiles as a side effect with entries whose path contains ".mp3" anywhere, and
     * returns the full unfiltered listing. When listFiles returns null, audioFiles is set empty and
     * null is returned.
     */
    public File[] listAudioFiles(File argRootFolder) {
        File[] arrResult = null;
        File[] files = argRootFolder.listFiles();
        if (files != null) {
            // size the result to the number of mp3 files before filling it
            int mp3Count = 0;
            for (File file : files) {
                // contains is case-sensitive and matches anywhere, so "a.mp3.bak" matches while
                // "a.MP3" does not.
                if (file.getAbsolutePath().contains(".mp3")) {
                    mp3Count++;
                }
            }
            audioFiles = new File[mp3Count];
            int i = 0;
            for (File file : files) {
                if (file.getAbsolutePath().contains(".mp3")) {
                    audioFiles[i] = file;
                    i++;
                }
            }
            arrResult = files;
        } else {
            System.out.println("Empty Folder");
            audioFiles = new File[0];
        }
        return arrResult;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_savedaudio);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        back1 = findViewById(R.id.back1);

        // Initialise the view
        emptyText = findViewById(R.id.emptytext);
        emptyLayout = findViewById(R.id.emptyview);

        // Only the top level of this folder is scanned, because listFiles does not descend into
        // subfolders.
        String PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
        this.recordingsDir = new File(PATH + "/Voice Changer Pro/");

        // If mkdir fails, the failure is only logged; listFiles on a missing folder then returns
        // null, which leaves audioFiles empty.
        if (!recordingsDir.exists()) {
            boolean created = recordingsDir.mkdir();
            if (created) {
                recordingsDir.mkdirs();
            } else {
                Log.e("Error", "Cannot make Directory");
            }
        }

        // Called for its side effect on audioFiles; the full listing it returns is ignored.
        listAudioFiles(this.recordingsDir);

        audioItems = new ArrayList<>();
        if (audioFiles.length > 0) {
            for (int i = 0; i < audioFiles.length; i++) {
                // Each row shows the file name with the same two drawables, in audioFiles order,
                // which is what lets row positions find their file.
                audioItems.add(new AudioItem(R.drawable.ic_ring, R.drawable.bg_round_1, audioFiles[i].getName()));
            }
        }
        RecyclerView recyclerView = findViewById(R.id.recycler_view_saved);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new AudioListAdapter(audioItems);
        recyclerView.setAdapter(adapter);

        // The list or the empty view is chosen once, here; the delete handler does not make this
        // choice again.
        if (audioItems.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }

        back1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The file's absolute path goes to MusicPlayActivity under the "selectedsong" extra.
        adapter.itemClickListener = new AudioListAdapter.ItemClickListener() {
            @Override
            public final void onItemClick(final int pos) {
                Intent intent = new Intent(Savedaudio.this, MusicPlayActivity.class);
                intent.putExtra("selectedsong", audioFiles[pos].getAbsolutePath());
                startActivity(intent);
            }
        };
        // Deletion runs only from the dialog's positive button; cancel just closes the dialog.
        adapter.deleteClickListener = new AudioListAdapter.DeleteClickListener() {
            @Override
            public final void onDeleteClick(final int pos) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(Savedaudio.this);
                alertDialog.setTitle("Confirm");
                alertDialog.setMessage("Are you sure to delete this recorder?");

                alertDialog.setPositiveButton(R.string.title_ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int which) {
                                Log.e("---DeleteFile", "" + audioFiles[pos]);
                                // A separate File for the same path, checked after the rescan to
                                // tell whether the delete took effect.
                                File file = new File(audioFiles[pos].getAbsolutePath());
                                if (file.exists() && file.isFile()) {
                                    file.delete();
                                }

                                // Rescans the folder so the deleted file drops out of audioFiles,
                                // then removes the row at the same position to keep the lists
                                // aligned. A file that could not be deleted keeps its row.
                                audioFiles = null;
                                listAudioFiles(recordingsDir);

                                if (!file.exists()) {
                                    audioItems.remove(pos);
                                    adapter.notifyItemRemoved(pos);
                                }
                                // Redraws every row after the targeted removal.
                                adapter.notifyDataSetChanged();
                            }
                        });

                alertDialog.setNegativeButton(R.string.title_cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                alertDialog.show();
            }
        };

    }

    /**
     * After the default back handling, MainActivity is started, so both the system back key and
     * the back1 image lead there.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, MainActivity.class));

    }

}
