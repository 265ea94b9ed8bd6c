/*
 * Holds the board as static state shared with Puzzle and ImagesUtil: mItemBeans in grid order, the
 * cell now showing the blank, and the ids as dealt. ImagesUtil.createInitBitmaps must fill
 * mItemBeans first; then getPuzzleGenerator shuffles it or getPuzzleGeneratorFromList lays out a
 * stored board. During play isMoveable or getBlankSurround picks a cell, swapItems moves its piece
 * and isSuccess tests for the solved board.
 */
package com.fenrelor.deerpuzzle.util;

import android.graphics.Bitmap;

import com.fenrelor.deerpuzzle.activity.Puzzle;
import com.fenrelor.deerpuzzle.bean.ItemBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 游戏状态与规则：格子按网格顺序放在 mItemBeans，宽 Puzzle.TYPE 格
 */
public class GameUtil {

    /**
     * Index k is grid cell k, read row by row; the ItemBean there has itemId k + 1.
     */
    public static List<ItemBean> mItemBeans = new ArrayList<ItemBean>();
    /**
     * The cell whose bitmapId is N*N; isMoveable and getBlankSurround measure from its position.
     */
    public static ItemBean mBlankItemBean;
    /**
     * The piece ids in grid order as dealt; it stays as dealt while playing.
     */
    public static List<Integer> mBitmapIdList = new ArrayList<Integer>();

    /**
     * 从拼好的状态随机移动空白块，所以总能还原；直到不是已拼好的状态为止
     */
    public static void getPuzzleGenerator() {
        Random random = new Random();
        do {
            // size * 50 random picks, e.g. 450 on a 3 x 3 board; picks not next to the blank are
            // skipped.
            for (int i = 0; i < mItemBeans.size() * 50; i++) {
                int position = random.nextInt(mItemBeans.size());
                if (isMoveable(position)) {
                    // Only legal slides are made, so the board stays reachable from solved.
                    swapItems(mItemBeans.get(position), mBlankItemBean);
                }
            }
        } while (isSuccess());
        // Records the deal after shuffling so a saved layout can replay it.
        mBitmapIdList.clear();
        for (ItemBean item : mItemBeans) {
            mBitmapIdList.add(item.getBitmapId());
        }
    }

    /**
     * 按保存的布局排列：第 k 格显示 ids.get(k) 号图块
     */
    public static void getPuzzleGeneratorFromList(ArrayList<Integer> ids) {
        // Snapshot of the bitmaps taken before any cell changes, because the loop below overwrites
        // cells it may later read from. It relies on cell k - 1 holding piece k's bitmap, as
        // createInitBitmaps leaves it.
        List<Bitmap> bitmaps = new ArrayList<Bitmap>();
        for (ItemBean item : mItemBeans) {
            bitmaps.add(item.getBitmap());
        }
        for (int i = 0; i < ids.size(); i++) {
            ItemBean item = mItemBeans.get(i);
            item.setBitmapId(ids.get(i));
            item.setBitmap(bitmaps.get(ids.get(i) - 1));
            // The id equal to the cell count, e.g. 9 on 3 x 3, is the blank.
            if (ids.get(i) == ids.size()) {
                mBlankItemBean = item;
            }
        }
        mBitmapIdList.clear();
        mBitmapIdList.addAll(ids);
    }

    /**
     * 该位置的格子是否与空白块相邻（同一行的左右，或同一列的上下）
     */
    public static boolean isMoveable(int position) {
        // Zero-based index of the blank's cell.
        int blank = mBlankItemBean.getItemId() - 1;
        int distance = Math.abs(blank - position);
        // A distance of one row width is a vertical neighbour; a distance of 1 counts only within
        // one row, so on 3 x 3 a blank at 3 is not next to cell 2.
        return distance == Puzzle.TYPE
                || (distance == 1 && blank / Puzzle.TYPE == position / Puzzle.TYPE);
    }

    /**
     * 交换两格的图块，之后空白块在 from 的格子
     */
    public static void swapItems(ItemBean from, ItemBean blank) {
        int bitmapId = from.getBitmapId();
        Bitmap bitmap = from.getBitmap();
        from.setBitmapId(blank.getBitmapId());
        from.setBitmap(blank.getBitmap());
        blank.setBitmapId(bitmapId);
        blank.setBitmap(bitmap);
        // The blank has moved into the cell that held the moved piece.
        mBlankItemBean = from;
    }

    public static boolean isSuccess() {
        for (ItemBean item : mItemBeans) {
            if (item.getBitmapId() != item.getItemId()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 滑动方向上会移入空白块的格子：1 上（空白块下方），2 下（上方），3 左（右边），4 右（左边）；没有则 -1
     */
    public static int getBlankSurround(int direction) {
        // e.g. type 3 with the blank at 4: directions 1 to 4 give 7, 1, 5 and 3.
        int blank = mBlankItemBean.getItemId() - 1;
        int type = Puzzle.TYPE;
        switch (direction) {
            case 1:
                // The cell below must still be inside the type * type board.
                return blank + type < type * type ? blank + type : -1;
            case 2:
                return blank >= type ? blank - type : -1;
            case 3:
                // The blank must not be in the last column.
                return blank % type < type - 1 ? blank + 1 : -1;
            case 4:
                // The blank must not be in the first column.
                return blank % type > 0 ? blank - 1 : -1;
        }
        // Any other direction code gives -1.
        return -1;
    }
}
