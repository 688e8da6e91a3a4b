/*
 * Checks that a fully set-up MainActivity opens with the home panel visible and both the album and
 * settings panels gone, so only the home layout shows at launch.
 */
package com.draletro.crown.photo.editor_apps;

import android.view.View;

import com.draletro.crown.photo.editor_apps.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnTheHomePanel() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_layout_home).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.main_layout_album).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.main_layout_settings).getVisibility());
    }
}
