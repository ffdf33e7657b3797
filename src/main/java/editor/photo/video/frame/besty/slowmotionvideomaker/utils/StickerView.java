/*
 * Draws one bitmap inside mBounds, a rectangle in view coordinates. mPlaced stays false until the
 * view has a size; then place fits and centres the bitmap once, and setBitmap clears the flag so a
 * new bitmap is placed afresh. A press on the delete mark calls onDeleteClick. A press inside the
 * bitmap calls onEdit and onTop and raises the view, and later moves shift mBounds by the finger's
 * travel. The OperationListener must be set before touches arrive.
 */
package editor.photo.video.frame.besty.slowmotionvideomaker.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * One sticker over the video: its bitmap, centred at first and moved by dragging. In edit mode it
 * also draws a border and, on the top left corner, a delete mark. Outside edit mode it draws the
 * bitmap alone, which is what ends up in the video.
 */
public class StickerView extends View {

    /**
     * The delete mark's radius in pixels, used both to draw it and to test taps on it.
     */
    private static final float DELETE_RADIUS = 24f;

    private Bitmap mBitmap;
    private final RectF mBounds = new RectF();
    private boolean mInEdit;
    /**
     * False until place has run with the view's real size; setBitmap resets it.
     */
    private boolean mPlaced;
    private float mLastX, mLastY;
    private OperationListener mOperationListener;
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDeletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StickerView(Context context) {
        super(context);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(3f);
        mBorderPaint.setColor(Color.WHITE);
        mDeletePaint.setColor(Color.RED);
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mPlaced = false;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        mOperationListener = operationListener;
    }

    public void setInEdit(boolean inEdit) {
        mInEdit = inEdit;
        invalidate();
    }

    /**
     * Centres the bitmap, scaled down if it is larger than the view.
     */
    private void place() {
        // The bitmap is never scaled up. A 200 by 100 bitmap in a 100 by 100 view gets scale 0.5
        // and becomes 100 by 50, at left 0 and top 25.
        float scale = Math.min(1f, Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight()));
        float width = mBitmap.getWidth() * scale;
        float height = mBitmap.getHeight() * scale;
        float left = (getWidth() - width) / 2;
        float top = (getHeight() - height) / 2;
        mBounds.set(left, top, left + width, top + height);
        mPlaced = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no size yet, placing would give a scale of zero, so drawing waits until layout.
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        if (!mPlaced) {
            place();
        }
        // Stretched into mBounds; a null source rectangle means the whole bitmap.
        canvas.drawBitmap(mBitmap, null, mBounds, null);
        if (mInEdit) {
            canvas.drawRect(mBounds, mBorderPaint);
            // The mark is centred on the top left corner, so three quarters of it lie outside the
            // bitmap.
            canvas.drawCircle(mBounds.left, mBounds.top, DELETE_RADIUS, mDeletePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        if (!mPlaced) {
            place();
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The delete mark is tested first, and only in edit mode, because most of it lies
                // outside the bounds.
                if (mInEdit && Math.hypot(x - mBounds.left, y - mBounds.top) <= DELETE_RADIUS) {
                    mOperationListener.onDeleteClick();
                    return true;
                }
                if (!mBounds.contains(x, y)) {
                    // Returning false on a press outside the bitmap lets the touch reach the views
                    // below, and this view gets no more events from that gesture.
                    return false;
                }
                mLastX = x;
                mLastY = y;
                mOperationListener.onEdit(this);
                mOperationListener.onTop(this);
                // Moves this view above its siblings, so the touched sticker draws and takes
                // touches on top.
                bringToFront();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves by the change since the last event, so a 30 px drag to the right shifts
                // the bitmap 30 px. The bounds are not kept inside the view.
                mBounds.offset(x - mLastX, y - mLastY);
                mLastX = x;
                mLastY = y;
                invalidate();
                return true;
            default:
                // Up and cancel are consumed without any change.
                return true;
        }
    }

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }
}
