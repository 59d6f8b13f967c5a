/*
 * Shows a list of AudioItem entries in two row types: position 2 uses the full-width layout and
 * every other position uses the half-width layout. getItemViewType decides the type;
 * onCreateViewHolder inflates the matching layout and onBindViewHolder casts to the matching
 * holder. Both holders fill icon, background and title in the same way and report taps through one
 * OnItemClickListener, using the position at tap time.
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

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<AudioItem> items;
    /**
     * Read when each holder is created, so it must be set before rows appear for taps to be
     * reported.
     */
    public OnItemClickListener clickListener;


    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public HomeAdapter(ArrayList<AudioItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    public class HomeFullViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView iconView;
        /**
         * Clicks on the whole row view are reported; NO_POSITION, seen while the row is being
         * removed, is ignored.
         */
        HomeFullViewHolder(View view, final OnItemClickListener listener) {
            super(view);
            iconView =  view.findViewById(R.id.home_list_icon);
            titleView = view.findViewById(R.id.home_list_title);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (listener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onItemClick(position);
                        }
                    }
                }
            });
        }

    }
    public class HomeHalfViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView titleView;

        /**
         * Same click handling as the full-width holder, only inflated from maingrid_half.
         */
        HomeHalfViewHolder(View view, final OnItemClickListener listener) {
            super(view);
            this.iconView = view.findViewById(R.id.home_list_icon);
            this.titleView = view.findViewById(R.id.home_list_title);
            view.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    if (listener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onItemClick(position);
                        }
                    }
                }
            });
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 11 inflates maingrid_full; any other type, which here is 22, inflates
        // maingrid_half.
        if (viewType == 11) {
            return new HomeFullViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.maingrid_full, parent, false), clickListener);
        }
        return new HomeHalfViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.maingrid_half, parent, false), clickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position, so the cast matches the holder made in
        // onCreateViewHolder; changing getItemViewType changes both methods together.
        if (getItemViewType(position) == 11) {
            HomeFullViewHolder fullHolder = (HomeFullViewHolder) holder;
            AudioItem homeItem = items.get(position);
            // icon and background are used as drawable resource ids for the image and its
            // background.
            fullHolder.iconView.setImageResource(homeItem.icon);
            fullHolder.iconView.setBackgroundResource(homeItem.background);
            fullHolder.titleView.setText(homeItem.title);
            return;
        }
        HomeHalfViewHolder halfHolder = (HomeHalfViewHolder) holder;
        AudioItem homeItem = items.get(position);
        halfHolder.iconView.setImageResource(homeItem.icon);
        halfHolder.iconView.setBackgroundResource(homeItem.background);
        halfHolder.titleView.setText(homeItem.title);
    }

    // The third item is shown full width, all others half width
    @Override
    public int getItemViewType(int position) {
        // For five items, positions 0, 1, 3 and 4 get type 22 and position 2 gets 11; with fewer
        // than three items no full-width row appears.
        if (position == 2) {
            return 11;
        }
        return 22;
    }
}
