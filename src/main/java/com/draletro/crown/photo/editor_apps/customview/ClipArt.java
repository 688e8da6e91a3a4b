/*
 * Turns one sticker into a view the user can move, scale and turn over the photo. Touches on the
 * body go both to a GestureDetector, for single and double taps, and to onTouchEvent, which
 * selects the sticker, drags it once the finger passes the touch slop, and treats a release
 * without a drag as a click. The scale handle has its own touch listener that sets scale and
 * rotation from the finger's distance and angle to the sticker's centre. Selection is shared among
 * sibling stickers: selecting one hides the frame and handles of all the others.
 */
package com.draletro.crown.photo.editor_apps.customview;

import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.draletro.crown.photo.editor_apps.R;
import com.draletro.crown.photo.editor_apps.utils.JSONResponse;
import com.draletro.crown.photo.editor_apps.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A sticker on the photo. Dragging it moves it, dragging its handle scales and turns it about its
 * centre, and its close button removes it through the listener. While touched it shows its frame
 * and handles; a tap without a drag is a click.
 */
public class ClipArt extends RelativeLayout {

    /**
     * Callbacks for the sticker's host; the sticker passes itself as the view.
     */
    public interface ClipArtListner {
        void onSingleTaped(View view);

        void onEditClicked(String id, View view);

        void onClosed(View view);

        void onDoubleTapped(View view);
    }

    private final ImageView image;
    private final View frame, btnClose, btnScale;
    private final GestureDetector gestures;
    private final int touchSlop;
    private ClipArtListner listener;
    /**
     * downX and downY hold the press point used for the slop test. lastX and lastY hold the point
     * of the last applied move, so each move adds only the new distance.
     */
    private float downX, downY, lastX, lastY;
    private boolean moved;
    /**
     * Snapshot taken when the handle is pressed; each later move is measured against it, so small
     * errors do not build up.
     */
    private float startSpan, startAngle, startScale, startRotation;

    public ClipArt(Context context, Utils utils) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.clipart, this, true);
        image = findViewById(R.id.clipart_image);
        frame = findViewById(R.id.clipart_frame);
        btnClose = findViewById(R.id.clipart_close);
        btnScale = findViewById(R.id.clipart_scale);
        // The distance in pixels a finger may wander before a touch counts as a drag and not a
        // tap.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // a new sticker sits in the middle of the photo
        LayoutParams params = new LayoutParams(utils.getClipArtSize(), utils.getClipArtSize());
        params.addRule(CENTER_IN_PARENT);
        setLayoutParams(params);

        btnClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClosed(ClipArt.this);
                }
            }
        });
        // Returning true keeps the handle's whole gesture on the handle, so dragging it scales and
        // turns without also moving the sticker.
        btnScale.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scaleAndRotate(event);
                return true;
            }
        });
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            // A confirmed single tap waits out the double-tap timeout, so a double tap never also
            // reports a single tap.
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (listener != null) {
                    listener.onSingleTaped(ClipArt.this);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (listener != null) {
                    listener.onDoubleTapped(ClipArt.this);
                }
                return true;
            }
        });
    }

    public void setClipArtEntity(JSONResponse.ClipArtEntity clipArtEntity) {
        // loadImageSync blocks the calling thread until the image is decoded.
        image.setImageBitmap(ImageLoader.getInstance().loadImageSync(clipArtEntity.getImageUri()));
    }

    public void setOnClipArtListner(ClipArtListner listener) {
        this.listener = listener;
    }

    /**
     * Hides the frame and the handles.
     */
    public void disableAll() {
        frame.setVisibility(INVISIBLE);
        btnClose.setVisibility(INVISIBLE);
        btnScale.setVisibility(INVISIBLE);
    }

    /**
     * Shows this sticker's frame and handles, and hides those of the other stickers.
     */
    private void select() {
        // The parent must be a ViewGroup. This sticker is hidden with its siblings in the loop and
        // then shown again below.
        ViewGroup parent = (ViewGroup) getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof ClipArt) {
                ((ClipArt) parent.getChildAt(i)).disableAll();
            }
        }
        frame.setVisibility(VISIBLE);
        btnClose.setVisibility(VISIBLE);
        btnScale.setVisibility(VISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event before the switch, so taps are found while dragging is
        // handled here.
        gestures.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view moves under the finger, and
                // coordinates local to the view would shift with each translation.
                downX = lastX = event.getRawX();
                downY = lastY = event.getRawY();
                moved = false;
                select();
                break;
            case MotionEvent.ACTION_MOVE:
                // The flag latches. With a slop of 8, a finger 6 right and 8 down is 10 away and
                // starts the drag, which then lasts until release even if the finger comes back.
                moved |= Math.hypot(event.getRawX() - downX, event.getRawY() - downY) > touchSlop;
                if (moved) {
                    setTranslationX(getTranslationX() + event.getRawX() - lastX);
                    setTranslationY(getTranslationY() + event.getRawY() - lastY);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                }
                break;
            case MotionEvent.ACTION_UP:
                // A release that never passed the slop counts as a click.
                if (!moved) {
                    performClick();
                }
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view after ACTION_DOWN.
        return true;
    }

    /**
     * The handle's finger, seen from the sticker's centre: its distance sets the scale and its
     * angle the rotation, relative to where the drag began.
     */
    private void scaleAndRotate(MotionEvent event) {
        // Finds the sticker's centre on screen. getX and getY include the translation, and scaling
        // and rotating about the default centre pivot leave the centre where it is.
        int[] origin = new int[2];
        ((View) getParent()).getLocationOnScreen(origin);
        float dx = event.getRawX() - (origin[0] + getX() + getWidth() / 2f);
        float dy = event.getRawY() - (origin[1] + getY() + getHeight() / 2f);
        float span = (float) Math.hypot(dx, dy);
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startSpan = span;
            startAngle = angle;
            startScale = getScaleX();
            startRotation = getRotation();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && startSpan > 0) {
            setScaleX(startScale * span / startSpan);
            setScaleY(startScale * span / startSpan);
            setRotation(startRotation + angle - startAngle);
        }
    }
}
