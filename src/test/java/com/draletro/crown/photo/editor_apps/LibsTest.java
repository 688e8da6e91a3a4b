/*
 * Exercises three helpers on Robolectric with native graphics. The first test covers the ad
 * wrapper when no ad has loaded, the second AISPreference's bitmap encoding and the files in its
 * folder under the external files dir, and the third PointFilter's per-pixel walk. Each test
 * builds its own objects; only the application from Flow.app() is shared.
 */
package com.draletro.crown.photo.editor_apps;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.draletro.crown.photo.editor_apps.Preferences.AISPreference;
import com.draletro.crown.photo.editor_apps.activity.SaveActivity;
import com.draletro.crown.photo.editor_apps.app.Ads;
import com.draletro.crown.photo.editor_apps.libs.filters.PointFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.draletro.crown.photo.editor_apps.Flow.app;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 13 to 15: the ad wrapper, AISPreference and PointFilter.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibsTest {

    @Test
    public void withNoAdLoadedEveryNextScreenOpensAtOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Ads ads = new Ads(activity);

        // With nothing loaded, each overload acts at once: a class starts that screen, an intent
        // is started exactly as given, and the no-argument form starts nothing, as the null
        // next-activity check confirms.
        ads.showInterstitial(SaveActivity.class);
        assertEquals(SaveActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        ads.showInterstitial(intent);
        assertEquals(intent, shadowOf(activity).getNextStartedActivity());
        ads.showInterstitial();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Passing the application leaves the activity running, while passing the activity itself
        // makes it finish, so finishing follows the argument rather than the activity the wrapper
        // was built with.
        ads.showInterstitial(app());
        assertFalse(activity.isFinishing());
        ads.showInterstitial(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void preferenceKeepsBitmapsAndRemovesFiles() throws Exception {
        AISPreference preference = AISPreference.getInstance(app());
        Bitmap bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(1, 1, Color.MAGENTA);
        // sameAs compares size, config and pixel data, so the round trip must keep the 3x2 size
        // and the single magenta pixel at (1,1).
        Bitmap back = preference.deserializeBitmap(preference.serializeBitmap(bitmap));
        assertTrue(back.sameAs(bitmap));
        assertNull(preference.deserializeBitmap(null));

        File folder = new File(app().getExternalFilesDir(null), "aisPreferece");
        // createNewFile throws when the parent folder is missing, so these lines also depend on
        // getInstance having created it.
        assertTrue(new File(folder, "kept.txt").createNewFile());
        assertTrue(new File(folder, "gone.txt").createNewFile());
        // A key with no file is skipped without error, and a present key deletes its file with the
        // .txt suffix, leaving only kept.txt.
        preference.remove("absent", "gone");
        assertEquals(Arrays.asList("kept.txt"), Arrays.asList(folder.list()));
        assertTrue(new File(folder, "other.png").createNewFile());
        // clear deletes every file in the folder regardless of name or extension, here kept.txt
        // and other.png.
        preference.clear();
        assertEquals(0, folder.list().length);
    }

    @Test
    public void pointFilterMapsEachPixelRowByRowAndKeepsTheInput() {
        final List<String> calls = new ArrayList<>();
        PointFilter filter = new PointFilter() {
            @Override
            public void setDimensions(int width, int height) {
                calls.add(width + "x" + height);
                super.setDimensions(width, height);
            }

            @Override
            public int filterRGB(int x, int y, int rgb) {
                calls.add(x + "," + y);
                // Tags each output with its position: the pixel at x=1, y=1 (index 4) becomes 500
                // + 10·1 + 1 = 511.
                return rgb + 10 * y + x;
            }
        };
        int[] input = {100, 200, 300, 400, 500, 600};
        assertArrayEquals(new int[]{100, 201, 302, 410, 511, 612}, filter.filter(input, 3, 2));
        assertArrayEquals(new int[]{100, 200, 300, 400, 500, 600}, input);
        // setDimensions comes first and once, with width then height, then filterRGB runs row by
        // row with x changing fastest; the input stays unchanged, so filter returns a separate
        // array.
        assertEquals(Arrays.asList("3x2", "0,0", "1,0", "2,0", "0,1", "1,1", "2,1"), calls);
    }
}
