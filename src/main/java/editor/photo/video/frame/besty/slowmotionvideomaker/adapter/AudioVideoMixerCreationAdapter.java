/*
 * Shows video files, given as path strings, as a scrolling list in which each row has a thumbnail,
 * the file name, a share button and a delete button. onCreateViewHolder inflates a row and the
 * ViewHolder finds its four views once, then onBindViewHolder fills those views for one path and
 * sets the click handlers. Tapping the thumbnail opens the file in another app. Share and delete
 * taps go back, as a row index, to the OnrvgalleyItemClick listener given to the constructor. The
 * adapter holds the caller's own list, so after the caller changes that list it must notify the
 * adapter.
 */
package editor.photo.video.frame.besty.slowmotionvideomaker.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import editor.photo.video.frame.besty.slowmotionvideomaker.R;

import java.io.File;
import java.util.ArrayList;

public class AudioVideoMixerCreationAdapter extends RecyclerView.Adapter<AudioVideoMixerCreationAdapter.ViewHolder> {

    Context context;
    SparseBooleanArray mSparseBooleanArray;
    OnrvgalleyItemClick objOnrvItemClick;
    ArrayList<String> imagegallary = new ArrayList<>();
    ArrayList<String> VIDEO_LIST;

    /**
     * The caller's list is stored by reference and is not copied. Paths the caller later adds or
     * removes show up here once notifyDataSetChanged or a similar call runs.
     */
    public AudioVideoMixerCreationAdapter(Context context, OnrvgalleyItemClick objOnrvItemClick, ArrayList<String> imagegallary) {
        this.context = context;
        this.objOnrvItemClick = objOnrvItemClick;
        this.VIDEO_LIST = imagegallary;
        mSparseBooleanArray = new SparseBooleanArray(this.imagegallary.size());
    }

    @Override
    public int getItemCount() {
        // The row count follows the shared path list, so an empty list shows no rows.
        return VIDEO_LIST.size();
    }

    /**
     * Caches the row's child views so each bind skips the layout search. The ids must exist in the
     * inflated layout, or findViewById leaves these fields null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_creationimage,imgShare, imgDelete;
        TextView txtName;

        public ViewHolder(View v) {
            super(v);
            iv_creationimage = v.findViewById(R.id.iv_creationimage);
            imgShare = v.findViewById(R.id.imgShare);
            imgDelete = v.findViewById(R.id.imgDelete);
            txtName = v.findViewById(R.id.txtTitle);

        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Glide loads the path asynchronously and shows the launcher icon until it finishes.
        // Holders are reused, so this call also replaces any image an earlier row left in the
        // view.
        Glide.with(context).load(VIDEO_LIST.get(position)).apply(new RequestOptions().placeholder(R.mipmap.ic_launcher)).into(holder.iv_creationimage);
        holder.iv_creationimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The position was captured when the row was bound, so the tap reads whatever path
                // sits at that index at click time.
                File file = new File(VIDEO_LIST.get(position));

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "video/*");
                context.startActivity(intent);
            }
        });

        holder.imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the index is reported, and the listener decides what to share.
                objOnrvItemClick.OnGalleyShareItemClick(position);
            }
        });

        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                objOnrvItemClick.OnGalleyDeleteItemClick(position);
            }
        });

        // Only the last path segment is shown: "/sdcard/out/a.mp4" gives "Name  :  a.mp4".
        holder.txtName.setText("Name  :  " + new File(VIDEO_LIST.get(position)).getName());

    }


    /**
     * The parent is passed so the row gets RecyclerView layout params, and attachToRoot is false
     * because RecyclerView attaches rows itself.
     */
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.compress_video_mycreation_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }


    /**
     * The hosting screen implements these callbacks. This adapter calls only the share and delete
     * ones, each with the bound row index.
     */
    public interface OnrvgalleyItemClick {
        void OnGalleyImageItemClick(int position);

        void OnGalleyDeleteItemClick(int position);

        void OnGalleyShareItemClick(int position);

        void OnGalleySetAsItemClick(int position);
    }
}
