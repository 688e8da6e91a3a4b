/*
 * One callback taking the clicked item view and its position index.
 */
package com.draletro.crown.photo.editor_apps.Interface;

import android.view.View;

public interface stickersMenuItemClickListener {
    void onItemClick(View view, int postion);
}
