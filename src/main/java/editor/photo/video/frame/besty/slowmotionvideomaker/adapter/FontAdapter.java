package editor.photo.video.frame.besty.slowmotionvideomaker.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import editor.photo.video.frame.besty.slowmotionvideomaker.R;

/**
 * The text fonts: a sample in each font a row; a tap gives the font's asset path, such as
 * "fonts/Roboto-Light.ttf".
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.ViewHolder> {

    private final String[] fonts;
    private final Context context;
    private OnRecyclerViewItemClickListener onItemClickListener;

    public FontAdapter(String[] fonts, Context context) {
        this.fonts = fonts;
        this.context = context;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.font_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.sample.setTypeface(Typeface.createFromAsset(context.getAssets(), fonts[position]));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, fonts[position]);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return fonts.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView sample;

        ViewHolder(View itemView) {
            super(itemView);
            sample = itemView.findViewById(R.id.font_sample);
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, String item);
    }
}
