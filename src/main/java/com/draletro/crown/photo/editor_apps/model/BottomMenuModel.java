package com.draletro.crown.photo.editor_apps.model;

/**
 * One entry of a bottom menu: its label, its icon and the id that tells the entries apart.
 */
public class BottomMenuModel {

    private String name;
    private int image;
    private int itemId;

    /**
     * itemId is what tells the entries apart, so each entry needs its own.
     */
    public BottomMenuModel(String name, int image, int itemId) {
        this.name = name;
        this.image = image;
        this.itemId = itemId;
    }

    public int getImage() {
        return image;
    }

    public int getItemId() {
        return itemId;
    }
}
