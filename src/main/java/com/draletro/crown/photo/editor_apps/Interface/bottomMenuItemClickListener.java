/*
 * Single callback that receives a clicked view and its list position.
 */
package com.draletro.crown.photo.editor_apps.Interface;

import android.view.View;

public interface bottomMenuItemClickListener {
    void onItemClick(View view, int postion);
}
