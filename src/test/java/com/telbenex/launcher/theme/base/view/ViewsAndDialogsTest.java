/*
 * Unit tests for standalone views and helpers. They check the order in which BottomStyleDialog
 * calls its ok, cancel and back listeners, and that BaseContentDialog measures wrapped text. They
 * also check FitBitmapView's fit-and-centre matrix and BezierCurve sampling, including rejection
 * of bad input. Each test builds its object directly on the application context.
 */
package com.telbenex.launcher.theme.base.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.telbenex.launcher.theme.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewsAndDialogsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void bottomDialogReachesListenersInOrder() {
        final List<String> events = new ArrayList<>();
        final BottomStyleDialog dialog = new BottomStyleDialog(context);
        dialog.setContentAndButtons(null, R.string.app_name, R.string.app_name, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ok listener records whether the dialog still shows, proving the listener
                // runs before the dialog closes.
                events.add("ok showing=" + dialog.isShowing());
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                events.add("cancel");
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                events.add("back");
            }
        });
        dialog.show();
        dialog.findViewById(R.id.ok_btn).performClick();
        assertFalse(dialog.isShowing());
        dialog.show();
        dialog.findViewById(R.id.cancel_btn).performClick();
        // A cancel listener is delivered through a Handler message, so the looper must run before
        // "back" is recorded.
        dialog.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("[ok showing=true, cancel, back]", events.toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void contentHeightIsMeasuredAtTheScreenWidth() {
        BaseContentDialog dialog = new BaseContentDialog(context);
        TextView text = new TextView(context);
        StringBuilder words = new StringBuilder();
        for (int i = 0; i < 100; i++) {
            words.append("word ");
        }
        text.setText(words);
        dialog.setContentView(text);
        assertTrue(dialog.getContentHeight() >= 2 * text.getLineHeight());
    }

    @Test
    public void fitBitmapViewDrawsFittedAndCentred() {
        final RectF drawn = new RectF();
        // This Canvas records where the drawn bitmap lands by mapping its bounds through the
        // matrix passed in.
        Canvas canvas = new Canvas() {
            @Override
            public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
                drawn.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                matrix.mapRect(drawn);
            }
        };
        FitBitmapView view = new FitBitmapView(context);
        view.setBitmap(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        // For a 10 x 10 bitmap in a 200 x 100 view, the smaller ratio, 100 / 10, sets the scale,
        // and the 100 px of spare width splits 50 on each side.
        view.layout(0, 0, 200, 100);
        view.draw(canvas);
        view.draw(canvas);
        // scale 10 gives 100 x 100 at (50, 0), on every draw
        assertEquals(new RectF(50, 0, 150, 100), drawn);
    }

    @Test
    public void bezierSamples() {
        // 3t(1-t): control y 0, 1, 1, 0 with binomials 1, 3, 3, 1
        BezierCurve hump = new BezierCurve(new float[] {0, 0, 0, 1, 1, 1, 1, 0}, 4);
        assertEquals(0f, hump.getValueAt(0f), 1e-6);
        assertEquals(0.5625f, hump.getValueAt(0.3f), 1e-6);
        assertEquals(0.75f, hump.getValueAt(0.5f), 1e-6);
        // Inputs outside 0 to 1 do not throw: 2 gives the same value as 0.3, and -1 the same as 0.
        assertEquals(0.5625f, hump.getValueAt(2f), 1e-6);
        assertEquals(0f, hump.getValueAt(-1f), 1e-6);
        BezierCurve line = new BezierCurve(new float[] {0, 0, 1, 1}, 10);
        // On the straight line y = x, the input 0.46 gives 0.5, not 0.46, so results step to
        // sampled points rather than exact values.
        assertEquals(0.5f, line.getValueAt(0.46f), 1e-6);
        try {
            // Three floats are an odd count, not whole x, y pairs, and the constructor rejects
            // them with IllegalArgumentException.
            new BezierCurve(new float[] {0, 0, 1}, 4);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
