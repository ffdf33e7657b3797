/*
 * Lists the .mp4 files in the reverse video output folder under external storage in one column and
 * handles the adapter's delete and share callbacks. onCreateView clears the static
 * REVERSE_VIDEO_LIST, fills it through listAllVideos, gives that same list to the adapter and then
 * shows either the list or the empty text. Each callback indexes the list by adapter position, so
 * delete removes the entry and then notifies the adapter; the image-click and set-as callbacks are
 * empty.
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
import editor.photo.video.frame.besty.slowmotionvideomaker.adapter.Reverse_Video_MycreationAdapter;
import editor.photo.video.frame.besty.slowmotionvideomaker.appmanager.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class ReverseVideoFragment extends Fragment implements Reverse_Video_MycreationAdapter.OnrvgalleyItemClick {

    /**
     * Static, so all instances share it; the adapter is constructed with this same list and
     * renders whatever it holds.
     */
    public static ArrayList<String> REVERSE_VIDEO_LIST = new ArrayList<>();
    private TextView no_image;
    RecyclerView reverse_video_mycreation;
    Reverse_Video_MycreationAdapter reverse_video_mycreationAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View inflate = inflater.inflate(R.layout.fragment_reverse_video, container, false);
        no_image = inflate.findViewById(R.id.reverse_video_text);
        // Cleared before scanning so a recreated view does not list the same files twice.
        REVERSE_VIDEO_LIST.clear();
        // Scans <external storage>/<app_name string>/<MyApplication.Folder_Reverse_Video>/; this
        // must precede the adapter setup and the size check.
        listAllVideos(new File(Environment.getExternalStorageDirectory() + File.separator + getActivity().getString(R.string.app_name) + File.separator + MyApplication.Folder_Reverse_Video + File.separator));
        reverse_video_mycreation = inflate.findViewById(R.id.reverse_video_mycreation);
        reverse_video_mycreation.setHasFixedSize(true);
        // One column, so each video gets a full-width row.
        reverse_video_mycreation.setLayoutManager(new GridLayoutManager(getActivity(), 1));

        reverse_video_mycreationAdapter = new Reverse_Video_MycreationAdapter(getActivity(), this, REVERSE_VIDEO_LIST);

        reverse_video_mycreation.setAdapter(reverse_video_mycreationAdapter);

        // A missing or empty folder, or one without a .mp4 over 1024 bytes, leaves the list empty
        // and shows the text.
        if (REVERSE_VIDEO_LIST.size() <= 0) {
            no_image.setVisibility(View.VISIBLE);
            reverse_video_mycreation.setVisibility(View.GONE);
        } else {
            no_image.setVisibility(View.GONE);
            reverse_video_mycreation.setVisibility(View.VISIBLE);

        }
        return inflate;

    }

    /**
     * Adds each entry of dir over 1024 bytes whose path contains .mp4, without recursing.
     */
    private void listAllVideos(File dir) {
        File[] files = dir.listFiles();
        // Null from listFiles means a missing folder or a non-directory; only a message is
        // printed.
        if (files != null) {
            int dirCount = files.length;
            for (int i = dirCount - 1; i >= 0; i--) {
                String file = files[i].toString();
                File videoFile = new File(file);
                Log.d(videoFile.length() + "", videoFile.length() + "");
                // Entries of 1024 bytes or less are logged and passed over, not deleted.
                if (videoFile.length() <= 1024) {
                    Log.e("Invalid Video", "Delete Video");
                } else if (videoFile.toString().contains(".mp4")) {
                    REVERSE_VIDEO_LIST.add(file);
                    // Sort then reverse after each add keeps descending path order: /r/1.mp4,
                    // /r/3.mp4 end as 3, 1.
                    Collections.sort(REVERSE_VIDEO_LIST);
                    Collections.reverse(REVERSE_VIDEO_LIST);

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

                // The path is read before removal; the file is deleted if it exists, and the entry
                // is removed either way.
                File file = new File(REVERSE_VIDEO_LIST.get(position));
                if (file.exists()) {
                    file.delete();
                }
                REVERSE_VIDEO_LIST.remove(position);
                // A full rebind keeps positions for later callbacks matching the list.
                reverse_video_mycreationAdapter.notifyDataSetChanged();
                // Deleting the last video switches to the empty state shown for an empty folder.
                if(REVERSE_VIDEO_LIST.size() == 0) {
                    Toast.makeText(getContext(), "No Video Found..", Toast.LENGTH_SHORT).show();
                    no_image.setVisibility(View.VISIBLE);
                    reverse_video_mycreation.setVisibility(View.GONE);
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
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(REVERSE_VIDEO_LIST.get(position))));
        startActivity(Intent.createChooser(shareIntent, "Share Image using"));
    }

    @Override
    public void OnGalleySetAsItemClick(int position) {
    }
}
