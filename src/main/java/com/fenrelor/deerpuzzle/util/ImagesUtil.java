/*
 * Scales bitmaps and cuts a picture into the game's pieces. createInitBitmaps rebuilds
 * GameUtil.mItemBeans in solved order, makes the last cell the blank and shows the blank drawable
 * there, keeping the real last piece in Puzzle.mLastBitmap to show once the game is won.
 */
package com.fenrelor.deerpuzzle.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fenrelor.deerpuzzle.R;
import com.fenrelor.deerpuzzle.activity.Puzzle;
import com.fenrelor.deerpuzzle.bean.ItemBean;

public class ImagesUtil {

    public Bitmap resizeBitmap(float newWidth, float newHeight, Bitmap bitmap) {
        // Float sizes are truncated to whole pixels.
        return Bitmap.createScaledBitmap(bitmap, (int) newWidth, (int) newHeight, true);
    }

    /**
     * 将图片切成 type x type 块，逐行放入 GameUtil.mItemBeans；最后一块留给 Puzzle.mLastBitmap，它的格子显示空白块
     */
    public void createInitBitmaps(int type, Bitmap picture, Context context) {
        // Integer division drops leftover pixels: a 90 x 60 picture on 2 x 2 gives 45 x 30 pieces.
        int itemWidth = picture.getWidth() / type;
        int itemHeight = picture.getHeight() / type;
        GameUtil.mItemBeans.clear();
        for (int i = 0; i < type * type; i++) {
            // Column i % type and row i / type give the top-left corner; e.g. i = 5 on 3 x 3
            // starts at column 2, row 1.
            Bitmap bitmap = Bitmap.createBitmap(picture, i % type * itemWidth, i / type * itemHeight,
                    itemWidth, itemHeight);
            // itemId and bitmapId both start as i + 1, the solved state isSuccess checks for.
            GameUtil.mItemBeans.add(new ItemBean(i + 1, i + 1, bitmap));
        }
        GameUtil.mBlankItemBean = GameUtil.mItemBeans.get(type * type - 1);
        Puzzle.mLastBitmap = GameUtil.mBlankItemBean.getBitmap();
        Bitmap blank = BitmapFactory.decodeResource(context.getResources(), R.drawable.blank);
        // Scaled to the piece size so the blank cell matches the others.
        GameUtil.mBlankItemBean.setBitmap(Bitmap.createScaledBitmap(blank, itemWidth, itemHeight, false));
    }
}
