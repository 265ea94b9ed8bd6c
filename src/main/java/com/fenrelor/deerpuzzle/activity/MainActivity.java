/*
 * Start screen: the player picks a grid size in the spinner, then a bundled picture or one from
 * the gallery, and startPuzzle launches Puzzle with the size and picture as extras. A gallery
 * picture is first decoded and rewritten as PNG to TEMP_IMAGE_PATH, and Puzzle gets that path
 * instead of a resource id. The two other buttons open GameType and MyDetail.
 */
package com.fenrelor.deerpuzzle.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.Toast;

import com.fenrelor.deerpuzzle.R;
import com.fenrelor.deerpuzzle.adapter.GridItemsAdapter;
import com.fenrelor.deerpuzzle.util.ImagesUtil;
import com.fenrelor.deerpuzzle.util.ScreenUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 启动界面：选择网格大小和图片，进入游戏布局与我的成绩
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code that onActivityResult matches to recognise the gallery pick.
     */
    private static final int PICK_IMAGE = 1;
    /**
     * Public because GameType and the tests also send PICTURES[0] to Puzzle; the grid shows the
     * pictures in this order, so a grid position is an index here.
     */
    public static final int[] PICTURES = {R.drawable.pic1, R.drawable.pic2};
    /**
     * 从本地选择的图片写到这里，Puzzle 结束时删除
     */
    public static String TEMP_IMAGE_PATH;

    private Spinner mSpType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Assigned in every onCreate, so the static path is known only after this activity has
        // been created once.
        TEMP_IMAGE_PATH = new File(getCacheDir(), "temp.png").getPath();

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        mSpType = findViewById(R.id.sp_type);
        // Two pictures a row, each shown at 40% of the screen width.
        float size = ScreenUtil.getScreenSize(this).widthPixels * 0.4f;
        // Scaled copies used only by the grid; Puzzle later receives the resource id, not these
        // bitmaps.
        List<Bitmap> pictures = new ArrayList<Bitmap>();
        for (int id : PICTURES) {
            pictures.add(new ImagesUtil().resizeBitmap(size, size,
                    BitmapFactory.decodeResource(getResources(), id)));
        }
        GridView gvPictures = findViewById(R.id.gv_pictures);
        gvPictures.setAdapter(new GridItemsAdapter(this, pictures));
        gvPictures.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position picks the resource id, e.g. position 1 sends
                // R.drawable.pic2.
                startPuzzle(new Intent().putExtra("picSelectedID", PICTURES[position]));
            }
        });
        findViewById(R.id.btn_local_pic).setOnClickListener(this);
        findViewById(R.id.btn_game_type).setOnClickListener(this);
        findViewById(R.id.btn_my_detail).setOnClickListener(this);
    }

    /**
     * Both picture sources end here, so the size extra is added in one place: spinner position 1
     * gives mType 3.
     */
    private void startPuzzle(Intent intent) {
        intent.setClass(this, Puzzle.class);
        // The spinner lists 2 x 2, 3 x 3 and 4 x 4.
        intent.putExtra("mType", mSpType.getSelectedItemPosition() + 2);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_local_pic:
                // The chosen image comes back through onActivityResult under PICK_IMAGE.
                startActivityForResult(new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
                break;
            case R.id.btn_game_type:
                startActivity(new Intent(this, GameType.class));
                break;
            case R.id.btn_my_detail:
                startActivity(new Intent(this, MyDetail.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other request code does nothing.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK) {
            // Both streams close when the block ends, before Puzzle is started.
            try (InputStream in = getContentResolver().openInputStream(data.getData());
                 FileOutputStream out = new FileOutputStream(TEMP_IMAGE_PATH)) {
                // The picture is re-encoded as PNG whatever its source format; PNG is lossless, so
                // the quality value 100 does not change the output.
                BitmapFactory.decodeStream(in).compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                // On a read or write failure no game is started.
                Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
                return;
            }
            // Puzzle gets the file path in mPicPath rather than a resource id; startPuzzle adds
            // the spinner size.
            startPuzzle(new Intent().putExtra("mPicPath", TEMP_IMAGE_PATH));
        }
    }
}
