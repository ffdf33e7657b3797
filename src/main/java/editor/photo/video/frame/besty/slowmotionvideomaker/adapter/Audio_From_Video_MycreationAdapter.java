/*
 * Lists audio files, given as path strings, with one row per path showing the file name plus share
 * and delete buttons. The layout is inflated in onCreateViewHolder and its views are cached in
 * ViewHolder. onBindViewHolder sets the name and the click handlers, and the thumbnail is left as
 * the layout defines it because nothing loads an image into it. Tapping it opens the file in an
 * audio app. Share and delete are passed by index to the OnrvgalleyItemClick listener from the
 * constructor. The path list is the caller's own object and is not copied.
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

import editor.photo.video.frame.besty.slowmotionvideomaker.R;

import java.io.File;
import java.util.ArrayList;

public class Audio_From_Video_MycreationAdapter extends RecyclerView.Adapter<Audio_From_Video_MycreationAdapter.ViewHolder> {

    Context context;
    SparseBooleanArray mSparseBooleanArray;
    OnrvgalleyItemClick objOnrvItemClick;
    ArrayList<String> imagegallary = new ArrayList<>();
    ArrayList<String> AUDIO_LIST;

    /**
     * The constructor argument becomes AUDIO_LIST directly, so the caller must notify the adapter
     * after editing that list.
     */
    public Audio_From_Video_MycreationAdapter(Context context, OnrvgalleyItemClick objOnrvItemClick, ArrayList<String> imagegallary) {
        this.context = context;
        this.objOnrvItemClick = objOnrvItemClick;
        this.AUDIO_LIST = imagegallary;
        mSparseBooleanArray = new SparseBooleanArray(this.imagegallary.size());
    }

    @Override
    public int getItemCount() {
        // One row per stored path, so a list with zero paths shows nothing.
        return AUDIO_LIST.size();
    }

    /**
     * These ids are looked up once per inflated row rather than on every bind.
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
        // No image is loaded here, so a reused row keeps whatever drawable the layout or an
        // earlier bind gave this view.
        holder.iv_creationimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The index fixed at bind time is read at click time, which turns the stored path
                // into a file URI.
                File file = new File(AUDIO_LIST.get(position));

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "audio/*");
                context.startActivity(intent);
            }
        });

        holder.imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter only forwards the index, and the listener does the sharing.
                objOnrvItemClick.OnGalleyShareItemClick(position);
            }
        });

        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting is left to the listener. The listener has to remove the path from the
                // shared list and notify the adapter for the row to go away.
                objOnrvItemClick.OnGalleyDeleteItemClick(position);
            }
        });

        // Concatenating with an empty string shows just the file name, with no "Name" prefix:
        // "/music/x.mp3" gives "x.mp3".
        holder.txtName.setText("" + new File(AUDIO_LIST.get(position)).getName());

    }


    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The audio row layout is inflated with attachToRoot false, which RecyclerView requires
        // because it adds the view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_video_mycreation_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }


    /**
     * The callback set for the hosting screen. Only share and delete are called from this adapter.
     */
    public interface OnrvgalleyItemClick {
        void OnGalleyImageItemClick(int position);

        void OnGalleyDeleteItemClick(int position);

        void OnGalleyShareItemClick(int position);

        void OnGalleySetAsItemClick(int position);
    }
}
