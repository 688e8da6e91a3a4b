/*
 * Builds the fixed list of crop-ratio choices for a bottom menu, pairing each label and icon with
 * one of the ID_RATIO constants. The constructor only stores a Context, which
 * getBottomMenuCropList does not read. Each call returns a new fixed-size list from Arrays.asList,
 * so adding or removing entries throws, though entries can still be replaced.
 */
package com.draletro.crown.photo.editor_apps.model;

import android.content.Context;

import com.draletro.crown.photo.editor_apps.R;

import java.util.Arrays;
import java.util.List;

public class MenuLoad {

    private Context mContext;

    /**
     * Ids run from 1 to 12 with no gaps and each one names a single width:height ratio.
     */
    public static final int ID_RATIO_FREE = 1;
    public static final int ID_RATIO_1_1 = 2;
    public static final int ID_RATIO_2_1 = 3;
    public static final int ID_RATIO_3_2 = 4;
    public static final int ID_RATIO_2_3 = 5;
    public static final int ID_RATIO_4_3 = 6;
    public static final int ID_RATIO_5_4 = 7;
    public static final int ID_RATIO_4_5 = 8;
    public static final int ID_RATIO_7_5 = 9;
    public static final int ID_RATIO_5_7 = 10;
    public static final int ID_RATIO_16_9 = 11;
    public static final int ID_RATIO_9_16 = 12;

    public MenuLoad(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * List order is display order: seven named presets come first, then plain ratios. Several
     * entries share an id: "Square" and "1:1" both give ID_RATIO_1_1, "4:3" and "Cover" both give
     * ID_RATIO_4_3, "Story" and "9:16" both give ID_RATIO_9_16, and "2:3" appears twice. The id
     * alone therefore does not identify which entry was tapped, while ID_RATIO_FREE appears
     * exactly once.
     */
    public List<BottomMenuModel> getBottomMenuCropList() {
        return Arrays.asList(
                new BottomMenuModel("Free", R.drawable.ic_colored_free, ID_RATIO_FREE),
                new BottomMenuModel("Square", R.drawable.ic_colored_insta, ID_RATIO_1_1),
                new BottomMenuModel("Story", R.drawable.ic_colored_story, ID_RATIO_9_16),

                new BottomMenuModel("4:3", R.drawable.ic_colored_facebook, ID_RATIO_4_3),
                new BottomMenuModel("2:1", R.drawable.ic_colored_twitter, ID_RATIO_2_1),
                new BottomMenuModel("2:3", R.drawable.ic_colored_pinterest, ID_RATIO_2_3),
                new BottomMenuModel("Cover", R.drawable.ic_colored_facebook, ID_RATIO_4_3),

                new BottomMenuModel("1:1", R.drawable.ic_crop_1_1, ID_RATIO_1_1),
                new BottomMenuModel("3:2", R.drawable.ic_crop_3_2, ID_RATIO_3_2),
                new BottomMenuModel("2:3", R.drawable.ic_crop_2_3, ID_RATIO_2_3),
                new BottomMenuModel("5:4", R.drawable.ic_crop_5_4, ID_RATIO_5_4),
                new BottomMenuModel("4:5", R.drawable.ic_crop_4_5, ID_RATIO_4_5),
                new BottomMenuModel("7:5", R.drawable.ic_crop_7_5, ID_RATIO_7_5),
                new BottomMenuModel("5:7", R.drawable.ic_crop_5_7, ID_RATIO_5_7),
                new BottomMenuModel("16:9", R.drawable.ic_crop_16_9, ID_RATIO_16_9),
                new BottomMenuModel("9:16", R.drawable.ic_crop_9_16, ID_RATIO_9_16)
                );
    }
}
