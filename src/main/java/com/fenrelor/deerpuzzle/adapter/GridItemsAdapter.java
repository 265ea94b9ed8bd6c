/*
 * Backs a GridView with a list of bitmaps, one ImageView per cell sized exactly to its bitmap.
 */
package com.fenrelor.deerpuzzle.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.List;

/**
 * 每格一个 ImageView，按图片本身的大小显示，图块之间没有缝隙
 */
public class GridItemsAdapter extends BaseAdapter {

    private Context mContext;
    private List<Bitmap> mBitmapItemsLists;

    public GridItemsAdapter(Context context, List<Bitmap> bitmapItemsLists) {
        mContext = context;
        mBitmapItemsLists = bitmapItemsLists;
    }

    @Override
    public int getCount() {
        return mBitmapItemsLists.size();
    }

    @Override
    public Object getItem(int position) {
        return mBitmapItemsLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as is; the cast holds because this adapter only returns
        // ImageViews.
        ImageView imageView = convertView == null ? new ImageView(mContext) : (ImageView) convertView;
        Bitmap bitmap = mBitmapItemsLists.get(position);
        // The cell takes the bitmap's pixel size, so MainActivity's pictures resized to 40% of the
        // screen width fill their cells exactly with no padding.
        imageView.setLayoutParams(new GridView.LayoutParams(bitmap.getWidth(), bitmap.getHeight()));
        imageView.setImageBitmap(bitmap);
        return imageView;
    }
}
