// Stand-in for the C3DEngine 3D engine: hands an object's touches on as down, drag, up, fling, scroll and tap.
package com.censivn.C3DEngine.coreapi.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.censivn.C3DEngine.coreapi.primitives.Object3D;

public class SimpleGestureListener {
    protected Object3D scene;
    private GestureDetector detector;

    public SimpleGestureListener(Object3D plane) {
        scene = plane;
        detector = new GestureDetector(plane.getScene().getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                SimpleGestureListener.this.onDown(e);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                onDrag(e1, e2);
                SimpleGestureListener.this.onScroll(e1, e2, distanceX, distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                SimpleGestureListener.this.onFling(e1, e2, velocityX, velocityY);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onSingleTap(e);
                return true;
            }
        });
    }

    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            onUp(event);
        }
        return true;
    }

    public void onDown(MotionEvent event) {
    }

    public void onDrag(MotionEvent e0, MotionEvent e1) {
    }

    public void onUp(MotionEvent e1) {
    }

    public void onFling(MotionEvent e0, MotionEvent e1, float velocityX, float velocityY) {
    }

    public void onScroll(MotionEvent e0, MotionEvent e1, float distanceX, float distanceY) {
    }

    public void onSingleTap(MotionEvent event) {
    }
}
