/*
 * Shows fade in/out video files from a list of path strings in a list, with one row per path
 * holding a thumbnail, the file name and share and delete buttons. onCreateViewHolder inflates the
 * shared compress-video row layout and ViewHolder finds its views. onBindViewHolder loads the
 * thumbnail through Glide, sets the name and attaches handlers. A thumbnail tap opens the file in
 * an external video player. Share and delete hand the row index to the OnrvgalleyItemClick
 * listener. The list belongs to the caller and is only referenced here.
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

public class Fade_In_Out_Video_MycreationAdapter extends RecyclerView.Adapter<Fade_In_Out_Video_MycreationAdapter.ViewHolder> {

    Context context;
    SparseBooleanArray mSparseBooleanArray;
    OnrvgalleyItemClick objOnrvItemClick;
    ArrayList<String> imagegallary = new ArrayList<>();
    ArrayList<String> VIDEO_LIST;

    /**
     * The argument is stored as VIDEO_LIST itself, so edits by the caller show after a notify
     * call.
     */
    public Fade_In_Out_Video_MycreationAdapter(Context context, OnrvgalleyItemClick objOnrvItemClick, ArrayList<String> imagegallary) {
        this.context = context;
        this.objOnrvItemClick = objOnrvItemClick;
        this.VIDEO_LIST = imagegallary;
        mSparseBooleanArray = new SparseBooleanArray(this.imagegallary.size());
    }

    @Override
    public int getItemCount() {
        // Each path in the shared list becomes exactly one row.
        return VIDEO_LIST.size();
    }

    /**
     * The four views are resolved once per created row and reused across binds.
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
        // The video path is loaded asynchronously into the thumbnail, with the launcher icon shown
        // until the frame arrives. On a recycled holder this replaces the earlier request.
        Glide.with(context).load(VIDEO_LIST.get(position)).apply(new RequestOptions().placeholder(R.mipmap.ic_launcher)).into(holder.iv_creationimage);
        holder.iv_creationimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The click uses the position captured at bind time to fetch the path from the
                // list.
                File file = new File(VIDEO_LIST.get(position));

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "video/*");
                context.startActivity(intent);
            }
        });

        holder.imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes just the index, and the listener builds the share.
                objOnrvItemClick.OnGalleyShareItemClick(position);
            }
        });

        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is responsible for removing the path and notifying the adapter.
                objOnrvItemClick.OnGalleyDeleteItemClick(position);
            }
        });

        // Strips the directories: "/fade/f.mp4" is shown as "Name  :  f.mp4".
        holder.txtName.setText("Name  :  " + new File(VIDEO_LIST.get(position)).getName());

    }


    /**
     * Uses the same row layout as the compress adapter, with attachToRoot false so that
     * RecyclerView attaches the row.
     */
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.compress_video_mycreation_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }


    /**
     * Only share and delete are called by this adapter, always with the bound row index.
     */
    public interface OnrvgalleyItemClick {
        void OnGalleyImageItemClick(int position);

        void OnGalleyDeleteItemClick(int position);

        void OnGalleyShareItemClick(int position);

        void OnGalleySetAsItemClick(int position);
    }
}
