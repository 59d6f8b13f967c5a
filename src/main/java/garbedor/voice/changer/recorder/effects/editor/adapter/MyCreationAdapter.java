/*
 * Shows a list of audio file paths as grid cards, each titled with its file name. Tapping a card's
 * image opens the file in an external app via ACTION_VIEW. The delete icon asks for confirmation
 * in a dialog, then removes both the file and its list entry. The share icon sends the file
 * through a chooser. The adapter and its holders share audioList, which delete edits in place.
 */
package garbedor.voice.changer.recorder.effects.editor.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import garbedor.voice.changer.recorder.effects.editor.R;

import java.io.File;
import java.util.ArrayList;

public class MyCreationAdapter extends RecyclerView.Adapter<MyCreationAdapter.ViewHolder> {
    Context context;
    /**
     * Passed by reference, so the caller's list loses an entry whenever a card is deleted here.
     */
    ArrayList<String> audioList;

    public MyCreationAdapter(Context context, ArrayList<String> audioList) {
        this.context = context;
        this.audioList = audioList;
    }

    public int getItemCount() {
        return this.audioList.size();
    }

    /**
     * The open listener captures the bound position, while delete and share below look up
     * getAdapterPosition at click time.
     */
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.iv_creationimage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                File file=new File(audioList.get(position));
                Intent i = new Intent(Intent.ACTION_VIEW);
                // A file URI with the generic audio type lets the system offer apps that handle
                // audio.
                i.setDataAndType(Uri.fromFile(file), "audio/*");
                MyCreationAdapter.this.context.startActivity(i);
            }
        });
        // getName drops the directory, so /x/y/clip.mp3 is shown as clip.mp3.
        holder.txtName.setText(new File(this.audioList.get(position)).getName());
    }

    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.maingrid_full, parent, false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_creationimage;
        ImageView deleteImg;
        ImageView share;
        TextView txtName;

        public ViewHolder(View itemView) {
            super(itemView);
            this.iv_creationimage = itemView.findViewById(R.id.cvFrame);
            this.txtName = itemView.findViewById(R.id.home_list_title);
            this.txtName.setSelected(true);
            this.deleteImg = itemView.findViewById(R.id.delete);
            // Each delete tap builds a new dialog from dialog_delete with a transparent window
            // background, so only the layout's own shape shows.
            this.deleteImg.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    final Dialog dialog = new Dialog(MyCreationAdapter.this.context);
                    dialog.setContentView(R.layout.dialog_delete);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            // The path is read before the entry is removed, because remove shifts
                            // every later entry down by one.
                            File file = new File(MyCreationAdapter.this.audioList.get(ViewHolder.this.getAdapterPosition()));
                            if (file.exists()) {
                                // The list entry is removed below whether or not this delete
                                // succeeds.
                                file.delete();
                            }
                            MyCreationAdapter.this.audioList.remove(ViewHolder.this.getAdapterPosition());
                            // Rebinding every row also refreshes the positions captured by the
                            // open listeners after the shift.
                            MyCreationAdapter.this.notifyDataSetChanged();
                            // The toast only appears once the last entry is gone; the dialog is
                            // dismissed after OK in every case.
                            if (MyCreationAdapter.this.audioList.size() == 0) {
                                Toast.makeText(MyCreationAdapter.this.context, "No Video Found..", Toast.LENGTH_SHORT).show();
                            }
                            dialog.dismiss();
                        }
                    });
                    dialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });
            this.share = itemView.findViewById(R.id.share);
            this.share.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    File file = new File(MyCreationAdapter.this.audioList.get(ViewHolder.this.getAdapterPosition()));
                    // Only an existing regular file is shared; otherwise the tap does nothing.
                    if (file.exists() && file.isFile()) {
                        Intent i = new Intent(Intent.ACTION_SEND);
                        if (file.getName().endsWith(".mp3")) {
                            i.setType("audio/mp3");
                        } else {
                            i.setType("audio/*");
                        }
                        // The text extra carries the app name and, on a second line, a store line
                        // built from this package name.
                        i.putExtra(Intent.EXTRA_TEXT, MyCreationAdapter.this.context.getString(R.string.app_name) + "\nCreated By : https://play.google.com/store/apps/details?id=" + MyCreationAdapter.this.context.getPackageName());
                        i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                        MyCreationAdapter.this.context.startActivity(Intent.createChooser(i, "Share Via"));
                    }
                }
            });
        }
    }
}
