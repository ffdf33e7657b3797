/*
 * Shows the JPG, JPEG and PNG files from one folder under external storage in a two-column grid,
 * and handles the adapter's delete, zoom and share callbacks for them. onCreateView clears the
 * static IMAGE_LIST, fills it through listAllImages, hands that same list to the adapter and then
 * picks between the grid and the empty text. Each callback gets an adapter position and indexes
 * IMAGE_LIST, so the list and the adapter must stay in step, which is why delete removes the entry
 * and then notifies the adapter. The folder is scanned only when the view is created.
 */
package editor.photo.video.frame.besty.slowmotionvideomaker.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import editor.photo.video.frame.besty.slowmotionvideomaker.R;
import editor.photo.video.frame.besty.slowmotionvideomaker.adapter.Image_From_Video_MycreationAdapter;
import editor.photo.video.frame.besty.slowmotionvideomaker.appmanager.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class ExtractImageFromVideoFragment extends Fragment implements Image_From_Video_MycreationAdapter.OnrvgalleyItemClick {
    /**
     * Static, so every instance of this fragment shares one list that outlives any single view;
     * the adapter is given this exact list, so edits to it are what the grid shows once the
     * adapter is notified.
     */
    public static ArrayList<String> IMAGE_LIST = new ArrayList<>();
    RecyclerView image_from_video_mycreation;
    Image_From_Video_MycreationAdapter image_from_video_mycreationAdapter;
    private TextView no_image;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View inflate = inflater.inflate(R.layout.fragment_image_from_video, container, false);
        // Cleared before scanning so that rebuilding the view does not append the folder's files a
        // second time to the static list.
        IMAGE_LIST.clear();
        no_image = inflate.findViewById(R.id.image_text);
        // Builds <external storage>/<app_name string>/<MyApplication.Folder_Image_From_Video>/;
        // the scan must finish before the adapter is built and before the size check below reads
        // the list.
        listAllImages(new File(Environment.getExternalStorageDirectory() + File.separator + getActivity().getString(R.string.app_name) + File.separator + MyApplication.Folder_Image_From_Video + File.separator));
        image_from_video_mycreation = inflate.findViewById(R.id.image_from_video_mycreation);
        image_from_video_mycreation.setHasFixedSize(true);
        image_from_video_mycreation.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        image_from_video_mycreationAdapter = new Image_From_Video_MycreationAdapter(getActivity(), this, IMAGE_LIST);

        image_from_video_mycreation.setAdapter(image_from_video_mycreationAdapter);

        // A missing folder, an empty one, or one holding only small or non-image files all leave
        // the list empty, so the text is shown instead of the grid.
        if (IMAGE_LIST.size() <= 0) {
            no_image.setVisibility(View.VISIBLE);
            image_from_video_mycreation.setVisibility(View.GONE);
        } else {
            no_image.setVisibility(View.GONE);
            image_from_video_mycreation.setVisibility(View.VISIBLE);

        }
        return inflate;

    }


    /**
     * Adds each entry of dir that is over 1024 bytes and whose path contains .jpg, .png or .jpeg;
     * it does not descend into subfolders.
     */
    private void listAllImages(File dir) {
        File[] files = dir.listFiles();
        // listFiles gives null when dir is missing or not a directory; that case only prints a
        // message and leaves the list as it was.
        if (files != null) {
            int dirCount = files.length;
            for (int i = dirCount - 1; i >= 0; i--) {
                String file = files[i].toString();
                File imageFile = new File(file);
                Log.d(imageFile.length() + "", imageFile.length() + "");
                // Files of 1024 bytes or less are only logged and skipped; they stay on disk.
                if (imageFile.length() <= 1024) {
                    Log.e("Invalid Image", "Delete Image");
                } else if (imageFile.toString().contains(".jpg") || imageFile.toString().contains(".png") || imageFile.toString().contains(".jpeg")) {
                    IMAGE_LIST.add(file);
                    // Sorting and then reversing after every add keeps the list in descending
                    // string order of full path, e.g. /d/a.png and /d/b.png end as b then a,
                    // whatever order listFiles returned.
                    Collections.sort(IMAGE_LIST);
                    Collections.reverse(IMAGE_LIST);

                }

                System.out.println(file);
            }
        } else {
            System.out.println("Empty Folder");
        }
    }


    @Override
    public void OnGalleyDeleteItemClick(final int position) {
        AlertDialog.Builder alertbox = new AlertDialog.Builder(getActivity());
        alertbox.setMessage("Are you sure you want delete this?");
        alertbox.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {

                // The path is read before the entry is removed; the file is deleted only if it
                // exists, but the list entry is removed in both cases.
                File file = new File(IMAGE_LIST.get(position));
                if (file.exists()) {
                    file.delete();
                }
                IMAGE_LIST.remove(position);
                // Rebinding every row keeps the positions passed to later callbacks in line with
                // the shortened list.
                image_from_video_mycreationAdapter.notifyDataSetChanged();
                // Removing the last item switches to the same empty state that onCreateView shows
                // for an empty folder.
                if (IMAGE_LIST.size() == 0) {
                    Toast.makeText(getContext(), "No Image Found..", Toast.LENGTH_SHORT).show();
                    no_image.setVisibility(View.VISIBLE);
                    image_from_video_mycreation.setVisibility(View.GONE);
                }
            }
        });

        alertbox.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.cancel();

            }
        });
        alertbox.show();

    }

    @Override
    public void OnGalleyImageItemClick(int position) {
        final Dialog dialog = new Dialog(getActivity());
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Metrics are read up front so that setLayout can size the window after the content is
        // set.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The feature has to be requested before setContentView, or the platform throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.cancel();
        // Hides the status bar while the dialog shows.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.creationzoom);

        // Runs after setContentView so the dialog window takes the measured screen width and
        // height.
        dialog.getWindow().setLayout(displayMetrics.widthPixels, displayMetrics.heightPixels);
        ImageView iv_creationzoom = dialog.findViewById(R.id.iv_creationzoom);
        // The entry is a plain path with no scheme, so the Uri from Uri.parse is loaded by the
        // ImageView as a file path.
        iv_creationzoom.setImageURI(Uri.parse(IMAGE_LIST.get(position)));

        dialog.show();
    }

    @Override
    public void OnGalleyShareItemClick(int position) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + " Create By :https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(IMAGE_LIST.get(position))));
        startActivity(Intent.createChooser(shareIntent, "Share Image using"));
    }
}
