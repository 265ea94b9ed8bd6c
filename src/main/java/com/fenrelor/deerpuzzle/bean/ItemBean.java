package com.fenrelor.deerpuzzle.bean;

import android.graphics.Bitmap;

/**
 * One grid cell: itemId is its home position (1..N*N), bitmapId the piece it shows now (N*N is the
 * blank).
 */
public class ItemBean {

    private int itemId;
    private int bitmapId;
    private Bitmap bitmap;

    public ItemBean(int itemId, int bitmapId, Bitmap bitmap) {
        this.itemId = itemId;
        this.bitmapId = bitmapId;
        this.bitmap = bitmap;
    }

    public int getItemId() {
        return itemId;
    }

    public int getBitmapId() {
        return bitmapId;
    }

    public void setBitmapId(int bitmapId) {
        this.bitmapId = bitmapId;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
