package editor.photo.video.frame.besty.slowmotionvideomaker.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import editor.photo.video.frame.besty.slowmotionvideomaker.R;

/**
 * The text colours: a swatch a row; a tap gives the colour string, such as "#e60012".
 */
public class ColorAdapter extends TextStyleAdapter {

    public ColorAdapter(String[] colors, Context context) {
        super(colors, context, R.layout.color_item);
    }

    @Override
    void bind(View row, String color) {
        row.setBackgroundColor(Color.parseColor(color));
    }
}
