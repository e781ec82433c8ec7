/*
 * Fills a grid with one thumbnail per file path in the list the adapter was handed, so the item
 * count is always that list's size. Each cell is inflated from row_album, and Holder looks up its
 * ImageView once so binding only has to decode and set a bitmap. Decoding happens on the calling
 * thread at bind time, in two passes over the same file.
 */
package com.tormevia.photoeffect.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormevia.photoeffect.R;

import java.util.ArrayList;

/**
 * Grid cells showing a downsampled thumbnail of each image path.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.Holder> {
    private final Context context;
    private final ArrayList<String> paths;

    public AlbumAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_album, parent, false));
    }

    /**
     * Decodes the image at about 256 pixels on its longer side; an unreadable file shows nothing.
     */
    @Override
    public void onBindViewHolder(Holder holder, int position) {
        String path = paths.get(position);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass allocates no pixels and only fills outWidth and outHeight, which the
        // sample size below is worked out from.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // For example, 4000x3000 gives 4000/256 = 15, which BitmapFactory rounds down to a power
        // of two, 8, for a 500x375 bitmap. An image under 256 pixels, or an unreadable one whose
        // size reads as -1, gives 0 or less, so max keeps it at 1.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 256);
        options.inJustDecodeBounds = false;
        holder.image.setImageBitmap(BitmapFactory.decodeFile(path, options));
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.img_album);
        }
    }
}
