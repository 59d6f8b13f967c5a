/*
 * Shows the recording as a grid of voice types, each tied to a playback sample rate, and plays,
 * saves or shares it. Playing reads the recorded file into the music byte array once, then writes
 * those bytes as 16-bit mono PCM to a new AudioTrack at the row's rate. A rate above the
 * recording's speeds up and raises the voice, and a rate below slows and lowers it. Playback work
 * runs in AsyncTasks, with at, music, program_status and issound shared between the UI thread and
 * those tasks. Saving copies the file unchanged and records the chosen rate in FileValue,
 * MySQLiteHelper and SingletonClass.
 */
package garbedor.voice.changer.recorder.effects.editor.Girl;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import garbedor.voice.changer.recorder.effects.editor.R;
import garbedor.voice.changer.recorder.effects.editor.Tokandata.Glob;
import garbedor.voice.changer.recorder.effects.editor.activity.Savedaudio;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;

public class ChangeVoiceActivity extends Activity {

    /**
     * Current playback track, replaced by a new instance on each play and stopped by the pause,
     * back and go_back paths.
     */
    public AudioTrack at;
    public boolean saved_file;
    public SoundPool sp;
    protected String FileName;
    CustomListAdapter adapter;
    GridView lv;
    ProgressDialog progressDialog;
    /**
     * The whole recorded file, filled on the first play and reused by every later play while
     * program_status stays above 0.
     */
    byte[] music;
    /**
     * Last chosen sample rate in Hz, the recording's own until a row is played or saved. Save
     * stores it with the file name.
     */
    int FileValue = StartRecordingActivity.SAMPLE_RATE;
    MySQLiteHelper db = new MySQLiteHelper(this);
    /**
     * Playback rates in Hz, matched by position to voice_type_lst. Two rows share 7500.
     */
    ArrayList<Integer> frequency_lst = new ArrayList<Integer>();
    private Integer[] image_lst = {R.drawable.baby, R.drawable.ten_year,
            R.drawable.teenyear, R.drawable.scahool, R.drawable.young,
            R.drawable.hot_girl, R.drawable.office, R.drawable.aged,
            R.drawable.alian, R.drawable.slowly, R.drawable.fast,
            R.drawable.men_talking};
    SingletonClass obj = SingletonClass.getInstance();
    /**
     * Stays 0 until the file has been read into music. The first play raises it to 1, and a
     * missing file sets it back to 0.
     */
    int program_status = 0;
    private InterstitialAd mInterstitialAdMob;
    /**
     * Set once, when the file is first loaded, and reused for every later track.
     */
    private int minBufferSize;
    private int stream_id = 0;
    ArrayList<String> voice_type_lst = new ArrayList<String>();

