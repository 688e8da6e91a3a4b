/*
 * Replacement for MultiTouchListener (com.myandroid.views), which is not served here: a touch
 * listener that moves the touched view with one finger and scales and rotates it with two.
 */
package com.myandroid.views;

import android.view.MotionEvent;
import android.view.View;

public class MultiTouchListener implements View.OnTouchListener {

    private float lastX, lastY;
    private float startSpan, startAngle, startScale, startRotation;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // the fingers in the parent's coordinates, so that the view's own moves don't feed back
        float[] points = new float[event.getPointerCount() * 2];
        for (int i = 0; i < event.getPointerCount(); i++) {
            points[2 * i] = event.getX(i);
            points[2 * i + 1] = event.getY(i);
        }
        view.getMatrix().mapPoints(points);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = points[0];
                lastY = points[1];
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startSpan = span(points);
                startAngle = angle(points);
                startScale = view.getScaleX();
                startRotation = view.getRotation();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    view.setTranslationX(view.getTranslationX() + points[0] - lastX);
                    view.setTranslationY(view.getTranslationY() + points[1] - lastY);
                    lastX = points[0];
                    lastY = points[1];
                } else if (startSpan > 0) {
                    float scale = startScale * span(points) / startSpan;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    view.setRotation(startRotation + angle(points) - startAngle);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // the finger that stays moves the view on from where it is now
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                lastX = points[2 * stays];
                lastY = points[2 * stays + 1];
                break;
        }
        return true;
    }

    private static float span(float[] points) {
        return (float) Math.hypot(points[2] - points[0], points[3] - points[1]);
    }

    private static float angle(float[] points) {
        return (float) Math.toDegrees(Math.atan2(points[3] - points[1], points[2] - points[0]));
    }
}
