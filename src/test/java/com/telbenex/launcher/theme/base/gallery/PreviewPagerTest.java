/*
 * Tests the 3D preview pager inside ThemeDetail on the loading activity. They cover texture
 * loading, auto-play stepping the page indicator, touch drag, fling and tap, and the page effect
 * toggle with the scroller's clamping. Private fields are reached by reflection through get().
 * Touch input goes through send() and swipe(), which advance the main looper one 16 ms frame per
 * event. Because Choreographer is paused, frames and auto-play only advance when the looper clock
 * moves.
 */
package com.telbenex.launcher.theme.base.gallery;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.censivn.C3DEngine.Scene;
import com.censivn.C3DEngine.api.element.Texture;
import com.censivn.C3DEngine.coreapi.primitives.ObjectContainer;
import com.censivn.C3DEngine.display.DisplayInfo;
import com.telbenex.launcher.theme.ThemeLoadingActivity;
import com.telbenex.launcher.theme.base.R;
import com.telbenex.launcher.theme.base.effect.page.*;
import com.telbenex.launcher.theme.base.view.ThemeDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PreviewPagerTest {
    private Activity activity;
    private ThemeDetail detail;
    private ImagePage pager;
    private ImagePage.PageScroller scroller;
    private View surface;
    /**
     * Time of the last ACTION_DOWN, reused as the downTime of every later event in the same
     * gesture.
     */
    private long down;

    @Before
    public void setUp() throws Exception {
        ShadowChoreographer.setPaused(true); // frames come as the clock moves, as on a device
        activity = Robolectric.buildActivity(ThemeLoadingActivity.class).setup().get();
        // The detail view, its pager, the pager's scroller and the drawing surface are all private
        // fields, fetched by name.
        detail = (ThemeDetail) get(activity, "themePreview");
        pager = (ImagePage) get(detail, "previewPager");
        scroller = (ImagePage.PageScroller) get(pager, "scroller");
        surface = (View) get(detail, "previewView");
        // 100 ms of clock lets the preview pages load into textures before any test runs.
        idle(100);
    }

    /**
     * Looks for the field on the object's class and then on each superclass. A name found nowhere
     * runs past Object to a null class and ends in a NullPointerException.
     */
    private static Object get(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
            }
        }
    }

    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private void send(int action, float x) {
        if (action == MotionEvent.ACTION_DOWN) {
            down = SystemClock.uptimeMillis();
        }
        // Every event is sent at y = 100 with the current clock as its event time, then one 16 ms
        // frame passes.
        surface.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, 100, 0));
        idle(16);
    }

    // one event a frame, from down through moves to up
    private void swipe(float... xs) {
        // The first x is the down, the last is the up and any between are moves; two equal xs make
        // a tap.
        for (int i = 0; i < xs.length; i++) {
            send(i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, xs[i]);
        }
    }

    /**
     * Counts the "InfocReporter" log lines that carry "beautify_theme_detail".
     */
    private static int reports() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("InfocReporter")) {
            n += item.msg.contains("beautify_theme_detail") ? 1 : 0;
        }
        return n;
    }

    @SuppressWarnings("unchecked")
    @Test
    public void pagesLoadAndAutoPlayWalksTheIndicator() throws Exception {
        // Three pages load. Their texture heights match the source bitmaps, the last texture is
        // the one the page object renders into, and every texture has a nonzero id.
        List<Texture> pages = (List<Texture>) get(pager, "pages");
        assertEquals(3, pages.size());
        BitmapDrawable page0 = (BitmapDrawable) activity.getResources().getDrawable(R.drawable.preview_page0);
        assertEquals(page0.getBitmap().getHeight(), pages.get(0).height);
        assertSame(((ObjectContainer) get(pager, "pageObject")).renderToTexture(), pages.get(2));
        for (Texture t : pages) {
            assertNotEquals(0, t.id);
        }
        Object indicator = get(detail, "pageIndicator");
        long last = 0;
        // Auto-play should move the active marker through pages 1, 2 and back to 0. Each step is
        // polled frame by frame for up to 3 seconds, and the gap between steps must be 1550 ms
        // within 120.
        for (int page : new int[] {1, 2, 0}) {
            long start = SystemClock.uptimeMillis();
            while (!Integer.valueOf(page).equals(get(indicator, "activeMarker")) && SystemClock.uptimeMillis() - start < 3000) {
                idle(16);
            }
            assertEquals(page, get(indicator, "activeMarker"));
            if (last > 0) {
                assertEquals(1550, SystemClock.uptimeMillis() - last, 120);
            }
            last = SystemClock.uptimeMillis();
        }
    }

    @Test
    public void dragFlingAndTapOnTheSurface() throws Exception {
        int before = reports();
        send(MotionEvent.ACTION_DOWN, 300);
        send(MotionEvent.ACTION_MOVE, 250);
        send(MotionEvent.ACTION_MOVE, 100);
        // A 200 px drag from 300 to 100 sets the target to 200 / DisplayInfo.width, the drag
        // measured as a share of the screen width.
        assertEquals(200 / (float) DisplayInfo.width, (Float) get(scroller, "target"), 1e-4f);
        idle(300);
        // Lifting the finger after a 300 ms hold adds exactly one detail report.
        send(MotionEvent.ACTION_UP, 100);
        assertEquals(before + 1, reports());
        idle(1000);
        swipe(300, 250, 200, 150);
        // A quick swipe toward smaller x flings the target forward to page 2; one toward larger x
        // brings it back to page 1.
        assertEquals(2f, get(scroller, "target"));
        idle(1000);
        swipe(100, 150, 200, 250);
        assertEquals(1f, get(scroller, "target"));

        final View[] clicked = new View[1];
        detail.setOnThemeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked[0] = v;
            }
        });
        idle(1000);
        // A tap at 160 reaches the theme click listener with the pager's page view, tagged with
        // the current page, 1.
        swipe(160, 160);
        assertSame(pager.getPageView(), clicked[0]);
        assertEquals(1, clicked[0].getTag());

        // lifted, flung or held, with a drag update still queued: the target stays on a page
        for (long held : new long[] {16, 500}) {
            // Move and up carry the same event time and go out with no frame between them, so the
            // drag update is still queued when the finger lifts; the target must still be a whole
            // page.
            idle(1000);
            send(MotionEvent.ACTION_DOWN, 300);
            surface.dispatchTouchEvent(MotionEvent.obtain(down, down + held, MotionEvent.ACTION_MOVE, 100, 100, 0));
            surface.dispatchTouchEvent(MotionEvent.obtain(down, down + held, MotionEvent.ACTION_UP, 100, 100, 0));
            idle(16);
            float target = (Float) get(scroller, "target");
            assertEquals(Math.round(target), target, 0f);
        }
    }

    @SuppressWarnings("unchecked")
    @Test
    public void onePageWithoutListenerGoesLiveOnTheRenderedPage() throws Exception {
        // A second pager on the same scene loads a single image, and its page list still holds two
        // textures.
        ImagePage single = new ImagePage(pager.getScene(), DisplayInfo.width, DisplayInfo.height);
        single.loadImages(Collections.singletonList(activity.getResources().getDrawable(R.drawable.preview_page0)));
        idle(16);
        assertEquals(2, ((List<Texture>) get(single, "pages")).size());
        ImagePage.PageScroller singleScroller = (ImagePage.PageScroller) get(single, "scroller");
        // A drag to page 1 followed by 60 drawn frames must leave the page mesh flagged live.
        singleScroller.beginDrag();
        singleScroller.setTarget(1);
        singleScroller.endDrag();
        for (int i = 0; i < 60; i++) {
            single.onDraw();
        }
        assertEquals(true, get(get(single, "pageMesh"), "live"));
    }

    @Test
    public void effectsToggleAndScrollerClampsAndEases() {
        Scene scene = pager.getScene();
        // obtainEffect alternates: no previous effect gives the slide effect, slide gives
        // alternate, alternate gives slide, and an unknown effect subclass gives null.
        PageEffect slide = pager.obtainEffect(scene, null);
        PageEffect alternate = pager.obtainEffect(scene, slide);
        assertTrue(slide instanceof SlidePageEffect);
        assertTrue(alternate instanceof AlternatePageEffect);
        assertSame(slide, pager.obtainEffect(scene, alternate));
        assertSame(alternate, pager.obtainEffect(scene, slide));
        assertNull(pager.obtainEffect(scene, new PageEffect(scene) { }));

        scroller.beginDrag();
        // A target of 9 is held at the last page, index 2 of 3. The first update moves the
        // position to 1.6, and 30 more settle it exactly on 2; a target of -3 settles it exactly
        // on 0.
        scroller.setTarget(9);
        scroller.update();
        assertEquals(1.6f, scroller.getPosition(), 1e-4f);
        for (int i = 0; i < 30; i++) {
            scroller.update();
        }
        assertEquals(2f, scroller.getPosition(), 0f);
        scroller.setTarget(-3);
        for (int i = 0; i < 30; i++) {
            scroller.update();
        }
        assertEquals(0f, scroller.getPosition(), 0f);
    }
}