    /**
     * True when the play button should start playback. It is one flag for all rows, so pressing
     * play on a second row while the first plays takes the stop branch.
     */
    public boolean issound = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_voice_activity);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mInterstitialAdMob = createAdmobFullAd();
        loadAdmobAd();
        progressDialog = new ProgressDialog(this);
        lv = findViewById(R.id.listView1);

        voice_type_lst.add("Small Baby Voice Type");
        voice_type_lst.add("Ten Years Kid Voice Type");
        voice_type_lst.add("Teen Age Girl Voice Type");
        voice_type_lst.add("School Girl Voice");
        voice_type_lst.add("Young Girl Voice");
        voice_type_lst.add("Hot Girl Voice");
        voice_type_lst.add("Office Girl Voice Type");
        voice_type_lst.add("Aged Woman Voice");
        voice_type_lst.add("Alien & Prank Voice");
        voice_type_lst.add("Fast Speaking Woman");
        voice_type_lst.add("Slowly Talking Woman");
        voice_type_lst.add("Man Talking Voice Type");

        frequency_lst.add(18500);
        frequency_lst.add(15800);
        frequency_lst.add(14499);
        frequency_lst.add(17999);
        frequency_lst.add(14222);
        frequency_lst.add(13999);
        frequency_lst.add(9999);
        frequency_lst.add(9000);
        frequency_lst.add(7500);
        frequency_lst.add(21000);
        frequency_lst.add(8888);
        frequency_lst.add(7500);

        adapter = new CustomListAdapter(this, 0, voice_type_lst, frequency_lst);
        lv.setAdapter(adapter);
        // Clicks are handled by each cell's own views in getView, so the grid-level listener does
        // nothing.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {

            }
        });
    }

    /**
     * Stops current sound on the UI thread at once, then moves loading and track setup to a
     * background task, because the first call reads the whole file one byte at a time.
     */
    public void PlayFile(final CustomListAdapter.ViewHolderItem holder, final int freq_value) {

        try {
            if (sp != null) {
                sp.pause(stream_id);
            }
            Log.e("SP Status: ", " SP is not Null");

        } catch (NullPointerException e) {
            Log.e("SP Exploded Exceptin: ", "" + e.getMessage());
        }

        try {
            if (at != null) {
                at.stop();
            }
            Log.e("Audio Track Status: ", "at is not NULL");
        } catch (NullPointerException e) {
            Log.e("At.Play Exceptin: ", "" + e.getMessage());
        }

        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                Playing_File_with_Asynchronization_Task(holder, freq_value);

                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                // Runs on the UI thread once the track has been started and handed its data, not
                // when playback ends.
                progressDialog.hide();
            }

        }.execute();

    }

    /**
     * Runs off the UI thread. It releases the previous track, loads the file the first time,
     * builds a streaming track at freq_value, starts it and passes the bytes to
     * play_in_background. It also sets FileValue to the played rate.
     */
    public void Playing_File_with_Asynchronization_Task(CustomListAdapter.ViewHolderItem holder,
                                                        int freq_value) {

        if (sp != null) {
            sp.pause(stream_id);
        }

        if (at != null) {
            // The track is released as well as stopped, because a new AudioTrack replaces it
            // below, and this frees its native resources.
            at.stop();
            at.release();
        }

        int sampleRate = FileValue = freq_value;
        // the recorded file is loaded into memory only once
        if (program_status == 0) {
            program_status++;
            Log.e("mymusic", "Playing_File_with_Asynchronization_Task: " + program_status);
            // Computed for 8000 Hz mono 16-bit, and only on the first load. Every later track,
            // whatever its rate, uses this same buffer size.
            minBufferSize = AudioTrack.getMinBufferSize(8000,
                    AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
            File file = new File(
                    Environment.getExternalStorageDirectory().getPath() + "/" + Glob.app_name + "/myvoice.mp3");

            InputStream in = null;
            DataInputStream dis = null;
            try {
                in = new FileInputStream(file);
                dis = new DataInputStream(new BufferedInputStream(in, 8000));
            } catch (FileNotFoundException e1) {
                ShowToast("fILE NOT FOUND:" + e1.getMessage());
                // Nothing was read, so the next play reads the file again.
                program_status = 0;
                return;
            }

            int i = 0;
            try {
                // Sized to the file length in bytes. If the allocation fails, the error is
                // swallowed and music keeps its previous value.
                music = new byte[(int) file.length()];
            } catch (OutOfMemoryError error) {
            }

            // Reads one byte at a time until available() reports nothing left, then closes the
            // stream. i counts the bytes stored. A failed read shows a toast and the loop tries
            // again.
            while (true) {
                try {
                    if (dis.available() <= 0) {
                        try {
                            dis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    music[i] = dis.readByte();
                    i++;
                } catch (IOException e) {
                    ShowToast("I/O Exception:" + e.getMessage());
                }
            }

        }

        try {
            // With 16-bit mono, every 2 bytes make one sample. For example, a 370000-byte file at
            // 18500 Hz holds 185000 samples and lasts 185000 / 18500 = 10 seconds.
            at = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
                    AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize,
                    AudioTrack.MODE_STREAM);
        } catch (IllegalStateException e1) {
        }
        try {
            // Started before any data is written. In stream mode, sound begins as write feeds the
            // buffer.
            at.play();
        } catch (IllegalStateException e) {
        }

        // Passes the shared music array, so every play uses the bytes loaded by the first one.
        play_in_background(holder, music);

    }

    public void ShowToast(final String msg) {

        // Plays call this from a background task, which cannot show a toast itself.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Writes the whole buffer on its own task, because a blocking stream write returns only after
     * all bytes are queued. For a long recording this takes about as long as playback. The row's
     * play icon is reset once the write returns.
     */
    public void play_in_background(final CustomListAdapter.ViewHolderItem holder,
                                   final byte[] finalMusic) {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                at.write(finalMusic, 0, finalMusic.length);
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                holder.play.setImageResource(R.drawable.play);
                Log.e("my", "onPostExecute: sound off");

            }

        }.execute();

    }

    /**
     * Opens a save dialog prefilled with a name built from the voice type, with the cursor placed
     * at the end. Save stores the file when the name is not empty. Either way it then closes the
     * dialog, opens Savedaudio, finishes this activity and shows an interstitial if one has
     * loaded. Cancel only closes the dialog.
     */
    public void RenameFileToSave(final String name) {

        final Dialog dialog = new Dialog(ChangeVoiceActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_save_file);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);

        TextView txt_save = dialog.findViewById(R.id.textView1);
        TextView txt_cancel = dialog.findViewById(R.id.TextView01);
        final EditText input = dialog.findViewById(R.id.editText1);
        input.setText("My voice into " + name);

        if (input.getText().length() > 0) {
            input.setSelection(input.getText().length());
        }

        txt_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {

                    FileName = input.getText().toString();
                    if (FileName.length() > 0) {
                        SaveFile();
                    } else {
                        ShowToast("Sorry, File could not save, because you have not enter file name properly.");
                    }
                    dialog.dismiss();

                } catch (NumberFormatException NFE) {
                    Toast.makeText(getApplicationContext(),
                            "Error :" + NFE.getMessage(), Toast.LENGTH_LONG)
                            .show();
                }
                dialog.dismiss();
                startActivity(new Intent(ChangeVoiceActivity.this, Savedaudio.class));
                finish();
                showAdmobInterstitial();

            }
        });

        txt_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Copies the recording unchanged under the chosen name. The effect lives only in FileValue,
     * stored beside the name. A failed copy is told to the user and no entry is stored.
     */
    public void SaveFile() {
        // Set before the copy, so it is true even when the copy fails.
        saved_file = true;

        try {
            // The target folder comes from a string resource, and the name gets .mp3 appended.
            // FileUtils.copyFile creates missing parent folders and overwrites a file with the
            // same name, while the database still gains a second row for that name.
            FileUtils.copyFile(new File(Environment.getExternalStorageDirectory().getPath() + "/" + Glob.app_name + "/myvoice.mp3"),
                    new File(Environment.getExternalStorageDirectory().getPath() + "/" + getString(R.string.Voice_File_Path_2) + "/" + FileName + ".mp3"));
        } catch (IOException e) {
            e.printStackTrace();
            ShowToast("Sorry, File could not save.");
            return;
        }

        CallStoreDataClass();
    }

    /**
     * Records the name and rate in FilesTable and in SingletonClass, then opens StorePhoneData
     * with Id storedata. FileName and FileValue must already be set before this call.
     */
    public void CallStoreDataClass() {
        db.AddFile(FileName, "" + FileValue);
        obj.StoreData(FileName, FileValue);

        Intent intent = new Intent(getBaseContext(),
                StorePhoneData.class);
        Bundle bundle = new Bundle();
        bundle.putString("Id", "storedata");
        intent.putExtras(bundle);
        startActivity(intent);

    }

    /**
     * Stops playback and swallows any failure, so the navigation below always runs. It then opens
     * StorePhoneData with Id savedvoicelist and finishes.
     */
    public void onBackPressed() {
        try {
            if (program_status > 0) {
                at.stop();
                if (stream_id != 0)
                    sp.stop(stream_id);
            }

            if (at != null) {
                at.stop();
            }
            if (sp != null) {
                sp.stop(stream_id);
            }
        } catch (Exception e) {
        }
        Intent intent = new Intent(getBaseContext(),
                StorePhoneData.class);
        Bundle bundle = new Bundle();
        bundle.putString("Id", "savedvoicelist");
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    public void onStart() {
        super.onStart();
    }

    public void onPause() {
        super.onPause(); // Always call the superclass method first
    }

    /**
     * Dismisses the progress dialog and stops any track, then finishes without opening another
     * screen.
     */
    public void go_back(View v) {
        progressDialog.dismiss();
        try {
            if (at != null) {
                at.stop();
                if (stream_id != 0) {
                    sp.stop(stream_id);
                }
            }
        } catch (Exception e) {
        }
        finish();

    }

    /**
     * Binds one grid cell per voice type, colours the cell at selected_file_pos and wires each
     * cell's play, name, save and share views.
     */
    public class CustomListAdapter extends ArrayAdapter<String> {
        ArrayList<Integer> frequency_lst = new ArrayList<Integer>();
        public int selected_file_pos = 0;
        public ArrayList<String> type_lst = new ArrayList<String>();
        private Context context;

        public CustomListAdapter(Context context, int pos,
                                 ArrayList<String> list, ArrayList<Integer> frequency_lst) {
            super(context, pos, list);
            this.context = context;
            // pos goes to the base adapter as its layout resource, which the overridden getView
            // never uses. It also becomes the highlighted row, so passing 0 highlights row 0 at
            // start.
            this.selected_file_pos = pos;
            type_lst = list;
            this.frequency_lst = frequency_lst;
        }

        /**
         * Recycles cells through the ViewHolderItem kept in the view's tag. Listeners are set
         * again on every bind, so they capture this call's position and holder rather than those
         * of the row the view showed before.
         */
        public View getView(final int position, View rowView, ViewGroup parent) {
            final ViewHolderItem holder;
            if (rowView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(
                        R.layout.adapter_show_voice_type_in_gridview, parent,
                        false);
                holder = new ViewHolderItem();
                holder.profileIV = rowView.findViewById(R.id.ImageView07);
                holder.downloadIV = rowView.findViewById(R.id.imageView9);
                holder.shareIV = rowView.findViewById(R.id.imageView7);
                holder.nameTV = rowView.findViewById(R.id.textView1);
                holder.play = rowView.findViewById(R.id.play);
                rowView.setTag(holder);
            } else {
                holder = (ViewHolderItem) rowView.getTag();
            }

            holder.nameTV.setText("" + type_lst.get(position));
            try {
                // A position past the end of image_lst is caught, which leaves the recycled view's
                // previous icon in place.
                holder.profileIV.setImageResource(image_lst[position]);
            } catch (Exception e) {
            }

            // The selected row's text gets the accent colour and the others dark grey.
            // notifyDataSetChanged after a click redraws every cell, so only the new selection is
            // coloured.
            if (selected_file_pos == position) {
                holder.nameTV.setTextColor(Color.parseColor("#F75E69"));

            } else {
                holder.nameTV.setTextColor(Color.parseColor("#363636"));
            }


            holder.shareIV.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    ShowToast("Sharing Voice File...");
                    ChangeVoiceActivity.this.Share_Voice();

                }
            });

            holder.downloadIV.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                        // Sets FileValue to this row's rate before the dialog opens, so the save
                        // stores the rate of the row whose save icon was tapped, for example 14222
                        // for Young Girl Voice.
                        FileValue = frequency_lst.get(position);
                        RenameFileToSave("" + type_lst.get(position));
                }
            });
            holder.play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When issound is true, this starts playback at this row's rate and shows the
                    // pause icon. When it is false, it stops the track and restores the play icon
                    // without changing the selection.
                    if (issound) {
                        issound = false;
                        holder.play.setImageResource(R.drawable.ic_pause1);

                        selected_file_pos = position;
                        PlayFile(holder, frequency_lst.get(selected_file_pos));
                        notifyDataSetChanged();

                    } else {
                        issound = true;
                        holder.play.setImageResource(R.drawable.play);
                        try {
                            if (sp != null) {
                                sp.pause(stream_id);
                            }

                            Log.e("SP Status: ", " SP is not Null");

                        } catch (NullPointerException e) {
                            Log.e("SP Exploded Exceptin: ", "" + e.getMessage());
                        }

                        try {
                            if (at != null) {
                                at.stop();

                            }

                            Log.e("Audio Track Status: ", "at is not NULL");
                        } catch (NullPointerException e) {
                            Log.e("At.Play Exceptin: ", "" + e.getMessage());
                        }
                    }
                }
            });
            // here view is clickable so that play to control by this view also

            holder.nameTV.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Tapping the name plays this row directly, without reading or flipping
                    // issound and without changing the play icon.
                    selected_file_pos = position;
                    PlayFile(holder, frequency_lst.get(selected_file_pos));
                    notifyDataSetChanged();
                }
            });

            return rowView;
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        /**
         * Three view types chosen by position % 3 mean the grid recycles a view only between rows
         * whose positions leave the same remainder, such as 0, 3, 6 and 9. All three types use the
         * same layout.
         */
        @Override
        public int getItemViewType(int position) {
            return position % 3;
        }

        /**
         * Cached child views of one cell, stored as that cell's tag.
         */
        class ViewHolderItem {
            TextView nameTV;
            ImageView shareIV, downloadIV, profileIV, play;
        }

    }

    /**
     * Shares the file AudioRecorder/myvoice.mp3 from external storage, with no voice effect
     * applied, through a FileProvider content URI. The read-permission flag lets the receiving app
     * open that URI, and the text extra names the app and its store page.
     */
    public void Share_Voice() {

        String filepath = Environment.getExternalStorageDirectory()
                .getPath();
        File file = new File(filepath + "/AudioRecorder" + "/myvoice.mp3");

        Intent share = new Intent(Intent.ACTION_SEND);
        Uri apkURI = FileProvider.getUriForFile(
                ChangeVoiceActivity.this,
                "garbedor.voice.changer.recorder.effects.editor.provider", file);
        share.setType("audio/mp3*");
        share.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name)
                + "\nCreated By : https://play.google.com/store/apps/details?id="
                + getPackageName());
        share.putExtra(Intent.EXTRA_STREAM, apkURI);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(share, "Share audio");
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(chooser);

    }


    /**
     * Builds the interstitial and loads a new ad each time one is closed, so a later save can show
     * another. showAdmobInterstitial does nothing until an ad has loaded.
     */
    private InterstitialAd createAdmobFullAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                loadAdmobAd();
            }
        });
        return interstitialAd;
    }

    private void loadAdmobAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAdMob.loadAd(adRequest);
    }

    private void showAdmobInterstitial() {
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }

}
