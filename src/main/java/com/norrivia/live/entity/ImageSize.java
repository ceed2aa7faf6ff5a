package com.norrivia.live.entity;

/**
 * A width and height in pixels, e.g. the size a picture cell loads its image at.
 */
public class ImageSize {
    private int width;
    private int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
