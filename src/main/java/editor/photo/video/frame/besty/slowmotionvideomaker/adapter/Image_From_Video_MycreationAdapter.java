/*
 * A RecyclerView adapter over image paths. onCreateViewHolder inflates a row with a picture and
 * two icons. onBindViewHolder loads the row's path into the picture through Glide, with the
 * launcher icon as a placeholder, and sets three click listeners. Each listener passes only the
 * bound position to the OnrvgalleyItemClick callback. The adapter changes neither the list nor the
 * files itself; whatever a tap does is up to the callback's owner.
 */
package editor.photo.video.frame.besty.slowmotionvideomaker.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import editor.photo.video.frame.besty.slowmotionvideomaker.R;

import java.util.ArrayList;

/**
 * Lists image files by path, each with its picture and share and delete actions. Taps are
 * reported by index: the picture opens the zoom, share and delete go to the callback.
 */
public class Image_From_Video_MycreationAdapter extends RecyclerView.Adapter<Image_From_Video_MycreationAdapter.ViewHolder> {

    Context context;
    OnrvgalleyItemClick objOnrvItemClick;
    /**
     * Read on every count and bind, so its size is the row count; an empty list shows no rows.
     */
    ArrayList<String> IMAGE_LIST;

    /**
     * The caller's list is kept by reference, so later edits need a notify call to show.
     */
    public Image_From_Video_MycreationAdapter(Context context, OnrvgalleyItemClick objOnrvItemClick, ArrayList<String> imagegallary) {
        this.context = context;
        this.objOnrvItemClick = objOnrvItemClick;
        this.IMAGE_LIST = imagegallary;
    }

    @Override
    public int getItemCount() {
        return IMAGE_LIST.size();
    }

    /**
     * Holds the row's three views so that binding does not search the layout again each time a row
     * is reused.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_creationimage, imgShare, imgDelete;

        public ViewHolder(View v) {
            super(v);
            iv_creationimage = v.findViewById(R.id.iv_creationimage);
            imgShare = v.findViewById(R.id.imgShare);
            imgDelete = v.findViewById(R.id.imgDelete);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Glide loads the path in the background and shows the placeholder until the image
        // arrives. Because the target is the recycled view, a load still running for that view is
        // replaced by this one.
        Glide.with(context).load(IMAGE_LIST.get(position)).apply(new RequestOptions().placeholder(R.mipmap.ic_launcher)).into(holder.iv_creationimage);
        // Listeners are set again on every bind and replace those left from the position the
        // reused row last showed.
        holder.iv_creationimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback gets the index, not the path.
                objOnrvItemClick.OnGalleyImageItemClick(position);
            }
        });

        holder.imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                objOnrvItemClick.OnGalleyShareItemClick(position);
            }
        });

        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                objOnrvItemClick.OnGalleyDeleteItemClick(position);
            }
        });
    }

    /**
     * The parent is passed for layout params but the view is not attached; RecyclerView attaches
     * it itself.
     */
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_from_video_mycreation_item, parent, false);
        return new ViewHolder(v);
    }

    /**
     * Implemented by the screen that owns the list; every method takes the row index.
     */
    public interface OnrvgalleyItemClick {
        void OnGalleyImageItemClick(int position);

        void OnGalleyDeleteItemClick(int position);

        void OnGalleyShareItemClick(int position);
    }
}
