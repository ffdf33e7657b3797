/*
 * Lists the .mp3 files in the app's extracted-audio folder on external storage and lets the user
 * share or delete each one. onCreateView clears the shared static list, scans the folder into it,
 * binds it through the adapter in a two-column grid, and shows either the grid or the empty-state
 * text. The adapter's click callbacks pass a row position, which the share and delete handlers use
 * to index the static list.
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
import editor.photo.video.frame.besty.slowmotionvideomaker.adapter.Audio_From_Video_MycreationAdapter;
import editor.photo.video.frame.besty.slowmotionvideomaker.appmanager.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class ExtractAudioFromVideoFragment extends Fragment implements Audio_From_Video_MycreationAdapter.OnrvgalleyItemClick {

    /**
     * Static list of full .mp3 paths in descending string order, shared across instances and
     * reachable from other classes.
     */
    public static ArrayList<String> AUDIO_FROM_VIDEO_LIST = new ArrayList<>();
    Audio_From_Video_MycreationAdapter mycreationAdapter;
    RecyclerView audio_from_video_mycreation;
    private TextView no_image;

    /**
     * Adds to the existing contents, so onCreateView clears the list before calling this.
     */
    private void listAllAudios(File folder) {
        File[] filesAndFolders = folder.listFiles();

        // listFiles gives null when the folder is missing, is not a directory, or cannot be read;
        // nothing is added then.
        if (filesAndFolders == null) {
            System.out.println("Empty Folder");
            return;
        }

        // Loop direction does not matter, because each add is followed by a full re-sort.
        for (int i = filesAndFolders.length-1; i >=0; i--) {
            String folderPath = filesAndFolders[i].toString();
            File file = new File(folderPath);
            Log.d(file.length() + "", file.length() + "");
            // Files of 1024 bytes or less are only logged and skipped; none is deleted here.
            if (file.length() <= 1024) {
                Log.e("Invalid Video", "Delete Video");
            } else {
                // Matches ".mp3" anywhere in the path, so song.mp3.bak would also be listed.
                if (file.toString().contains(".mp3")) {
                    AUDIO_FROM_VIDEO_LIST.add(folderPath);
                    // An ascending sort followed by a reverse after each add leaves descending
                    // order; adding a.mp3 and then c.mp3 to [b.mp3] gives [c.mp3, b.mp3, a.mp3].
                    Collections.sort(AUDIO_FROM_VIDEO_LIST);
                    Collections.reverse(AUDIO_FROM_VIDEO_LIST);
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
        View inflate = inflater.inflate(R.layout.fragment_audio_from_video, container, false);
        no_image = inflate.findViewById(R.id.audio_text);
        // Cleared first so that rebuilding the view does not list the same audio file twice.
        AUDIO_FROM_VIDEO_LIST.clear();
        // The scanned folder is external storage root, then app name, then the extracted-audio
        // folder name.
        listAllAudios(new File(
                new StringBuilder().append(Environment.getExternalStorageDirectory())
                        .append(File.separator).append(getActivity().getString(R.string.app_name))
                        .append(File.separator).append(MyApplication.Folder_Audio_From_Video)
                        .append(File.separator).toString()));

        this.audio_from_video_mycreation = inflate.findViewById(R.id.audio_mycreation);
        this.audio_from_video_mycreation.setHasFixedSize(true);
        // Span count 2 places two items side by side in each row.
        this.audio_from_video_mycreation.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // The adapter receives the static list; the positions it passes back index into this list.
        this.mycreationAdapter = new Audio_From_Video_MycreationAdapter(getActivity(), this, AUDIO_FROM_VIDEO_LIST);
        this.audio_from_video_mycreation.setAdapter(this.mycreationAdapter);

        // With no audio found, the text replaces the grid; otherwise the grid is shown and the
        // text is hidden.
        if (AUDIO_FROM_VIDEO_LIST.size() <= 0) {
            no_image.setVisibility(View.VISIBLE);
            audio_from_video_mycreation.setVisibility(View.GONE);
        } else {
            no_image.setVisibility(View.GONE);
            audio_from_video_mycreation.setVisibility(View.VISIBLE);
        }

        return inflate;
    }

    public void OnGalleyImageItemClick(int position) {
    }

    public void OnGalleyShareItemClick(int position) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("audio/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
        // The position must still be in range, or get throws.
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(AUDIO_FROM_VIDEO_LIST.get(position))));
        startActivity(Intent.createChooser(shareIntent, "Share Image using"));
    }

    /**
     * Shows a YES/NO dialog; only YES deletes the file and the list entry.
     */
    public void OnGalleyDeleteItemClick(final int position) {

        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(getContext());
        alertDialogBuilder.setMessage("Are you sure you want delete this?");
        alertDialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // Resolves the captured position against the list when YES is clicked.
                File fileDelete = new File(AUDIO_FROM_VIDEO_LIST.get(position));
                if (fileDelete.exists()) {
                    // The result of delete is ignored, so the row goes away even if the file
                    // remains.
                    fileDelete.delete();
                }
                // Index removal shifts later entries down by one, so positions after this one
                // change.
                AUDIO_FROM_VIDEO_LIST.remove(position);
                mycreationAdapter.notifyDataSetChanged();
                // Once the last entry is removed, a toast appears and the empty view replaces the
                // grid.
                if (AUDIO_FROM_VIDEO_LIST.size() == 0) {
                    Toast.makeText(getContext(), "No Video Found..", Toast.LENGTH_SHORT).show();
                    no_image.setVisibility(View.VISIBLE);
                    audio_from_video_mycreation.setVisibility(View.GONE);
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
