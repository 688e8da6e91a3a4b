/*
 * Exercises the sticker editor on a 300x200 green bitmap. The bitmap is placed through
 * BaseActivity.setFinalCropedImage, the hand-off the crop screen uses, so no crop screen is
 * needed. Sticker pages are the ViewPager's fragments, found by their "android:switcher:" tags,
 * and addSticker taps a cell on the first page and returns the newest ClipArt in the sticker
 * layer. Raw MotionEvents check move, scale and rotate. The back key is checked against menus
 * opened through the editor's own animation methods.
 */
package com.draletro.crown.photo.editor_apps;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.draletro.crown.photo.editor_apps.activity.BaseActivity;
import com.draletro.crown.photo.editor_apps.activity.EditActivity;
import com.draletro.crown.photo.editor_apps.adapter.stickerItemsAdapter;
import com.draletro.crown.photo.editor_apps.customview.ClipArt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static com.draletro.crown.photo.editor_apps.Flow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 6: the sticker editor.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

    @Before
    public void setUp() throws Exception {
        reset();
    }

    /**
     * The sticker editor on a green 300x200 crop, as the crop screen hands it on.
     */
    public static EditActivity editor() {
        // A throwaway BaseActivity stores the photo before the editor is built; the editor reads
        // it back through getFinalCropedImage, which the first test checks is the same object.
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        new BaseActivity().setFinalCropedImage(photo);
        EditActivity editor = Robolectric.buildActivity(EditActivity.class).setup().get();
        idle();
        return editor;
    }

    private static GridView page(EditActivity editor, int index) {
        ((ViewPager) editor.findViewById(R.id.viewpager)).setCurrentItem(index);
        idle();
        // The page must be made current and the looper idled first, or its fragment may not exist
        // yet. The tag combines the pager's id with the page index.
        return editor.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + index)
                .getView().findViewById(R.id.hl_stickers);
    }

    /**
     * Taps the first sticker of the first page; the new sticker is the last child.
     */
    public static ClipArt addSticker(EditActivity editor) {
        GridView grid = page(editor, 0);
        grid.performItemClick(null, 0, 0);
        ViewGroup stickers = editor.findViewById(R.id.rl_add_sticker);
        idle();
        // The newest sticker is the layer's last child.
        return (ClipArt) stickers.getChildAt(stickers.getChildCount() - 1);
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both now, and meta state is 0; one call delivers one event.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static int centre(ImageView view) {
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Samples the middle pixel of the bitmap the view shows, not of the screen.
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    @Test
    public void photoIsFittedAndEachCategoryHasItsTabAndStickers() throws Exception {
        EditActivity editor = editor();
        View frame = editor.findViewById(R.id.resize_layout);
        View area = editor.findViewById(R.id.main_layout);
        // A 300x200 photo is fitted to the area's width, so the frame's height is that width*2/3;
        // a 900-pixel width gives a 600-pixel height.
        assertEquals(area.getWidth(), frame.getWidth());
        assertEquals(area.getWidth() * 2 / 3, frame.getHeight());
        assertSame(editor.getFinalCropedImage(), ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.iv_gestureView)).getDrawable()).getBitmap());

        // There is one tab per folder under the sticker category path. Page i lists folder
        // "sticker_" + (i + 1), so page 0 reads sticker_1, with its files in the order the asset
        // listing gives them.
        String[] categories = editor.getAssets().list(editor.getString(R.string.stickercatimgpath));
        assertEquals(categories.length, ((TabLayout) editor.findViewById(R.id.tabs)).getTabCount());
        for (int i : new int[]{0, categories.length - 1}) {
            stickerItemsAdapter stickers = (stickerItemsAdapter) page(editor, i).getAdapter();
            assertEquals("sticker_" + (i + 1), stickers.getPath());
            assertEquals(Arrays.asList(editor.getAssets().list("sticker_" + (i + 1))), stickers.getList());
        }

        ClipArt sticker = addSticker(editor);
        assertEquals(Color.parseColor("#E53935"), centre((ImageView) sticker.findViewById(R.id.clipart_image)));
        // The frame's shorter side is its height here, so a 600-pixel frame gives a 200-pixel
        // sticker.
        assertEquals("a third of the photo's shorter side", frame.getHeight() / 3, sticker.getLayoutParams().width);
    }

    @Test
    public void recreatedPagesKeepTheirOwnStickers() {
        // This editor() call only stores the photo. The editor under test is built afterwards,
        // recreated, and its page 1 must still show sticker_2.
        editor();
        ActivityController<EditActivity> screen = Robolectric.buildActivity(EditActivity.class).setup();
        screen.recreate();
        idle();
        assertEquals("sticker_2", ((stickerItemsAdapter) page(screen.get(), 1).getAdapter()).getPath());
    }

    @Test
    public void photoPickedInTheEditorIsShownFitted() throws Exception {
        EditActivity editor = editor();
        Intent pick = new Intent(Intent.ACTION_PICK);
        // Request code 24 is the one the home screen's gallery pick also uses.
        editor.startActivityForResult(pick, 24);
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo("picked.jpg", 40, 80, Color.BLUE, Color.BLUE)));
        idle();
        assertTrue(near(Color.BLUE, centre((ImageView) editor.findViewById(R.id.iv_gestureView))));
        View frame = editor.findViewById(R.id.resize_layout);
        // A 40x80 photo is fitted with its 1:2 shape, so the frame's width is half its height.
        assertEquals(frame.getHeight() / 2, frame.getWidth());
    }

    @Test
    public void stickerMovesScalesRotatesHidesItsFrameAndCloses() {
        EditActivity editor = editor();
        ClipArt sticker = addSticker(editor);
        View frame = sticker.findViewById(R.id.clipart_frame);

        // Dragging from (100, 100) to (140, 130) over two moves must add up to a 40, 30
        // translation, and the frame stays visible during the touch.
        touch(sticker, MotionEvent.ACTION_DOWN, 100, 100);
        touch(sticker, MotionEvent.ACTION_MOVE, 130, 120);
        touch(sticker, MotionEvent.ACTION_MOVE, 140, 130);
        assertEquals(View.VISIBLE, frame.getVisibility());
        touch(sticker, MotionEvent.ACTION_UP, 140, 130);
        assertEquals(40, sticker.getTranslationX(), 0.01);
        assertEquals(30, sticker.getTranslationY(), 0.01);

        int[] origin = new int[2];
        sticker.getLocationOnScreen(origin);
        // The sticker's centre is found from its screen position, so the handle events can be
        // placed relative to it.
        float cx = origin[0] + sticker.getWidth() / 2f, cy = origin[1] + sticker.getHeight() / 2f;
        View handle = sticker.findViewById(R.id.clipart_scale);
        // The handle starts 20 px right of centre and moves to 40 px below it. Distance 20 to 40
        // gives scale 2, and the angle 0° to 90° gives rotation 90.
        touch(handle, MotionEvent.ACTION_DOWN, cx + 20, cy);
        touch(handle, MotionEvent.ACTION_MOVE, cx, cy + 40);
        assertEquals(2, sticker.getScaleX(), 0.01);
        assertEquals(90, sticker.getRotation(), 0.01);

        // disableAll hides the sticker's frame and the sticker pager.
        editor.disableAll();
        assertEquals(View.INVISIBLE, frame.getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.viewpager).getVisibility());

        // The close button removes the sticker from the layer, leaving no children.
        sticker.findViewById(R.id.clipart_close).performClick();
        assertEquals(0, ((ViewGroup) editor.findViewById(R.id.rl_add_sticker)).getChildCount());
    }

    @Test
    public void backClosesSubMenuThenMenuThenAsksToDiscard() {
        EditActivity editor = editor();
        View menu = editor.findViewById(R.id.tabs), subMenu = editor.findViewById(R.id.tv_title);
        // Opens the tab menu, then the title submenu. Back must close them in reverse order before
        // it asks to discard.
        editor.animatemenu(menu, null, 1);
        editor.alphaAnimation(subMenu);

        editor.onBackPressed();
        assertEquals(View.GONE, subMenu.getVisibility());
        assertEquals(View.VISIBLE, menu.getVisibility());
        editor.onBackPressed();
        assertEquals(View.GONE, menu.getVisibility());
        // Clearing recorded dialogs ensures latestDialog returns the discard prompt; the positive
        // answer finishes the editor.
        ShadowDialog.reset();
        editor.onBackPressed();
        AlertDialog discard = (AlertDialog) latestDialog();
        assertTrue(discard.isShowing());
        discard.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(editor.isFinishing());
    }
}
