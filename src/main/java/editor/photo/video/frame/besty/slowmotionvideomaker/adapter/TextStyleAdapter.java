/*
 * Subclasses supply a row layout and bind. For each row, the base class inflates that layout and
 * calls bind with the item string. On a tap, it passes that same string to the listener given to
 * setOnItemClickListener.
 */
package editor.photo.video.frame.besty.slowmotionvideomaker.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A row for each of a text style's choices (colours, fonts); a tap gives the tapped choice.
 */
public abstract class TextStyleAdapter extends RecyclerView.Adapter<TextStyleAdapter.ViewHolder> {

    private final String[] items;
    final Context context;
    private final int rowLayout;
    /**
     * May stay null; taps then do nothing.
     */
    private OnRecyclerViewItemClickListener onItemClickListener;

    TextStyleAdapter(String[] items, Context context, int rowLayout) {
        this.items = items;
        this.context = context;
        this.rowLayout = rowLayout;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Shows item in row.
     */
    abstract void bind(View row, String item);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the subclass's layout and does not attach it to the parent; RecyclerView attaches
        // it.
        return new ViewHolder(LayoutInflater.from(context).inflate(rowLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // bind only draws the row; click handling stays here, so every subclass gets it.
        bind(holder.itemView, items[position]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // Passes the item string itself, such as a colour or a font path, not its
                    // index.
                    onItemClickListener.onItemClick(v, items[position]);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, String item);
    }
}
