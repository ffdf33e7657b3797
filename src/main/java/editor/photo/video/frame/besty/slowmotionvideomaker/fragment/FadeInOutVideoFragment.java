/*
 * Lists the .mp4 files in the fade in/out output folder under external storage in a one-column
 * list and handles the adapter's delete and share callbacks. onCreateView clears the static
 * FADE_IN_OUT_VIDEO_LIST, fills it through listAllVideos, gives that same list to the adapter and
 * chooses between the list and the empty text. It reuses the reverse video layout and its view
 * ids. Callbacks index the list by adapter position, so delete removes the entry and then notifies
 * the adapter; the image-click and set-as callbacks are empty.
 */
package editor.photo.video.frame.besty.slowmotionvideomaker.fragment;

import android.app.AlertDialog;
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
import editor.photo.video.frame.besty.slowmotionvideomaker.adapter.Fade_In_Out_Video_MycreationAdapter;
import editor.photo.video.frame.besty.slowmotionvideomaker.appmanager.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class FadeInOutVideoFragment extends Fragment implements Fade_In_Out_Video_MycreationAdapter.OnrvgalleyItemClick {

    /**
     * Static and handed to the adapter by reference, so it is shared by every instance of this
     * fragment and is what the list renders.
     */
    public static ArrayList<String> FADE_IN_OUT_VIDEO_LIST = new ArrayList<>();
    RecyclerView fade_in_out_video_mycreation;
    Fade_In_Out_Video_MycreationAdapter fade_in_out_video_mycreationAdapter;
    private TextView no_image;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View inflate = inflater.inflate(R.layout.fragment_reverse_video, container, false);
        no_image = inflate.findViewById(R.id.reverse_video_text);
        // Cleared before each scan so a rebuilt view does not list the folder's videos twice in
        // the static list.
        FADE_IN_OUT_VIDEO_LIST.clear();
        // The folder is <external storage>/<app_name
        // string>/<MyApplication.Folder_FADE_IN_OUT_Video>/; scanning happens before the adapter
        // and the empty check use the list.
        listAllVideos(new File(Environment.getExternalStorageDirectory() + File.separator + getActivity().getString(R.string.app_name) + File.separator + MyApplication.Folder_FADE_IN_OUT_Video + File.separator));
        fade_in_out_video_mycreation = inflate.findViewById(R.id.reverse_video_mycreation);
        fade_in_out_video_mycreation.setHasFixedSize(true);
        // One column, so each video takes a full-width row.
        fade_in_out_video_mycreation.setLayoutManager(new GridLayoutManager(getActivity(), 1));

        fade_in_out_video_mycreationAdapter = new Fade_In_Out_Video_MycreationAdapter(getActivity(), this, FADE_IN_OUT_VIDEO_LIST);

        fade_in_out_video_mycreation.setAdapter(fade_in_out_video_mycreationAdapter);

        // Empty when the folder is missing, empty, or holds no .mp4 over 1024 bytes.
        if (FADE_IN_OUT_VIDEO_LIST.size() <= 0) {
            no_image.setVisibility(View.VISIBLE);
            fade_in_out_video_mycreation.setVisibility(View.GONE);
        } else {
            no_image.setVisibility(View.GONE);
            fade_in_out_video_mycreation.setVisibility(View.VISIBLE);

        }
        return inflate;

    }

    /**
     * Collects each entry of dir over 1024 bytes whose path contains .mp4, without entering
     * subfolders.
     */
    private void listAllVideos(File dir) {
        File[] files = dir.listFiles();
        // A null array means dir is missing or not a directory; the list is then left unchanged.
        if (files != null) {
            int dirCount = files.length;
            for (int i = dirCount - 1; i >= 0; i--) {
                String file = files[i].toString();
                File videoFile = new File(file);
                Log.d(videoFile.length() + "", videoFile.length() + "");
                // Entries of 1024 bytes or less are logged and skipped, not removed from disk.
                if (videoFile.length() <= 1024) {
                    Log.e("Invalid Video", "Delete Video");
                } else if (videoFile.toString().contains(".mp4")) {
                    FADE_IN_OUT_VIDEO_LIST.add(file);
                    // Sort then reverse after each add gives descending order of full path:
                    // /v/1.mp4 and /v/2.mp4 end as 2 then 1.
                    Collections.sort(FADE_IN_OUT_VIDEO_LIST);
                    Collections.reverse(FADE_IN_OUT_VIDEO_LIST);

                }

                System.out.println(file);
            }
        } else {
            System.out.println("Empty Folder");
        }
    }


    @Override
    public void OnGalleyDeleteItemClick(final int position) {
        AlertDialog.Builder alertbox = new AlertDialog.Builder(getContext());
        alertbox.setMessage("Are you sure you want delete this?");
        alertbox.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {

                // The path is fetched before removal; the disk file is deleted if present and the
                // entry is removed regardless.
                File file = new File(FADE_IN_OUT_VIDEO_LIST.get(position));
                if (file.exists()) {
                    file.delete();
                }
                FADE_IN_OUT_VIDEO_LIST.remove(position);
                // A full rebind keeps adapter positions matching the list after the removal.
                fade_in_out_video_mycreationAdapter.notifyDataSetChanged();
                // After the last delete the list is hidden and the empty text shown, matching the
                // state for an empty folder.
                if(FADE_IN_OUT_VIDEO_LIST.size() == 0) {
                    Toast.makeText(getContext(), "No Video Found..", Toast.LENGTH_SHORT).show();
                    no_image.setVisibility(View.VISIBLE);
                    fade_in_out_video_mycreation.setVisibility(View.GONE);
                }
            }
        });

        alertbox.setNegativeButton("NO", new DialogInterface.OnClickListener() {


            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertbox.show();
    }

    @Override
    public void OnGalleyImageItemClick(int position) {
    }

    @Override
    public void OnGalleyShareItemClick(int position) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(FADE_IN_OUT_VIDEO_LIST.get(position))));
        startActivity(Intent.createChooser(shareIntent, "Share Image using"));
    }

    @Override
    public void OnGalleySetAsItemClick(int position) {
    }
}
