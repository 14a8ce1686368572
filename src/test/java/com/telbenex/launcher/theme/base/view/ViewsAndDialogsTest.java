package com.telbenex.launcher.theme.base.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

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
        dialog.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("[ok showing=true, cancel, back]", events.toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fitBitmapViewDrawsFittedAndCentred() {
        Bitmap red = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        FitBitmapView view = new FitBitmapView(context);
        view.setBitmap(red);
        view.layout(0, 0, 200, 100);
        Bitmap out = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(out));
        // scale 10 gives 100 x 100 at (50, 0)
        assertEquals(0, out.getPixel(45, 50));
        assertEquals(Color.RED, out.getPixel(55, 2));
        assertEquals(Color.RED, out.getPixel(145, 97));
        assertEquals(0, out.getPixel(155, 50));
    }

    @Test
    public void bezierSamples() {
        // 3t(1-t): control y 0, 1, 1, 0 with binomials 1, 3, 3, 1
        BezierCurve hump = new BezierCurve(new float[] {0, 0, 0, 1, 1, 1, 1, 0}, 4);
        assertEquals(0f, hump.getValueAt(0f), 1e-6);
        assertEquals(0.5625f, hump.getValueAt(0.3f), 1e-6);
        assertEquals(0.75f, hump.getValueAt(0.5f), 1e-6);
        assertEquals(0.5625f, hump.getValueAt(2f), 1e-6);
        assertEquals(0f, hump.getValueAt(-1f), 1e-6);
        BezierCurve line = new BezierCurve(new float[] {0, 0, 1, 1}, 10);
        assertEquals(0.5f, line.getValueAt(0.46f), 1e-6);
        try {
            new BezierCurve(new float[] {0, 0, 1}, 4);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
