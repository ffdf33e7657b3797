/*
 * A BaseAdapter for a grid that decodes each sticker bitmap from the app assets whenever its cell
 * is shown, and reuses the cells that the grid hands back.
 */
package editor.photo.video.frame.besty.slowmotionvideomaker.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import editor.photo.video.frame.besty.slowmotionvideomaker.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * The sticker grid: assets/sticker/&lt;name&gt; for each name, in array order.
 */
public class Stickeradapter extends BaseAdapter {

    private final Context context;
    private final String[] names;

    public Stickeradapter(Context context, String[] names) {
        this.context = context;
        this.names = names;
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is and only a new cell is inflated; the root of the
        // layout must be an ImageView for the cast.
        ImageView imageView = (ImageView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.sticker_item, parent, false));
        // try-with-resources closes the asset stream whether decoding succeeds or fails; the
        // bitmap is decoded again each time a cell is shown.
        try (InputStream inputStream = context.getAssets().open("sticker/" + names[position])) {
            imageView.setImageBitmap(BitmapFactory.decodeStream(inputStream));
        } catch (IOException e) {
            // A missing or unreadable asset leaves the cell empty instead of showing the old
            // sticker of the recycled cell.
            imageView.setImageDrawable(null);
        }
        return imageView;
    }
}
