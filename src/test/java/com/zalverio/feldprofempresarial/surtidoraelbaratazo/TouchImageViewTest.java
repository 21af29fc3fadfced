package com.zalverio.feldprofempresarial.surtidoraelbaratazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.zalverio.feldprofempresarial.surtidoraelbaratazo.Tools.TouchImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The product image's zoom (job 5): a pinch scales the fitted image, up to four times.
 */
@RunWith(RobolectricTestRunner.class)
public class TouchImageViewTest {

    @Test
    public void pinchingOutZoomsUpToFourTimesAndPinchingInNotBelowTheFit() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TouchImageView image = new TouchImageView(activity);
        image.setImageDrawable(new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        image.measure(400, 400);
        image.layout(0, 0, 400, 400);

        // The 100 px image fits the 400 px view at 4x.
        pinch(image, 20, 60);
        assertTrue(scale(image) > 4f);
        for (int i = 0; i < 3; i++) {
            pinch(image, 20, 200);
        }
        assertEquals(4f * 4, scale(image), 0.01f);
        for (int i = 0; i < 3; i++) {
            pinch(image, 200, 20);
        }
        assertEquals(4f, scale(image), 0.01f);
    }

    /** Two fingers around the centre, moving from one distance apart to another. */
    private static void pinch(TouchImageView image, float from, float to) {
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
        for (int i = 0; i < 2; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
        }
        image.dispatchTouchEvent(event(t, MotionEvent.ACTION_DOWN, ids, 1, from));
        image.dispatchTouchEvent(event(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), ids, 2, from));
        for (int step = 1; step <= 10; step++) {
            image.dispatchTouchEvent(event(t + step * 10, MotionEvent.ACTION_MOVE, ids, 2, from + (to - from) * step / 10));
        }
        image.dispatchTouchEvent(event(t + 110, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), ids, 2, to));
        image.dispatchTouchEvent(event(t + 110, MotionEvent.ACTION_UP, ids, 1, to));
    }

    private static MotionEvent event(long time, int action, MotionEvent.PointerProperties[] ids, int count, float span) {
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 200 + (i == 0 ? -span : span) * 2;
            coords[i].y = 200;
        }
        return MotionEvent.obtain(time, time, action, count, ids, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static float scale(TouchImageView image) {
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }
}
