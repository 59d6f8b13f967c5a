/*
 * Binds three parallel lists, indexed by the same position, into grid cells. The name is set
 * directly, the icon is downloaded on a new thread for each bind and posted back to the main
 * thread, and a tap on the cell launches an ACTION_VIEW intent for the link. Each icon's view tag
 * records which URL the cell currently wants, so a download that finishes after the cell was
 * recycled is dropped.
 */
package garbedor.voice.changer.recorder.effects.editor.Tokandata.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import garbedor.voice.changer.recorder.effects.editor.R;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * The more-apps grid: a cell per app with its name and icon; a tap opens the app's link.
 */
public class AppList_Adapter_splash_1 extends RecyclerView.Adapter<AppList_Adapter_splash_1.AppHolder> {
    private final Context context;
    /**
     * The lists are kept by reference, not copied; listUrl and listIcon must be at least as long
     * as listName, which alone sets the item count.
     */
    private final ArrayList<String> listUrl;
    private final ArrayList<String> listIcon;
    private final ArrayList<String> listName;

    public AppList_Adapter_splash_1(Context context, ArrayList<String> listUrl, ArrayList<String> listIcon, ArrayList<String> listName) {
        this.context = context;
        this.listUrl = listUrl;
        this.listIcon = listIcon;
        this.listName = listName;
    }

    public static class AppHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;

        AppHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.app_icon);
            name = view.findViewById(R.id.app_name);
        }
    }

    @Override
    public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppHolder(LayoutInflater.from(context).inflate(R.layout.app_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final AppHolder holder, int position) {
        holder.name.setText(listName.get(position));
        // Resetting to the placeholder first keeps a recycled cell from showing the previous app's
        // icon while the new one loads.
        holder.icon.setImageResource(R.drawable.app_placeholder);
        final String iconUrl = listIcon.get(position);
        holder.icon.setTag(iconUrl);
        // The icon is fetched off the main thread; a failed fetch leaves the placeholder.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(iconUrl).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap != null) {
                        // post runs the update on the main thread, where views may be changed.
                        holder.icon.post(new Runnable() {
                            @Override
                            public void run() {
                                // If the cell was rebound in the meantime, its tag holds a
                                // different URL and this bitmap is discarded.
                                if (iconUrl.equals(holder.icon.getTag())) {
                                    holder.icon.setImageBitmap(bitmap);
                                }
                            }
                        });
                    }
                } catch (Exception ignored) {
                }
            }
        }).start();
        final String link = listUrl.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_VIEW lets the system choose the app that handles the link captured at
                // bind time.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            }
        });
    }

    @Override
    public int getItemCount() {
        return listName.size();
    }
}
