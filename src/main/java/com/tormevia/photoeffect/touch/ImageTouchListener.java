package com.tormevia.photoeffect.touch;

import android.view.MotionEvent;
import android.view.View;

/**
 * One finger drags the touched view; two fingers pinch-scale it.
 */
public class ImageTouchListener implements View.OnTouchListener {
    private float lastX = Float.NaN;
    private float lastY;
    private float startDistance;
    private float startScale;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startScale = view.getScaleX();
                startDistance = distance(event, startScale);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left may not be the one lastX/lastY tracked: restart the drag.
                lastX = Float.NaN;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    if (startDistance > 0) {
                        float scale = startScale * distance(event, view.getScaleX()) / startDistance;
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                } else {
                    if (!Float.isNaN(lastX)) {
                        view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                        view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                    }
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                }
                break;
        }
        return true;
    }

    /**
     * On-screen distance of the first two fingers; event coordinates are in the view's own,
     * scaled, space.
     */
    private static float distance(MotionEvent event, float scale) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)) * scale;
    }
}
