/*
 * Shows the .mp4 files in the app's compressed-video output folder on external storage, with share
 * and delete actions for each one. Each time the view is created, the shared static list is
 * emptied and refilled by a folder scan, passed to the adapter for a one-column grid, and used to
 * choose between the grid and the empty-state text. The adapter's item callbacks pass a row
 * position that the share and delete handlers look up in that static list.
 */
package editor.photo.video.frame.besty.slowmotionvideomaker.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import editor.photo.video.frame.besty.slowmotionvideomaker.R;
import editor.photo.video.frame.besty.slowmotionvideomaker.adapter.Compress_Video_MycreationAdapter;
import editor.photo.video.frame.besty.slowmotionvideomaker.appmanager.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class CompressVideoFragment extends Fragment implements Compress_Video_MycreationAdapter.OnrvgalleyItemClick {

    /**
     * Static, so it is shared across instances and stays alive between views; it holds full paths
     * in descending string order.
     */
    public static ArrayList<String> COMPRESS_VIDEO_LIST = new ArrayList<>();
    Compress_Video_MycreationAdapter mycreationAdapter;
    RecyclerView compress_video_mycreation;
    private TextView no_image;

    /**
     * Adds matches to whatever the list already holds, which is why onCreateView clears it before
     * calling this.
     */
    private void listAllVideos(File folder) {
        File[] filesAndFolders = folder.listFiles();

        // A null array means the folder is missing, is not a directory, or could not be read; the
        // list is then left as it is.
        if (filesAndFolders == null) {
            System.out.println("Empty Folder");
            return;
        }

        // Iterates in reverse, although the final order comes from the sort below and not from
        // this loop.
        for (int i = filesAndFolders.length-1; i >=0; i--) {
            String folderPath = filesAndFolders[i].toString();
            File file = new File(folderPath);
            Log.d(file.length() + "", file.length() + "");
            // Files of 1024 bytes or less are skipped with a log line only; they stay on disk.
            if (file.length() <= 1024) {
                Log.e("Invalid Video", "Delete Video");
            } else {
                // A substring check on the whole path, so ".mp4" in the middle of a name also
                // counts.
                if (file.toString().contains(".mp4")) {
                    COMPRESS_VIDEO_LIST.add(folderPath);
                    // Sort then reverse after every add keeps the list in descending order; adding
                    // x2.mp4 and then x10.mp4 gives x2, x10, because the comparison is by
                    // character and not by number.
                    Collections.sort(COMPRESS_VIDEO_LIST);
                    Collections.reverse(COMPRESS_VIDEO_LIST);
                }
            }

            System.out.println(folderPath);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_compress, container, false);
        no_image = inflate.findViewById(R.id.compress_video_text);
        // Emptied first so that a second onCreateView does not list each file twice.
        COMPRESS_VIDEO_LIST.clear();
        // Folder path is external storage root, then app name, then the compress folder name.
        listAllVideos(new File(
                new StringBuilder().append(Environment.getExternalStorageDirectory())
                        .append(File.separator).append(getActivity().getString(R.string.app_name))
                        .append(File.separator).append(MyApplication.Folder_Compress_Video)
                        .append(File.separator).toString()));

        this.compress_video_mycreation = inflate.findViewById(R.id.compress_video_mycreation);
        this.compress_video_mycreation.setHasFixedSize(true);
        // One column per row.
        this.compress_video_mycreation.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        // The adapter gets the static list; the positions in its callbacks refer to entries of
        // this list.
        this.mycreationAdapter = new Compress_Video_MycreationAdapter(getActivity(), this, COMPRESS_VIDEO_LIST);
        this.compress_video_mycreation.setAdapter(this.mycreationAdapter);

        // No files found means the text is shown and the grid is hidden; otherwise the reverse.
        if (COMPRESS_VIDEO_LIST.size() <= 0) {
            no_image.setVisibility(View.VISIBLE);
            compress_video_mycreation.setVisibility(View.GONE);
        } else {
            no_image.setVisibility(View.GONE);
            compress_video_mycreation.setVisibility(View.VISIBLE);
        }

        return inflate;
    }

    public void OnGalleyImageItemClick(int position) {
    }

    public void OnGalleyShareItemClick(int position) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
        // Position must be a valid index into the current list, or get throws.
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(COMPRESS_VIDEO_LIST.get(position))));
        startActivity(Intent.createChooser(shareIntent, "Share Image using"));
    }

    /**
     * A YES/NO dialog guards the deletion; the position is captured as final for use in the
     * listener.
     */
    public void OnGalleyDeleteItemClick(final int position) {

        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(getContext());
        alertDialogBuilder.setMessage("Are you sure you want delete this?");
        alertDialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // Reads the path at the captured position when YES is clicked, not when the dialog
                // was built.
                File fileDelete = new File(COMPRESS_VIDEO_LIST.get(position));
                if (fileDelete.exists()) {
                    // Whether delete succeeds is not checked; the list entry is removed either
                    // way.
                    fileDelete.delete();
                }
                // Index-based removal shifts every later entry up one place.
                COMPRESS_VIDEO_LIST.remove(position);
                mycreationAdapter.notifyDataSetChanged();
                // The empty view is switched on only when the last entry is gone.
                if (COMPRESS_VIDEO_LIST.size() == 0) {
                    Toast.makeText(getContext(), "No Video Found..", Toast.LENGTH_SHORT).show();
                    no_image.setVisibility(View.VISIBLE);
                    compress_video_mycreation.setVisibility(View.GONE);
                }
            }
        });

        alertDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        android.app.AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    public void OnGalleySetAsItemClick(int position) {
    }
}
