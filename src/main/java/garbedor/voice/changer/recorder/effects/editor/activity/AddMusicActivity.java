/*
 * Lists music files from the device's media store and lets the user pick one to edit. A background
 * task runs the query, keeps only entries whose file path ends in ".mp3", then sorts them and
 * binds them to a RecyclerView. While it runs a progress bar is shown, and an empty-state text
 * replaces the list when nothing matches. Tapping a row copies that item's fields into static
 * fields, opens bdaySongEditActivity1 with the file path in the "filepath" extra, and closes this
 * screen.
 */
package garbedor.voice.changer.recorder.effects.editor.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import garbedor.voice.changer.recorder.effects.editor.Musicitem;
import garbedor.voice.changer.recorder.effects.editor.R;
import garbedor.voice.changer.recorder.effects.editor.RecyclerTouchListener;
import garbedor.voice.changer.recorder.effects.editor.adapter.MusicAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AddMusicActivity extends AppCompatActivity {

    /**
     * These static fields are overwritten on each row tap, and because they are static they
     * outlive this activity instance.
     */
    public static String mID;
    public static String mArtist;
    public static String mDisplayname;
    public static String mTitle;
    TextView tvempty;
    ImageView ivback;
    public List<Musicitem> musicList;
    public RecyclerView recyclerView;
    ProgressBar pd;
    public String[] projection = {"_id", "artist", "title", "_data", "_display_name", "duration"};
    public MusicAdapter mAdapter;
    public String mMusicPath;
    /**
     * Media store filter that keeps only rows whose is_music flag is nonzero.
     */
    String selection = "is_music != 0";

    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker thread,
     * so the spinner and list views are only touched before and after the query.
     */
    private class prepareMusicData extends AsyncTask<Void, Void, Void> {
        private prepareMusicData() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            pd.setVisibility(View.VISIBLE);
            musicList = new ArrayList<>();
            musicList.clear();
        }

        @Override
        public Void doInBackground(Void... voids) {
            // Replaces the empty list set in onPreExecute with the query result; the UI does not
            // read musicList until onPostExecute.
            musicList = getMusicFiles();
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pd.setVisibility(View.GONE);
            // With at least one match the list is shown and the empty text hidden; with zero
            // matches the early return is skipped and the reverse visibility applies.
            if (musicList.size() != 0) {
                recyclerView.setVisibility(View.VISIBLE);
                tvempty.setVisibility(View.GONE);
                // The sort runs before the adapter is built, so adapter positions match indexes in
                // musicList, which the tap handler relies on.
                Collections.sort(musicList, Musicitem.MusicNameComparator);
                mAdapter = new MusicAdapter(AddMusicActivity.this, musicList);
                recyclerView.setAdapter(mAdapter);
                return;
            }
            recyclerView.setVisibility(View.GONE);
            tvempty.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_addmusic);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.ivback = findViewById(R.id.ivback);
        this.recyclerView = findViewById(R.id.recycler_view);
        this.pd = findViewById(R.id.pd);
        this.tvempty = findViewById(R.id.tvempty);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.tvempty.setVisibility(View.GONE);
        // The load starts before the touch listener is attached, but taps can only land on rows
        // once onPostExecute has set the adapter.
        new prepareMusicData().execute();
        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        this.recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), this.recyclerView, new RecyclerTouchListener.ClickListener() {

            // i is the tapped adapter position, used directly as an index into the same sorted
            // musicList the adapter was built from.
            public void onClick(View view, int i) {
                mID = musicList.get(i).getID();
                mArtist = musicList.get(i).getARTIST();
                mTitle = musicList.get(i).getTITLE();
                mDisplayname = musicList.get(i).getDISPLAYNAME();
                mMusicPath = musicList.get(i).getDATA();
                // A null path shows a short toast and stays on this screen instead of opening the
                // editor.
                if (mMusicPath != null) {
                    Intent intent = new Intent(AddMusicActivity.this, bdaySongEditActivity1.class);
                    intent.putExtra("filepath", AddMusicActivity.this.mMusicPath);
                    startActivity(intent);
                    // Finishing here means pressing back in the editor does not return to this
                    // list.
                    AddMusicActivity.this.finish();
                    return;
                }
                Toast.makeText(AddMusicActivity.this, "Can't get Music", Toast.LENGTH_SHORT).show();
            }

            public void onLongClick(View view, int i) {
            }
        }));


    }

    public ArrayList<Musicitem> getMusicFiles() {
        ArrayList<Musicitem> musicFiles = new ArrayList<>();
        // Asks for five columns under the is_music filter, ordered by title ascending; that order
        // is later replaced by the comparator sort.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "title", "_data", "_display_name", "duration"}, this.selection, null, "title ASC");
        // Column indexes are resolved once before the loop rather than on each row.
        int idColumn = cursor.getColumnIndex("_id");
        int titleColumn = cursor.getColumnIndex("title");
        int displayNameColumn = cursor.getColumnIndex("_display_name");
        int dataColumn = cursor.getColumnIndex("_data");
        int durationColumn = cursor.getColumnIndex("duration");
        while (cursor.moveToNext()) {
            String path = cursor.getString(dataColumn);
            // isAudioFile skips null or empty paths and any path not ending in lowercase ".mp3",
            // so "a.MP3" is left out.
            if (isAudioFile(path)) {
                Musicitem musicitem = new Musicitem();
                // The id and duration are stored as strings of the long values; a duration of
                // 215000 becomes "215000".
                musicitem.setID(String.valueOf(cursor.getLong(idColumn)));
                musicitem.setTITLE(cursor.getString(titleColumn));
                musicitem.setDATA(path);
                musicitem.setDURATION(String.valueOf(cursor.getLong(durationColumn)));
                musicitem.setDISPLAYNAME(cursor.getString(displayNameColumn));

                musicFiles.add(musicitem);
            }
        }
        cursor.close();
        return musicFiles;
    }

    private boolean isAudioFile(String str) {
        // TextUtils.isEmpty treats both null and "" as empty, so endsWith is never called on null.
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        return str.endsWith(".mp3");
    }
}
