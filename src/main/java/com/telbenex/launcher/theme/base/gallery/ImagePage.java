/*
 * Shows a horizontally paged gallery in a 3D scene. loadImages turns drawables into textures, and
 * a live PageMesh, captured as a texture, is inserted among them at centerIndex. Each frame,
 * onDraw calls onBeforeDraw, which advances the inner PageScroller. It then draws either the live
 * mesh container, when settled on that page, or the current and next cached textures through the
 * active PageEffect. GestureListener moves the scroller's target from touches, scheduleAutoPlay
 * advances it every 1500 ms until a touch starts, and page changes, fractions and taps reach the
 * listeners through runnables posted to the scene handler.
 */
package com.telbenex.launcher.theme.base.gallery;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.opengl.Matrix;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.censivn.C3DEngine.Scene;
import com.censivn.C3DEngine.api.element.Texture;
import com.censivn.C3DEngine.coreapi.gesture.SimpleGestureListener;
import com.censivn.C3DEngine.coreapi.primitives.Object3D;
import com.censivn.C3DEngine.coreapi.primitives.ObjectContainer;
import com.censivn.C3DEngine.display.DisplayInfo;
import com.censivn.C3DEngine.log.EngineLog;
import com.censivn.C3DEngine.render.matrix.MatrixState;
import com.telbenex.launcher.theme.base.effect.page.AlternatePageEffect;
import com.telbenex.launcher.theme.base.effect.page.PageEffect;
import com.telbenex.launcher.theme.base.effect.page.SlidePageEffect;

import java.util.ArrayList;
import java.util.List;

public class ImagePage extends ObjectContainer {

    private String pageName = "ImagePage";

    private float pageWidth;
    private float pageHeight;

    /**
     * Lazily created effects cached by obtainEffect: slot 0 holds the SlidePageEffect, slot 1 the
     * AlternatePageEffect.
     */
    private PageEffect[] effectPages = new PageEffect[2];
    private PageEffect effect;

    private PageScroller scroller;

    private float[] matrix = new float[16];

    /**
     * Page textures in display order, indexed the same way as the scroller's page index; holds the
     * loaded images plus the rendered mesh page.
     */
    private ArrayList<Texture> pages = new ArrayList<Texture>();

    private PageMesh pageMesh;

    private ObjectContainer pageObject;

    private int flipCount = 0; // 每翻4次切换一次翻页效果
    private boolean pageMeshInactive = true;
    /**
     * Plain View handed to the click listener; its tag carries the tapped page index.
     */
    private View pageView;

    private View.OnClickListener clickListener;

    private ViewPager.OnPageChangeListener pageListener;

    /**
     * Gate for the effect switch in PageScroller.update; while false the first effect obtained
     * stays in use.
     */
    private boolean cacheEnabled = false;

    /**
     * Also used by onDraw and showPageMesh to recognise which page is the mesh page.
     */
    private int centerIndex = 2;

    /**
     * Width and height set here are replaced by DisplayInfo values in onBeforeDraw on every frame;
     * the page list stays empty until loadImages runs.
     */
    public ImagePage(Scene scene, float width, float height) {
        super(scene);

        pageWidth = width;
        pageHeight = height;
        pageView = new View(scene.getContext());
        Matrix.setIdentityM(matrix, 0);

        effect = obtainEffect(scene, null);

        scroller = new PageScroller();

        initPageMesh();

        setSize(DisplayInfo.surfaceWidth, DisplayInfo.height);

        setOnGestureListener(new GestureListener(this));

        scroller.scheduleAutoPlay();
    }

