/*
 * Binds AudioItem titles into rows inflated from maingrid_full. Each row reports a tap on its
 * cvFrame view and a tap on its delete icon to two listener interfaces, passing the row's current
 * adapter position. The listener fields are read when a holder is created, so they need to be
 * assigned before the RecyclerView creates rows.
 */
package garbedor.voice.changer.recorder.effects.editor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import garbedor.voice.changer.recorder.effects.editor.R;
import garbedor.voice.changer.recorder.effects.editor.model.AudioItem;

import java.util.ArrayList;

public class AudioListAdapter extends RecyclerView.Adapter<AudioListAdapter.DeletableViewHolder> {
    private ArrayList<AudioItem> items;
    /**
     * Both listeners are passed into each holder at onCreateViewHolder time, so replacing a field
     * later does not affect holders that already exist.
     */
    public DeleteClickListener deleteClickListener;
    public ItemClickListener itemClickListener;

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public interface DeleteClickListener {
        void onDeleteClick(int position);
    }

    /**
     * Keeps the caller's list reference, so later changes to that list are visible here once the
     * adapter is notified.
     */
    public AudioListAdapter(ArrayList<AudioItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class DeletableViewHolder extends RecyclerView.ViewHolder {
        ImageView delete, iconView;
        TextView titleView;
        ImageView cvFrame;

        DeletableViewHolder(View itemView, final ItemClickListener itemClickListener, final DeleteClickListener deleteClickListener) {
            super(itemView);
            delete = itemView.findViewById(R.id.delete);
            iconView = itemView.findViewById(R.id.home_list_icon);
            titleView = itemView.findViewById(R.id.home_list_title);
            cvFrame = itemView.findViewById(R.id.cvFrame);
            cvFrame.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    if (itemClickListener != null) {
                        // The position is read at tap time rather than bind time, so it reflects
                        // rows inserted or removed since binding; NO_POSITION taps are ignored.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            itemClickListener.onItemClick(position);
                        }
                    }
                }
            });
            delete.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // After a row is removed, its position reads NO_POSITION, so a second tap during the
                    // removal animation does not delete again.
                    int position = getAdapterPosition();
                    if (deleteClickListener != null) {
                        if (position != RecyclerView.NO_POSITION) {
                            deleteClickListener.onDeleteClick(position);
                        }
                    }
                }
            });
        }
    }

    @Override
    public DeletableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DeletableViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.maingrid_full, parent, false), itemClickListener, deleteClickListener);
    }

    @Override
    public void onBindViewHolder(DeletableViewHolder holder, int position) {
        AudioItem audioItem = items.get(position);
        // Only the title is bound; the icon views keep whatever the layout supplies.
        holder.titleView.setText(audioItem.title);
    }
}
