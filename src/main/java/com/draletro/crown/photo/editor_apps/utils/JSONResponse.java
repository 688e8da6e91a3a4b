package com.draletro.crown.photo.editor_apps.utils;

/**
 * Sticker descriptions.
 */
public class JSONResponse {

    /**
     * A sticker: the image loader URI of its picture.
     */
    public static class ClipArtEntity {
        private final String imageUri;

        public ClipArtEntity(String imageUri) {
            this.imageUri = imageUri;
        }

        public String getImageUri() {
            return imageUri;
        }
    }

    /**
     * A sticker showing the given picture.
     */
    public static ClipArtEntity getDefaultClipArt(String imageUri) {
        // Each call makes a new entity, so two stickers of one picture are separate objects.
        return new ClipArtEntity(imageUri);
    }
}
