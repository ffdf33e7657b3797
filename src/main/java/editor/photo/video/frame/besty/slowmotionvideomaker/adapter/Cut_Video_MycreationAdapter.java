/*
 * Lists cut video files from caller-supplied path strings, each row with a Glide thumbnail, its
 * file name and share and delete buttons. Unlike the sibling adapters, its row layout and view ids
 * are the cut_-prefixed ones. onCreateViewHolder inflates that layout and ViewHolder finds the
 * views. onBindViewHolder then loads the thumbnail, sets the name and wires the clicks. The
 * thumbnail tap opens the file in a video app, while share and delete return the row index to the
 * OnrvgalleyItemClick listener. CUT_VIDEO_LIST is the caller's list, not a copy.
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

public class Cut_Video_MycreationAdapter extends RecyclerView.Adapter<Cut_Video_MycreationAdapter.ViewHolder> {

    Context context;
    SparseBooleanArray mSparseBooleanArray;
    OnrvgalleyItemClick objOnrvItemClick;
    ArrayList<String> imagegallary = new ArrayList<>();
    ArrayList<String> CUT_VIDEO_LIST;

    /**
     * CUT_VIDEO_LIST points at the caller's list, so the caller must notify the adapter after
     * editing it.
     */
    public Cut_Video_MycreationAdapter(Context context, OnrvgalleyItemClick objOnrvItemClick, ArrayList<String> imagegallary) {
        this.context = context;
        this.objOnrvItemClick = objOnrvItemClick;
        this.CUT_VIDEO_LIST = imagegallary;
        mSparseBooleanArray = new SparseBooleanArray(this.imagegallary.size());
    }

    @Override
    public int getItemCount() {
        // Rows match the list entries one to one, so an empty list gives an empty view.
        return CUT_VIDEO_LIST.size();
    }

    /**
     * Uses the cut_-prefixed ids, which must be present in cut_video_mycreation_item. Otherwise
     * the field would be null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_creationimage,imgShare, imgDelete;
        TextView txtName;

        public ViewHolder(View v) {
            super(v);
            iv_creationimage = v.findViewById(R.id.cut_iv_creationimage);
            imgShare = v.findViewById(R.id.cut_imgShare);
            imgDelete = v.findViewById(R.id.cut_imgDelete);
            txtName = v.findViewById(R.id.cut_txtTitle);

        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Glide fills the thumbnail from the video path in the background, with the launcher icon
        // as a placeholder. Rebinding a reused holder replaces any earlier load.
        Glide.with(context).load(CUT_VIDEO_LIST.get(position)).apply(new RequestOptions().placeholder(R.mipmap.ic_launcher)).into(holder.iv_creationimage);
        holder.iv_creationimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The bound index picks the path when the user taps, not when the row was bound.
                File file = new File(CUT_VIDEO_LIST.get(position));

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "video/*");
                context.startActivity(intent);
            }
        });

        holder.imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share is done by the listener, and the adapter only supplies the index.
                objOnrvItemClick.OnGalleyShareItemClick(position);
            }
        });

        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must delete the entry from the shared list and notify the adapter
                // for this row to vanish.
                objOnrvItemClick.OnGalleyDeleteItemClick(position);
            }
        });

        // Shows only the file name after a fixed prefix: "/cut/part2.mp4" gives "Name  :
        // part2.mp4".
        holder.txtName.setText("Name  :  " + new File(CUT_VIDEO_LIST.get(position)).getName());

    }


    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This adapter has its own row layout, and attachToRoot is false because RecyclerView adds
        // the view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cut_video_mycreation_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }


    /**
     * Callbacks from this adapter reach only the share and delete methods, each with the row
     * index.
     */
    public interface OnrvgalleyItemClick {
        void OnGalleyImageItemClick(int position);

        void OnGalleyDeleteItemClick(int position);

        void OnGalleyShareItemClick(int position);

        void OnGalleySetAsItemClick(int position);
    }
}