    /**
     * Chooses the effect that follows oldEffect: null or an AlternatePageEffect gives the
     * SlidePageEffect, a SlidePageEffect gives the AlternatePageEffect, and any other type gives
     * null. Each effect is created at most once per instance, so repeated calls flip between the
     * same two objects.
     */
    public PageEffect obtainEffect(Scene scene, PageEffect oldEffect) {
        if (!(oldEffect instanceof AlternatePageEffect) && oldEffect != null) {
            if (oldEffect instanceof SlidePageEffect) {
                if (effectPages[1] == null) {
                    effectPages[1] = new AlternatePageEffect(scene);
                }

                return effectPages[1];
            }
        } else {
            if (effectPages[0] == null) {
                effectPages[0] = new SlidePageEffect(scene);
            }

            return effectPages[0];
        }

        return null;
    }



    public void setOnClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageListener = listener;
    }

    public void stopAutoScroll() {
        scroller.setAutoPlay(false);
    }

    public View getPageView() {
        return pageView;
    }

    /**
     * Work runs through the scene handler's queue rather than on the caller's thread. Entries that
     * are not BitmapDrawable are skipped, so pages can end up shorter than images. Each call
     * appends to pages.
     */
    public void loadImages(final List<Drawable> images) {
        getScene().getHandler().queueEvent(new Runnable() {

            @Override
            public void run() {
                int size = images.size();
                for (int i = 0; i < size; i++) {
                    Drawable drawable = images.get(i);
                    if (drawable instanceof BitmapDrawable) {
                        Bitmap b = ((BitmapDrawable) drawable).getBitmap();

                        Texture data = new Texture(0, true);

                        // Uploads an upside-down copy; the copy is recycled right after
                        // loadTexture returns, while the source bitmap is not recycled here.
                        Bitmap rb = flipBitmap(b);
                        getScene().getTextureManager().loadTexture(data, rb);
                        rb.recycle();

                        pages.add(data);
                    }
                }

                if (pages.size() > 0) {
                    Texture data = pages.get(0);
                    // Scales the first texture to the page width, e.g. a 360x200 texture with
                    // pageWidth 720 gives scale 2 and a 720x400 mesh page.
                    float scale = pageWidth / data.width;
                    initPage(data.width * scale, data.height * scale);
                }
            }
        });
    }



    /**
     * Returns a vertically mirrored, filtered copy made with a (1, -1) scale matrix; a null source
     * gives null.
     */
    private Bitmap flipBitmap(Bitmap source) {
        Bitmap flipped = null;
        if (source != null) {
            android.graphics.Matrix flipMatrix = new android.graphics.Matrix();
            flipMatrix.postScale(1.0F, -1.0F);

            flipped = Bitmap.createBitmap(source, 0, 0,
                    source.getWidth(), source.getHeight(),
                    flipMatrix, true);
        }
        return flipped;
    }

    /**
     * 初始化第三页
     */
    private void initPage(float width, float height) {
        // Guarded so only one mesh page is built and inserted, however often loadImages runs.
        if (pageObject == null) {
            pageObject = new ObjectContainer(
                    getScene());

            pageMesh = new PageMesh(getScene());
            // Mesh scale is half of width over 280, e.g. width 720 gives about 1.29 on every axis.
            float s = (width / 280) / 2;
            pageMesh.getScale().set(s, s, s);
            pageMesh.setVisible(true);

            pageObject.addChild(pageMesh);

            pageObject.setSize(width, height);
            EngineLog.d("initThirdPage", "w:" + width + "  h:" + height);

            // Snapshot of the mesh container; onDraw shows this texture for the mesh page whenever
            // the scroller is not settled on it.
            Texture data = pageObject.renderToTexture();

            EngineLog.d("initThirdPage", "w:" + data.width + "  h:" + data.height);
            // The rendered page is inserted at index 2, or after the last image when there are
            // fewer.
            centerIndex = Math.min(centerIndex, pages.size());
            pages.add(centerIndex, data);
        }
    }

    @Override
    public void onBeforeDraw() {
        // Page size follows DisplayInfo each frame. The scroller advances once per call, so
        // animation speed is per frame rather than per unit of time.
        pageWidth = DisplayInfo.width;
        pageHeight = DisplayInfo.height;

        scroller.update();
    }

    @Override
    public void onDraw() {
        if (!isVisible()) {
            return;
        }
        // Called after the visibility check, so on this path a hidden page skips the scroller
        // update.
        onBeforeDraw();

        MatrixState.pushMatrix();


        boolean settled = scroller.isSettled();
        boolean useScrollView = false;
        // The live mesh is drawn only when fully settled on the center page; anywhere else its
        // cached texture is drawn. The pageMeshInactive flag makes onActive and onInactive fire
        // once per transition.
        if (settled && scroller.getCurrentIndex() == centerIndex) {
            if (pageMeshInactive) {
                pageMeshInactive = false;
                pageMesh.onActive();
            }
        } else {
            if (!pageMeshInactive) {
                pageMeshInactive = true;
                pageMesh.onInactive();

                // 最终再次更新第3页的缓存
                pageObject.renderToTexture();

                EngineLog.d("mLastPageContainer", "update cache!!!");
            }
            useScrollView = true;
        }

        drawPage();

        // update view
        MatrixState.setViewProjection(getViewMatrix(), getProjectionMatrix());
        applyTransform();

        if (!useScrollView) {
            pageObject.onDraw();
        } else if (pages.size() > 0) {
            // spos is the page in view and offset its progress toward spos+1; e.g. position 2.25
            // draws page 2 at -0.25 and page 3 at 0.75.
            int spos = scroller.getCurrentIndex();
            float offset = scroller.getFraction();
            int count = pages.size();

            Texture cache = pages.get(spos);
            // Pages after centerIndex are drawn at full page size; the others keep their aspect at
            // page width, e.g. a 360x200 cache with pageWidth 720 has scale 0.5 and draws 720x400.
            // Textures whose id is 0 are skipped.
            float scale = cache.width / pageWidth;
            if (cache.id != 0) {
                if (spos > centerIndex) {
                    effect.draw(cache.id, (int) pageWidth, (int) pageHeight,
                            -offset, scroller.getOffset(), MatrixState.mvpMatrix);
                } else {
                    effect.draw(cache.id, (int) (cache.width / scale),
                            (int) (cache.height / scale), -offset,
                            scroller.getOffset(), MatrixState.mvpMatrix);
                }
            }

            int sNextPos = spos + 1;
            // The following page is drawn only if it exists, so the last page is drawn alone.
            if (sNextPos < count) {

                cache = pages.get(sNextPos);
                scale = cache.width / pageWidth;
                if (cache.id != 0) {
                    if (sNextPos > centerIndex) {
                        effect.draw(cache.id, (int) pageWidth,
                                (int) pageHeight, 1 - offset,
                                scroller.getOffset(), MatrixState.mvpMatrix);
                    } else {
                        effect.draw(cache.id,
                                (int) (cache.width / scale),
                                (int) (cache.height / scale), 1 - offset,
                                scroller.getOffset(), MatrixState.mvpMatrix);
                    }
                }
            }
        }
        drawPages();

        MatrixState.popMatrix();
        endFrame();
    }

    /**
     * Called from the scroller once a page is reported; tells the mesh it was selected when that
     * page is the mesh page. The size check returns early before any textures exist.
     */
    private void showPageMesh() {
        if (pages.size() == 0) {
            return;
        }

        int spos = scroller.getCurrentIndex();
        if (spos == centerIndex) {
            pageMesh.onSelected();
        }
    }

    /**
     * Index and fraction are read now, before posting, so the listener gets this moment's values.
     * Pixel offset is fraction times page width, e.g. 0.25 of 720 gives 180.
     */
    private void applyPageOffset() {
        if (pageListener != null) {
            final int index = scroller.getCurrentIndex();
            final float fraction = scroller.getFraction();
            getScene().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    pageListener.onPageScrolled(index, fraction, (int) (fraction * pageWidth));
                }
            });
        }
    }

    /**
     * Eases a float position toward target by speed each update, and a separate offset toward
     * targetOffset by easing. Whole positions are page indices; settledIndex is where the current
     * motion should stop, lastReportedIndex the last page announced to the listener.
     */
    class PageScroller {
        private float position = 0; // [0, n)
        private float target = 0; // [0, n)
        private float fastSpeed = 0.8F;
        private float slowSpeed = 0.2F;
        /**
         * fastSpeed is used while dragging, slowSpeed while settling; each update moves position
         * by speed times the remaining distance, e.g. from 0 toward 1 at 0.2 gives 0.2, 0.36,
         * 0.488.
         */
        private float speed = fastSpeed;

        private int settledIndex = 0;
        private int lastReportedIndex = 0;

        /**
         * Offset is driven toward 1 during a drag and back to 0 afterwards; auto-play sets it to 1
         * and lets it ease down. It is passed to the effect on every draw.
         */
        private float offset = 0;
        private float targetOffset = 0;
        private float easing = 0.2F;

        private boolean autoPlaying = true;

        public void setAutoPlay(boolean value) {
            autoPlaying = value;
        }

        public float getPosition() {
            return position;
        }

        public int getCurrentIndex() {
            return (int) Math.floor(position);
        }

        public float getOffset() {
            return offset;
        }

        public float getFraction() {
            return position - getCurrentIndex();
        }

        public void setTarget(float target) {
            this.target = clampPosition(target);
        }

        /**
         * Also stops auto-play: the pending auto-play runnable sees the flag and stops
         * rescheduling, and setAutoPlay(true) alone does not restart it.
         */
        public void beginDrag() {
            targetOffset = 1;
            easing = 0.2F;
            speed = fastSpeed;
            autoPlaying = false;
        }

        public void endDrag() {
            targetOffset = 0;
            speed = slowSpeed;
            // Snaps to the nearest page, e.g. a drag target of 1.6 becomes 2, then clamps to the
            // page range.
            target = clampPosition(Math.round(target));
            settledIndex = (int) target;
        }

        /**
         * left means moving toward the next page: ceil picks it, floor picks the current one, e.g.
         * position 1.3 gives 2 or 1.
         */
        public void settleTo(boolean left) {
            targetOffset = 0;
            speed = slowSpeed;
            if (left) {
                target = clampPosition((float) Math.ceil(position));
            } else {
                target = clampPosition((float) Math.floor(position));
            }
            settledIndex = (int) target;
        }

        /**
         * Keeps positions in [0, size-1]; with no pages every value becomes 0.
         */
        public float clampPosition(float p) {
            int size = pages.size();
            if (size == 0) {
                return 0;
            }
            if (p < 0) {
                return 0;
            }
            if (p > size - 1) {
                return size - 1;
            }
            return p;
        }

        /**
         * Exact float comparisons work because update assigns position and offset their targets
         * once within 0.001.
         */
        public boolean isSettled() {
            return position == settledIndex && lastReportedIndex == getCurrentIndex()
                    && offset == 0;
        }

        /**
         * Within 0.001 the position snaps to target; otherwise it moves by delta times speed and
         * the new fraction is reported. Offset gets the same treatment with easing.
         */
        public void update() {
            float delta = target - position;
            if (Math.abs(delta) < 0.001F) {
                position = target;

                // hook on position event
                final int newIndex = getCurrentIndex();
                // Pages are reported only when position sits exactly on settledIndex and the index
                // changed; the listener, when one is set, hears of it.
                if (position == settledIndex && lastReportedIndex != newIndex) {
                    lastReportedIndex = newIndex;
                    flipCount++;

                    // On every fourth report, e.g. the 4th and 8th, the effect alternates between
                    // slide and alternate when cacheEnabled is set.
                    if (flipCount % 4 == 0) {
                        if (cacheEnabled) {
                            effect = obtainEffect(getScene(), effect);
                        }
                    }

                    if (pageListener != null) {
                        getScene().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                pageListener.onPageSelected(newIndex);
                                pageListener.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
                            }
                        });
                    }

                    showPageMesh();
                }
            } else {
                position += delta * speed;
                applyPageOffset();
            }
            delta = targetOffset - offset;
            if (Math.abs(delta) < 0.001F) {
                offset = targetOffset;
            } else {
                offset += delta * easing;
                applyPageOffset();
            }
        }

        /**
         * Every 1500 ms moves target one page ahead, wrapping to 0 past the last, e.g. with 4
         * pages target 3 becomes 0 and the view slides back across all of them. Lower speed and
         * easing make the move gentle; offset jumps to 1 and eases back to 0. Setting settledIndex
         * lets update report the page on arrival.
         */
        public void scheduleAutoPlay() {
            if (!autoPlaying) {
                return;
            }

            getScene().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (autoPlaying) {
                        speed = 0.08F;
                        target++;

                        int len = pages.size() - 1;
                        if (target > len) {
                            target = 0;
                        }

                        easing = 0.02F;
                        offset = 1;
                        settledIndex = (int) target;

                        scheduleAutoPlay();
                    }
                }
            }, 1500L);
        }
    }

    /**
     * Maps touches to scroller calls; scroller changes from onDrag, onUp and onFling are queued
     * through the scene handler, while listener notifications are mostly posted.
     */
    class GestureListener extends SimpleGestureListener {
        private float scrollOffset;
        private boolean flung = false;
        private boolean dragReported = false;

        public GestureListener(Object3D plane) {
            super(plane);
        }

        @Override
        public void onDown(MotionEvent event) {
            flung = false;
            dragReported = false;
            // Drag origin in page units; onDrag adds the total finger travel to it.
            scrollOffset = scroller.getPosition();
            scroller.beginDrag();
            applyPageOffset();
        }

        @Override
        public void onDrag(MotionEvent e0, MotionEvent e1) {
            // dx is measured from the down event, so it is total travel: dragging left 360 px on a
            // 720 px page gives -dx/pageWidth = 0.5, a target half a page ahead.
            final float dx = e1.getX() - e0.getX();
            scene.getScene().getHandler().queueEvent(new Runnable() {
                @Override
                public void run() {
                    float offset = -dx / pageWidth;
                    scroller.setTarget(scrollOffset + offset);
                    applyPageOffset();
                }
            });
        }

        @Override
        public void onUp(MotionEvent e1) {
            // After a fling, settleTo has already chosen the target, so the rounding in endDrag
            // would override it. Queued behind the drag's own updates, so none of them replaces it.
            if (!flung) {
                scene.getScene().getHandler().queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        scroller.endDrag();
                        applyPageOffset();
                    }
                });
            }

            // fire a fake event here
            if (pageListener != null) {
                getScene().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        pageListener.onPageScrollStateChanged(ViewPager.SCROLL_STATE_SETTLING);
                    }
                });
            }
        }

        @Override
        public void onFling(MotionEvent e0, MotionEvent e1, final float velocityX, float velocityY) {
            flung = true;
            scene.getScene().getHandler().queueEvent(new Runnable() {
                @Override
                public void run() {
                    // velocityX <= 0 is a leftward fling, which advances to the next page via
                    // ceil.
                    scroller.settleTo(velocityX <= 0);
                    applyPageOffset();
                }
            });
        }

        @Override
        public void onScroll(MotionEvent e0, MotionEvent e1, float distanceX,
                float distanceY) {
            // Reported once per gesture, since onDown clears dragReported; unlike the other
            // notifications this one is called directly, not posted.
            if (!dragReported) {
                dragReported = true;
                if (pageListener != null) {
                    pageListener.onPageScrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING);
                }
            }
        }

        @Override
        public void onSingleTap(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // The index is read when the posted runnable runs; without a click listener the
                // tap does nothing.
                scene.getScene().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (clickListener != null) {
                            pageView.setTag(scroller.getCurrentIndex()); // 保证onclick的时候能拿到正确的index
                            clickListener.onClick(pageView);
                        }
                    }
                });
            }
        }
    }
}
