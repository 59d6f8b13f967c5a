/*
 * Binds a list of Musicitem entries to rows of the music_list_row layout, one row per item. Each
 * bind fills in the title and artist from the item. It takes the folder from the second-to-last
 * segment of the item's path, and reads the duration from the file's own metadata, shown as
 * minutes and seconds. A MediaMetadataRetriever is created and released within every single bind.
 */
package garbedor.voice.changer.recorder.effects.editor.adapter;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import garbedor.voice.changer.recorder.effects.editor.Musicitem;
import garbedor.voice.changer.recorder.effects.editor.R;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.MyViewHolder> {
    Context mContext;
    /**
     * Held by reference, so getItemCount and binding read the caller's list directly and changes
     * to it only show after a notify call.
     */
    private List<Musicitem> musicList;

    /**
     * Looks up the four row TextViews once per inflated row so binding only sets text.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView artist;
        public TextView title;
        public TextView folder;
        public TextView duration;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.title);
            this.artist = itemView.findViewById(R.id.artist);
            this.folder = itemView.findViewById(R.id.folder);
            this.duration = itemView.findViewById(R.id.duration);
        }
    }

    public MusicAdapter(Context mContext, List<Musicitem> musicList) {
        this.mContext = mContext;
        this.musicList = musicList;
    }

    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.music_list_row, parent, false));
    }

    public void onBindViewHolder(MyViewHolder holder, int position) {
        Musicitem musicItem = this.musicList.get(position);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            holder.title.setText(musicItem.getTITLE());
            holder.artist.setText(musicItem.getARTIST());
            String data = musicItem.getDATA();
            // For a path like /storage/Music/song.mp3 the split gives four parts and the folder is
            // Music; a path with no slash gives one part, so the index is -1 and the exception
            // skips the rest of the bind.
            String itemslist[] = data.split("/");
            // parent folder name of the file
            String dataname = itemslist[itemslist.length - 2];
            // Both branches set the text so a recycled row never keeps an older folder name; an
            // empty segment, as from a double slash, shows blank.
            if (TextUtils.isEmpty(dataname)) {
                holder.folder.setText("");
            } else {
                holder.folder.setText(dataname);
            }
            retriever.setDataSource(musicItem.getDATA());
            // Duration is in milliseconds. Missing metadata makes parseLong throw, which skips the
            // rest of this row's binding and clears the duration a recycled row still shows.
            long duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            // Seconds are the total seconds minus whole minutes: 125000 ms gives 2 minutes and 125
            // - 120 = 5 seconds, shown as 02:05; minutes are not capped, so 6000000 ms shows
            // 100:00.
            holder.duration.setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(duration), TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration))));
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in the try lands here, including setDataSource on an unreadable path;
            // title and artist set before the failure stay shown.
            holder.duration.setText("");
        } finally {
            try {
                // Runs in finally so the retriever is freed whether or not reading succeeded; its
                // own IOException is only logged.
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public int getItemCount() {
        return this.musicList.size();
    }
}
