/*
 * Lists the .mp4 files saved in the app's audio-video mixer output folder on external storage and
 * lets the user share or delete each one. onCreateView clears the shared static list, fills it by
 * scanning that folder, gives it to the adapter in a single-column grid, and then shows either the
 * grid or the empty-state text. The adapter calls back into the OnGalley...ItemClick methods with
 * a row position, and the share and delete handlers use that position as an index into the static
 * list.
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
import editor.photo.video.frame.besty.slowmotionvideomaker.adapter.AudioVideoMixerCreationAdapter;
import editor.photo.video.frame.besty.slowmotionvideomaker.appmanager.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class AudioVideoMixerFragment extends Fragment implements AudioVideoMixerCreationAdapter.OnrvgalleyItemClick {

    /**
     * Static, so it outlives any one fragment instance and other classes can reach it; each entry
     * is a full file path, kept in descending string order.
     */
    public static ArrayList<String> AUDIO_VIDEO_MIXER_LIST = new ArrayList<>();
    AudioVideoMixerCreationAdapter audioVideoMixerCreationAdapter;
    RecyclerView audio_video_mixer_mycreation;
    private TextView no_image;

    /**
     * Appends to the list rather than replacing it, so the caller clears it first; a missing or
     * unreadable folder leaves the list unchanged.
     */
    private void listAllVideos(File folder) {
        File[] filesAndFolders = folder.listFiles();

        // listFiles returns null when the path is not a directory or cannot be read, so the scan
        // ends early in that case.
        if (filesAndFolders == null) {
            System.out.println("Empty Folder");
            return;
        }

        // Walks from the last entry to the first; the order does not affect the result because the
        // list is re-sorted after every add.
        for (int i = filesAndFolders.length-1; i >=0; i--) {
            String folderPath = filesAndFolders[i].toString();
            File file = new File(folderPath);
            Log.d(file.length() + "", file.length() + "");
            // Entries of 1024 bytes or less are logged and skipped; nothing is deleted from disk
            // here.
            if (file.length() <= 1024) {
                Log.e("Invalid Video", "Delete Video");
            } else {
                // The test matches ".mp4" anywhere in the path, not only at the end, so a name
                // such as clip.mp4.tmp also passes.
                if (file.toString().contains(".mp4")) {
                    AUDIO_VIDEO_MIXER_LIST.add(folderPath);
                    // Sorting ascending and then reversing gives descending path order after each
                    // add; for example, adding b.mp4, a.mp4 and c.mp4 leaves c, b, a.
                    Collections.sort(AUDIO_VIDEO_MIXER_LIST);
                    Collections.reverse(AUDIO_VIDEO_MIXER_LIST);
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
        View inflate = inflater.inflate(R.layout.fragment_slow_motion, container, false);
        no_image = inflate.findViewById(R.id.slow_motion_video_text);
        // Cleared before the scan so that recreating the view does not append duplicates of paths
        // already listed.
        AUDIO_VIDEO_MIXER_LIST.clear();
        // Scans external storage root / app name / mixer folder name; the trailing separator does
        // not change which File is named.
        listAllVideos(new File(
                new StringBuilder().append(Environment.getExternalStorageDirectory())
                        .append(File.separator).append(getActivity().getString(R.string.app_name))
                        .append(File.separator).append(MyApplication.Folder_Audio_Video_Mixer)
                        .append(File.separator).toString()));

        this.audio_video_mixer_mycreation = inflate.findViewById(R.id.slow_motion_video_mycreation);
        this.audio_video_mixer_mycreation.setHasFixedSize(true);
        // A span count of 1 puts one item in each row.
        this.audio_video_mixer_mycreation.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        // The adapter is given the static list, and the positions it reports back are used as
        // indexes into that same list.
        this.audioVideoMixerCreationAdapter = new AudioVideoMixerCreationAdapter(getActivity(), this, AUDIO_VIDEO_MIXER_LIST);
        this.audio_video_mixer_mycreation.setAdapter(this.audioVideoMixerCreationAdapter);

        // An empty scan hides the grid and shows the no-items text; otherwise the two views swap.
        if (AUDIO_VIDEO_MIXER_LIST.size() <= 0) {
            no_image.setVisibility(View.VISIBLE);
            audio_video_mixer_mycreation.setVisibility(View.GONE);
        } else {
            no_image.setVisibility(View.GONE);
            audio_video_mixer_mycreation.setVisibility(View.VISIBLE);
        }

        return inflate;
    }

    public void OnGalleyImageItemClick(int position) {
    }

    public void OnGalleyShareItemClick(int position) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(AUDIO_VIDEO_MIXER_LIST.get(position))));
        startActivity(Intent.createChooser(shareIntent, "Share Image using"));
    }

    /**
     * Asks for confirmation first; only YES touches the disk or the list, and NO just dismisses
     * the dialog.
     */
    public void OnGalleyDeleteItemClick(final int position) {

        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(getContext());
        alertDialogBuilder.setMessage("Are you sure you want delete this?");
        alertDialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // Uses the position captured when the dialog opened, so it must still point at the
                // same entry when YES is pressed.
                File fileDelete = new File(AUDIO_VIDEO_MIXER_LIST.get(position));
                if (fileDelete.exists()) {
                    // The boolean result of delete is ignored, so the entry leaves the list even
                    // if the file stays on disk.
                    fileDelete.delete();
                }
                // remove(int) removes by index and shifts later entries down by one; for example,
                // removing position 1 from [c, b, a] leaves [c, a].
                AUDIO_VIDEO_MIXER_LIST.remove(position);
                // Redraws every row rather than animating a single removal.
                audioVideoMixerCreationAdapter.notifyDataSetChanged();
                // Only a drop to zero switches to the empty view; a list that still has items
                // keeps the grid visible.
                if (AUDIO_VIDEO_MIXER_LIST.size() == 0) {
                    Toast.makeText(getContext(), "No Video Found..", Toast.LENGTH_SHORT).show();
                    no_image.setVisibility(View.VISIBLE);
                    audio_video_mixer_mycreation.setVisibility(View.GONE);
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
