/*
 * Lists the .mp4 files from the fast motion output folder under external storage in a single
 * column and handles the adapter's delete and share callbacks. onCreateView clears the static
 * FAST_MOTION_VIDEO_LIST, fills it through listAllVideos, passes that same list to the adapter and
 * then shows either the list or the empty text. Callbacks receive an adapter position and index
 * the list directly, so delete removes the entry before notifying the adapter. The image-click and
 * set-as callbacks do nothing.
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
import editor.photo.video.frame.besty.slowmotionvideomaker.adapter.FastMotion_Video_MycreationAdapter;
import editor.photo.video.frame.besty.slowmotionvideomaker.appmanager.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class FastMotionVideoFragment extends Fragment implements FastMotion_Video_MycreationAdapter.OnrvgalleyItemClick {

    /**
     * Shared across all instances because it is static; the adapter holds this same list, so its
     * contents are what the rows display.
     */
    public static ArrayList<String> FAST_MOTION_VIDEO_LIST = new ArrayList<>();
    RecyclerView fast_motion_video_mycreation;
    FastMotion_Video_MycreationAdapter fastMotion_video_mycreationAdapter;
    private TextView no_image;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View inflate = inflater.inflate(R.layout.fragment_fast_motion, container, false);
        no_image = inflate.findViewById(R.id.fast_motion_video_text);
        // Emptied first so that recreating the view does not duplicate entries in the static list.
        FAST_MOTION_VIDEO_LIST.clear();
        // Scans <external storage>/<app_name string>/<MyApplication.Folder_Fast_Motion_Video>/
        // before the adapter is created and the size is checked.
        listAllVideos(new File(Environment.getExternalStorageDirectory() + File.separator + getActivity().getString(R.string.app_name) + File.separator + MyApplication.Folder_Fast_Motion_Video + File.separator));
        fast_motion_video_mycreation = inflate.findViewById(R.id.fast_motion_video_mycreation);
        fast_motion_video_mycreation.setHasFixedSize(true);
        // A single-column grid, so every video fills one row.
        fast_motion_video_mycreation.setLayoutManager(new GridLayoutManager(getActivity(), 1));

        fastMotion_video_mycreationAdapter = new FastMotion_Video_MycreationAdapter(getActivity(), this, FAST_MOTION_VIDEO_LIST);

        fast_motion_video_mycreation.setAdapter(fastMotion_video_mycreationAdapter);

        // No qualifying video, a missing folder or an empty one all end here with the empty text
        // shown.
        if (FAST_MOTION_VIDEO_LIST.size() <= 0) {
            no_image.setVisibility(View.VISIBLE);
            fast_motion_video_mycreation.setVisibility(View.GONE);
        } else {
            no_image.setVisibility(View.GONE);
            fast_motion_video_mycreation.setVisibility(View.VISIBLE);

        }
        return inflate;

    }

    /**
     * Adds each entry of dir larger than 1024 bytes whose path contains .mp4; subfolders are not
     * scanned.
     */
    private void listAllVideos(File dir) {
        File[] files = dir.listFiles();
        // listFiles yields null for a missing folder or a non-directory, which only prints a
        // message.
        if (files != null) {
            int dirCount = files.length;
            for (int i = dirCount - 1; i >= 0; i--) {
                String file = files[i].toString();
                File videoFile = new File(file);
                Log.d(videoFile.length() + "", videoFile.length() + "");
                // Files at or under 1024 bytes are logged and skipped; nothing is deleted.
                if (videoFile.length() <= 1024) {
                    Log.e("Invalid Video", "Delete Video");
                } else if (videoFile.toString().contains(".mp4")) {
                    FAST_MOTION_VIDEO_LIST.add(file);
                    // Sorting then reversing after each add leaves the list in descending path
                    // order, e.g. /f/a.mp4, /f/c.mp4 become c, a.
                    Collections.sort(FAST_MOTION_VIDEO_LIST);
                    Collections.reverse(FAST_MOTION_VIDEO_LIST);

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

                // Reads the path first, deletes the file if it exists, then drops the entry from
                // the list in either case.
                File file = new File(FAST_MOTION_VIDEO_LIST.get(position));
                if (file.exists()) {
                    file.delete();
                }
                FAST_MOTION_VIDEO_LIST.remove(position);
                // Rebinding all rows keeps later callback positions aligned with the shorter list.
                fastMotion_video_mycreationAdapter.notifyDataSetChanged();
                // Emptying the list by deletion shows the same empty state as an empty folder on
                // creation.
                if(FAST_MOTION_VIDEO_LIST.size() == 0) {
                    Toast.makeText(getContext(), "No Video Found..", Toast.LENGTH_SHORT).show();
                    no_image.setVisibility(View.VISIBLE);
                    fast_motion_video_mycreation.setVisibility(View.GONE);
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
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(FAST_MOTION_VIDEO_LIST.get(position))));
        startActivity(Intent.createChooser(shareIntent, "Share Image using"));
    }

    @Override
    public void OnGalleySetAsItemClick(int position) {
    }
}
