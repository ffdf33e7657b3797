/*
 * Lists the .mp4 files in the app's cut-video output folder on external storage and offers share
 * and delete actions on each row. onCreateView resets the shared static list, fills it from a
 * folder scan, binds it through the adapter in a single-column grid, and shows the grid or the
 * empty-state text depending on whether anything was found. The adapter reports clicks by row
 * position, which the share and delete handlers use as an index into the static list.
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
import editor.photo.video.frame.besty.slowmotionvideomaker.adapter.Cut_Video_MycreationAdapter;
import editor.photo.video.frame.besty.slowmotionvideomaker.appmanager.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class CutVideoFragment extends Fragment implements Cut_Video_MycreationAdapter.OnrvgalleyItemClick {

    /**
     * Static field, so every instance and other classes see the same list of full paths, ordered
     * descending by string.
     */
    public static ArrayList<String> CUT_VIDEO_LIST = new ArrayList<>();
    Cut_Video_MycreationAdapter mycreationAdapter;
    RecyclerView cut_video_mycreation;
    private TextView no_image;

    /**
     * Only appends, so stale entries remain unless the list is cleared before the call.
     */
    private void listAllVideos(File folder) {
        File[] filesAndFolders = folder.listFiles();

        // Null from listFiles means the path is absent, not a directory, or unreadable; the method
        // returns without adding anything.
        if (filesAndFolders == null) {
            System.out.println("Empty Folder");
            return;
        }

        // Runs from the end of the array to the start; the sort after each add sets the final
        // order regardless.
        for (int i = filesAndFolders.length-1; i >=0; i--) {
            String folderPath = filesAndFolders[i].toString();
            File file = new File(folderPath);
            Log.d(file.length() + "", file.length() + "");
            // Anything of 1024 bytes or less is only logged and left out of the list, not removed
            // from disk.
            if (file.length() <= 1024) {
                Log.e("Invalid Video", "Delete Video");
            } else {
                // Checks for ".mp4" anywhere in the path string, so only the text is checked, not
                // the real file type.
                if (file.toString().contains(".mp4")) {
                    CUT_VIDEO_LIST.add(folderPath);
                    // After each add, an ascending sort and a reverse put the list in descending
                    // order; for example, [a.mp4] plus b.mp4 becomes [b.mp4, a.mp4].
                    Collections.sort(CUT_VIDEO_LIST);
                    Collections.reverse(CUT_VIDEO_LIST);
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
        View inflate = inflater.inflate(R.layout.fragment_cut, container, false);
        no_image = inflate.findViewById(R.id.cut_video_text);
        // Clearing before the scan stops repeated view creation from piling up duplicate paths.
        CUT_VIDEO_LIST.clear();
        // The scanned folder is external storage root / app name / cut folder name.
        listAllVideos(new File(
                new StringBuilder().append(Environment.getExternalStorageDirectory())
                        .append(File.separator).append(getActivity().getString(R.string.app_name))
                        .append(File.separator).append(MyApplication.Folder_CUT_Video)
                        .append(File.separator).toString()));

        this.cut_video_mycreation = inflate.findViewById(R.id.cut_video_mycreation);
        this.cut_video_mycreation.setHasFixedSize(true);
        // Single-column layout.
        this.cut_video_mycreation.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        // The adapter receives the static list, so its row positions line up with indexes in this
        // list.
        this.mycreationAdapter = new Cut_Video_MycreationAdapter(getActivity(), this, CUT_VIDEO_LIST);
        this.cut_video_mycreation.setAdapter(this.mycreationAdapter);

        // Decides the first visible state: the empty text when nothing was found, otherwise the
        // grid.
        if (CUT_VIDEO_LIST.size() <= 0) {
            no_image.setVisibility(View.VISIBLE);
            cut_video_mycreation.setVisibility(View.GONE);
        } else {
            no_image.setVisibility(View.GONE);
            cut_video_mycreation.setVisibility(View.VISIBLE);
        }

        return inflate;
    }

    public void OnGalleyImageItemClick(int position) {
    }

    public void OnGalleyShareItemClick(int position) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
        // get throws if the position is outside the current list.
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(CUT_VIDEO_LIST.get(position))));
        startActivity(Intent.createChooser(shareIntent, "Share Image using"));
    }

    /**
     * Deletion happens only after the user confirms; NO cancels the dialog and changes nothing.
     */
    public void OnGalleyDeleteItemClick(final int position) {

        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(getContext());
        alertDialogBuilder.setMessage("Are you sure you want delete this?");
        alertDialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // The final position from the click is resolved against the list at the moment YES
                // is pressed.
                File fileDelete = new File(CUT_VIDEO_LIST.get(position));
                if (fileDelete.exists()) {
                    // The delete result is not checked, so a failed delete still drops the row.
                    fileDelete.delete();
                }
                // Removing by index shifts later items; removing position 0 from [c, b, a] leaves
                // [b, a].
                CUT_VIDEO_LIST.remove(position);
                mycreationAdapter.notifyDataSetChanged();
                // Switches to the empty view only once the list becomes empty.
                if (CUT_VIDEO_LIST.size() == 0) {
                    Toast.makeText(getContext(), "No Video Found..", Toast.LENGTH_SHORT).show();
                    no_image.setVisibility(View.VISIBLE);
                    cut_video_mycreation.setVisibility(View.GONE);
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
