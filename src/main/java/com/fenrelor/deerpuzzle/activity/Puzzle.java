/*
 * Runs a sliding-tile puzzle on a chosen picture and then records the result in a Bmob cloud
 * store. The picture comes from a resource id or a file path, is scaled, and is cut into TYPE×TYPE
 * tiles through ImagesUtil and GameUtil, which hold the live tile order. Taps and swipes call
 * swap, which moves a tile into the blank and rebuilds the grid; a 10 ms timer adds real elapsed
 * time to the static counters. When solved, the grid is frozen and a callback chain runs: log in
 * if needed, find or name and create the layout record, insert or improve the user's record, then
 * report rank.
 */
package com.fenrelor.deerpuzzle.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.fenrelor.deerpuzzle.R;
import com.fenrelor.deerpuzzle.adapter.GridItemsAdapter;
import com.fenrelor.deerpuzzle.bean.ItemBean;
import com.fenrelor.deerpuzzle.bean.ItemGameDetail;
import com.fenrelor.deerpuzzle.databaseTable.GameTypeList;
import com.fenrelor.deerpuzzle.databaseTable.GameUser;
import com.fenrelor.deerpuzzle.util.GameUtil;
import com.fenrelor.deerpuzzle.util.ImagesUtil;
import com.fenrelor.deerpuzzle.util.ScreenUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Puzzle extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Request code for the login screen; onActivityResult resumes the upload chain only when this
     * code comes back with RESULT_OK.
     */
    public static final int LOG_IN = 5;

    /**
     * Pointer positions saved at ACTION_DOWN and ACTION_UP in onTouch; their difference is the
     * swipe vector passed to judgeDirection.
     */
    private int mStartX, mEndX;
    private int mStartY, mEndY;
    /**
     * Scaled picture from handleImage; its pixel size sets the grid and preview sizes, and
     * generateGame cuts the tiles from it.
     */
    private Bitmap mPicSelected;
    private int mResId;
    private String mPicPath;

    private GridView mGvPuzzleDetail;
    /**
     * Grid side length, defaulting to 2 when the extra is absent; a side of 3 gives 9 cells, so
     * the last cell index used in swap is 8.
     */
    public static int TYPE = 2;
    private GridItemsAdapter mAdapter;
    private boolean wholeImgIsShow;
    private ImageView wholeImg;

    private Button mBtnBack;
    private Button mBtnImage;
    private Button mBtnRestart;

    private TextView mTvStep;
    /**
     * Static step count; only clearConfig resets it, and the upload methods read it after the game
     * has stopped.
     */
    public static Integer COUNT_INDEX = 0;
    private TextView mTvTimer;
    /**
     * Static elapsed seconds, increased by mHandler and reset only in clearConfig.
     */
    public static Double TIMER_INDEX = 0.0;
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * elapsedRealtime of the previous tick; adding now minus this value keeps the timer on real
     * time even when ticks arrive late.
     */
    private long mLastTick;

    /**
     * Bitmap appended in place of the last cell once the puzzle is solved.
     */
    public static Bitmap mLastBitmap;

    private Toolbar toolbar;
    /**
     * When true, the tile order comes from the "bitmap_list" extra instead of a new shuffle.
     */
    boolean fromGameType;


    /**
     * 计时器消息处理，每次累加距上次的实际用时并刷新时间显示
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    long now = SystemClock.elapsedRealtime();
                    // Example: previous tick at 10000 ms and now 10012 ms adds 0.012 s, shown as
                    // "0.012" more by the three-decimal format below.
                    TIMER_INDEX = TIMER_INDEX + (now - mLastTick) / 1000.0;
                    mLastTick = now;
                    DecimalFormat df = new DecimalFormat("0.000");
                    mTvTimer.setText(df.format(TIMER_INDEX));
                    break;
            }
            return false;
        }
    });
    /**
     * Backing list of the grid adapter, kept in the same order as GameUtil.mItemBeans; it is
     * cleared and refilled in place, so notifyDataSetChanged on the adapter holding this list
     * shows the new order.
     */
    private List<Bitmap> mBitmapItemsLists = new ArrayList<Bitmap>();

    private GameUser gameUser = new GameUser();

    /**
     * Tile order of the current layout; its toString form is the key used to find the layout
     * record in the cloud.
     */
    private List<Integer> bitmapIdList = new ArrayList<Integer>();
    private ArrayList<Integer> specialBitmapIdList = new ArrayList<Integer>();
    /**
     * Cloud record for this layout, either found by queryListExists or created by
     * firstUpLoadTypeList; gameDetail below is the user's record for it.
     */
    private GameTypeList gameTypeList = new GameTypeList();
    private ItemGameDetail gameDetail = new ItemGameDetail();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puzzle);

        fromGameType = getIntent().getBooleanExtra("from_game_type", false);

        specialBitmapIdList = getIntent().getIntegerArrayListExtra("bitmap_list");

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        Bitmap picSelectedTemp;
        mResId = getIntent().getExtras().getInt("picSelectedID");
        mPicPath = getIntent().getExtras().getString("mPicPath");

        // A nonzero resource id wins; zero falls back to decoding the file at mPicPath.
        if (mResId != 0) {
            picSelectedTemp = BitmapFactory.decodeResource(getResources(), mResId);
        } else {
            picSelectedTemp = BitmapFactory.decodeFile(mPicPath);
        }

        // Must be read before initViews and generateGame, which use it for the column count and
        // the tile split.
        TYPE = getIntent().getExtras().getInt("mType", 2);

        // Runs before initViews because initViews and showWholeImg size their views from
        // mPicSelected.
        handleImage(picSelectedTemp);

        initViews();
        generateGame();
        // onTouch returns false, so the grid still delivers item clicks: a tap moves the tapped
        // cell, a swipe moves the cell chosen by judgeDirection.
        mGvPuzzleDetail.setOnTouchListener(this);
        mGvPuzzleDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long d) {
                swap(position);
            }
        });
        mBtnBack.setOnClickListener(this);
        mBtnImage.setOnClickListener(this);
        mBtnRestart.setOnClickListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = (int) event.getX();
                mStartY = (int) event.getY();
                break;

            case MotionEvent.ACTION_UP:
                mEndX = (int) event.getX();
                mEndY = (int) event.getY();
                // Any move has already happened inside judgeDirection; the returned flag is only
                // logged here.
                boolean flag = judgeDirection(mEndX - mStartX, mEndY - mStartY);
                Log.d("fff", "onTouch: " + flag);
                break;
        }
        return false;
    }


    /**
     * 判断手势合法性，并且判断手势滑动的方向
     *
     * @param offsetX x轴的移动位移
     * @param offsetY y轴的移动位移
     *
     * @return 手势的合法性
     */
    private boolean judgeDirection(int offsetX, int offsetY) {

        boolean result = true;
        // 转换成dip单位
        int density = (int) ScreenUtil.getDeviceDensity(this);
        // Threshold of ten density units in pixels; density is cast to int first, so density 3
        // gives 30 px and density 1.5 gives 10 px.
        int slideDis = density * 10;

        // 如果距离太小，则手势不合法
        boolean flagNormal = Math.abs(offsetX) > slideDis
                || Math.abs(offsetY) > slideDis;

        // Example with density 3: offsets (45, -12) pass the 30 px threshold, the horizontal part
        // is larger, and 45 > 30, so direction 4 is asked for; a negative result skips the swap.
        if (flagNormal) {
            if (Math.abs(offsetX) > Math.abs(offsetY)) {
                // 水平方向
                if (offsetX > slideDis) {
                    // 向右滑动
                    int right = GameUtil.getBlankSurround(4);
                    if (right >= 0)
                        swap(right);
                } else {
                    // 向左滑动
                    int left = GameUtil.getBlankSurround(3);
                    if (left >= 0)
                        swap(left);
                }

            } else {
                // 竖直方向
                if (offsetY > slideDis) {
                    // 向下滑动
                    int down = GameUtil.getBlankSurround(2);
                    if (down >= 0)
                        swap(down);
                } else {
                    // 向上滑动
                    int up = GameUtil.getBlankSurround(1);
                    if (up >= 0)
                        swap(up);
                }
            }
        } else
            result = false;

        // True means the movement passed the threshold, whether or not a tile actually moved.
        return result;

    }


    /**
     * 交换移动后的图块
     *
     * @param id 移动图块的位置
     */
    public void swap(int id) {
        Log.d("fff", "swap: " + id);
        // GameUtil.isMoveable decides whether the cell at this position may trade places with the
        // blank; otherwise the touch is ignored and the step count stays the same.
        if (GameUtil.isMoveable(id)) {
            GameUtil.swapItems(GameUtil.mItemBeans.get(id), GameUtil.mBlankItemBean);
            reCreateData();
            mAdapter.notifyDataSetChanged();
            // Pre-increment, so the label shows the count that includes this move.
            mTvStep.setText("" + (++COUNT_INDEX));
            if (GameUtil.isSuccess()) {
                reCreateData();
                // Replaces the last cell's bitmap (index TYPE*TYPE-1) with mLastBitmap in the
                // displayed list only; GameUtil.mItemBeans keeps its tiles.
                mBitmapItemsLists.remove(TYPE * TYPE - 1);
                mBitmapItemsLists.add(mLastBitmap);
                mAdapter.notifyDataSetChanged();

                showDialog();

                // Disabling the grid and stopping the timer freezes COUNT_INDEX and TIMER_INDEX
                // for the comparisons and uploads that follow.
                mGvPuzzleDetail.setEnabled(false);
                mTimer.cancel();
                mTimerTask.cancel();
            }
        }
    }

    public void showDialog() {

        gameUser = GameUser.getCurrentUser(this, GameUser.class);
        String title = "拼图成功！是否保存成绩？";

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(title);
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        login();
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // 取消
                    }
                });
        // With no logged-in user, the dialog offers a login first; otherwise the upload chain
        // starts at once with no prompt.
        if (gameUser == null) {
            builder.create().show();
        } else {
            Toast.makeText(this, "干得漂亮！", Toast.LENGTH_SHORT).show();
            queryListExists();
        }
    }

    /**
     * 打开登录界面，等待登录结果
     */
    public void login() {
        Intent intent = new Intent(Puzzle.this, Login.class);
        startActivityForResult(intent, LOG_IN);

    }

    /**
     * activity结果回调
     */
    protected void onActivityResult(final int requestId, int resultCode, Intent intent) {

        // Only RESULT_OK for the LOG_IN request continues the chain; a cancelled login saves
        // nothing.
        switch (resultCode) {
            case RESULT_OK:

                switch (requestId) {
                    case LOG_IN:
                        queryListExists();
                        break;
                }
                break;
            case RESULT_CANCELED:
                break;
        }
    }

    public void queryListExists() {
        BmobQuery<GameTypeList> query = new BmobQuery<GameTypeList>();
        // Matches layouts by the list's string form, such as "[2, 0, 1, 3]", so two layouts match
        // only when every tile position is equal; the first match is used.
        query.addWhereEqualTo("bitmapIdListTOString", bitmapIdList.toString());
        query.findObjects(this, new FindListener<GameTypeList>() {
            @Override
            public void onSuccess(List<GameTypeList> list) {
                if (list.size() > 0) {
                    gameTypeList = list.get(0);
                    queryIfPlayed();
                } else {
                    setTypeNameAndUpload();
                }
            }

            @Override
            public void onError(int i, String s) {
                Toast.makeText(Puzzle.this, "布局查询出错", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void queryIfPlayed() {
        gameUser = GameUser.getCurrentUser(this, GameUser.class);
        BmobQuery<ItemGameDetail> query = new BmobQuery<ItemGameDetail>();
        // Looks up this user's record for the matched layout; gameTypeList must already hold the
        // found record for this pointer match.
        query.addWhereEqualTo("gameTypeList", gameTypeList);
        query.addWhereEqualTo("user", gameUser);
        query.findObjects(this, new FindListener<ItemGameDetail>() {

            @Override
            public void onSuccess(List<ItemGameDetail> list) {
                if (list.size() > 0) {
                    gameDetail = list.get(0);
                    Double time = gameDetail.getTime();
                    Integer step = gameDetail.getStep();

                    // Time and steps are judged separately, e.g. a stored 20.5 s and 30 steps
                    // against 18.2 s and 35 steps updates only the time, and only a time update
                    // goes on to queryRank.
                    if (TIMER_INDEX < time) {
                        Toast.makeText(Puzzle.this, "您的速度更快了！", Toast.LENGTH_SHORT).show();
                        // Overloading picks update(Double) for TIMER_INDEX and update(Integer) for
                        // COUNT_INDEX from their static types.
                        update(TIMER_INDEX);
                    }
                    if (COUNT_INDEX < step) {
                        Toast.makeText(Puzzle.this, "您的步数更少了！", Toast.LENGTH_SHORT).show();
                        update(COUNT_INDEX);
                    }
                    if (TIMER_INDEX >= time && COUNT_INDEX >= step) {
                        Toast.makeText(Puzzle.this, "您的成绩保持不变，继续加油~", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    firstUpLoadDetail();
                }
            }

            @Override
            public void onError(int i, String s) {
                Toast.makeText(Puzzle.this, "游戏记录查询出错", Toast.LENGTH_SHORT).show();
            }
        });
    }


    public void update(Integer stepCount) {
        // Sets only the step on the existing record, identified by its object id from
        // queryIfPlayed, and reports no rank on success.
        gameDetail.setStep(stepCount);
        gameDetail.update(this, gameDetail.getObjectId(), new UpdateListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int i, String s) {
                Toast.makeText(Puzzle.this, "步数更新失败", Toast.LENGTH_SHORT).show();

            }
        });
    }

    public void update(Double time) {
        // Stores the raw TIMER_INDEX without the three-decimal rounding that firstUpLoadDetail
        // applies; on success the rank is recomputed against the new time.
        gameDetail.setTime(time);
        gameDetail.update(this, gameDetail.getObjectId(), new UpdateListener() {
            @Override
            public void onSuccess() {
                queryRank();
            }

            @Override
            public void onFailure(int i, String s) {
                Toast.makeText(Puzzle.this, "时间更新失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void setTypeNameAndUpload() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        builder.setTitle("您是首位完成此布局的哦，给取个名吧。");
        final View dialogView = inflater.inflate(R.layout.dialog_set_name, null);
        builder.setView(dialogView);
        final EditText name = dialogView.findViewById(R.id.name);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // A blank or whitespace-only name saves nothing, and the dialog still closes.
                if (!name.getText().toString().trim().equals("")) {
                    gameTypeList.setTypeName(name.getText().toString().trim());
                    firstUpLoadTypeList();
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // 取消
            }
        }).setCancelable(false);

        builder.create().show();

        Timer timer = new Timer();
        // Delayed 600 ms so the dialog is on screen before the keyboard is requested for the name
        // field.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) Puzzle.this.
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(name, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 600);
    }

    public void firstUpLoadTypeList() {

        // Fills the new layout record; peoplePlayed starts at 0 and the increment in
        // firstUpLoadDetail raises it to 1 for this first player.
        gameTypeList.setBitmapIdList(bitmapIdList);
        gameTypeList.setBitmapIdListTOString(bitmapIdList.toString());
        gameTypeList.setGridType(TYPE);
        gameTypeList.setPeoplePlayed(0);

        gameTypeList.save(this, new SaveListener() {
            @Override
            public void onSuccess() {
                Toast.makeText(Puzzle.this, "“" + gameTypeList.getTypeName() + "”提交成功", Toast.LENGTH_SHORT).show();
                // Runs only after the save succeeds, so the layout record already exists when the
                // detail record points to it and when its counter is incremented.
                firstUpLoadDetail();
            }

            @Override
            public void onFailure(int i, String s) {
                Toast.makeText(Puzzle.this, "布局信息提交失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void firstUpLoadDetail() {
        gameUser = GameUser.getCurrentUser(this, GameUser.class);
        gameDetail.setUser(gameUser);
        DecimalFormat df = new DecimalFormat("0.000");
        // Rounds through text to three decimals, e.g. 12.34567 becomes "12.346" and then 12.346.
        gameDetail.setTime(Double.valueOf( df.format(TIMER_INDEX)));
        gameDetail.setStep(COUNT_INDEX);
        gameDetail.setGameTypeList(gameTypeList);

        // Server-side increment of the play counter; its result is ignored and does not hold up
        // saving the detail.
        gameTypeList.increment("peoplePlayed");
        gameTypeList.update(this, new UpdateListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int i, String s) {
            }
        });

        gameDetail.save(this, new SaveListener() {
            @Override
            public void onSuccess() {
                Toast.makeText(Puzzle.this, "首次通过“" + gameTypeList.getTypeName() + "”", Toast.LENGTH_SHORT).show();
                queryRank();
            }

            @Override
            public void onFailure(int i, String s) {
                Toast.makeText(Puzzle.this, "此布局首次游戏信息提交失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void queryRank() {
        BmobQuery<ItemGameDetail> query = new BmobQuery<ItemGameDetail>();
        query.addWhereEqualTo("gameTypeList", gameTypeList);
        // Counts records for this layout with a strictly smaller time, so rank is that count plus
        // one: four faster players give rank 5, and equal times share a rank.
        query.addWhereLessThan("time", gameDetail.getTime());
        query.findObjects(this, new FindListener<ItemGameDetail>() {

            @Override
            public void onSuccess(List<ItemGameDetail> list) {
                int rank = list.size() + 1;
                Toast.makeText(Puzzle.this, "当前排名： " + rank, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(int i, String s) {
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_puzzle_back:
                onBackPressed();
                break;
            case R.id.btn_puzzle_restart:
                // clearConfig stops the old timer and zeroes the counters before generateGame
                // builds new tiles, a new adapter and a new timer.
                clearConfig();
                generateGame();
                mTvStep.setText("" + COUNT_INDEX);
                mAdapter.notifyDataSetChanged();
                mGvPuzzleDetail.setEnabled(true);
                break;
            case R.id.btn_show_whole_img:
                Animation animShow = AnimationUtils.loadAnimation(this,
                        R.anim.image_show_anim);
                Animation animHide = AnimationUtils.loadAnimation(this,
                        R.anim.image_hide_anim);
                // The flag tracks visibility; each press runs the matching animation and flips it.
                if (wholeImgIsShow) {
                    wholeImg.startAnimation(animHide);
                    wholeImg.setVisibility(View.GONE);
                    wholeImgIsShow = false;
                } else {
                    wholeImg.startAnimation(animShow);
                    wholeImg.setVisibility(View.VISIBLE);
                    wholeImgIsShow = true;
                }
                break;
        }
    }

    /**
     * 创建游戏，得到初始的乱序图片，并启动计时器
     */
    private void generateGame() {

        // Cuts mPicSelected into TYPE×TYPE tile bitmaps; the generator below then sets their order
        // in GameUtil.mItemBeans and GameUtil.mBitmapIdList.
        new ImagesUtil().createInitBitmaps(TYPE, mPicSelected, this);

        if (fromGameType) {
            GameUtil.getPuzzleGeneratorFromList( specialBitmapIdList);
        } else {
            GameUtil.getPuzzleGenerator();
        }

        // Keeps a reference to GameUtil's list rather than a copy, so clearing bitmapIdList in
        // clearConfig also empties GameUtil.mBitmapIdList.
        bitmapIdList = GameUtil.mBitmapIdList;


        mBitmapItemsLists.clear();
        for (ItemBean temp : GameUtil.mItemBeans) {
            mBitmapItemsLists.add(temp.getBitmap());
        }
        // A new adapter is attached on each game, bound to the refilled mBitmapItemsLists.
        mAdapter = new GridItemsAdapter(Puzzle.this, mBitmapItemsLists);
        mGvPuzzleDetail.setAdapter(mAdapter);

        // Daemon timer thread; ticks only post messages, and the handler does the arithmetic and
        // the label update.
        mTimer = new Timer(true);
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
            }
        };
        // Fires every 10 ms from now on; each firing adds the real time since the last one in
        // mHandler.
        mLastTick = SystemClock.elapsedRealtime();
        mTimer.schedule(mTimerTask, 0, 10);
    }

    private void clearConfig() {
        // Resets the shared GameUtil tile state and this game's cloud records so nothing carries
        // into the next layout.
        GameUtil.mItemBeans.clear();
        bitmapIdList.clear();
        gameTypeList = new GameTypeList();
        gameDetail = new ItemGameDetail();
        mTimer.cancel();
        mTimerTask.cancel();
        COUNT_INDEX = 0;
        TIMER_INDEX = 0.0;
        // A picture loaded from a file has its temporary copy deleted; mPicSelected stays in
        // memory, so a restart can still cut new tiles.
        if (mPicPath != null) {
            File file = new File(MainActivity.TEMP_IMAGE_PATH);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Copies bitmaps in mItemBeans order, which is the order the grid shows them row by row.
     */
    private void reCreateData() {
        mBitmapItemsLists.clear();
        for (ItemBean temp : GameUtil.mItemBeans) {
            mBitmapItemsLists.add(temp.getBitmap());
        }
    }

    /**
     * 对图片进行一些处理适应屏幕和GridView
     */
    private void handleImage(Bitmap bitmap) {
        int screenWidth = ScreenUtil.getScreenSize(this).widthPixels;
        int screenHeight = ScreenUtil.getScreenSize(this).heightPixels;

        // Bounds the picture to 80% of screen width and 60% of height, e.g. 864 by 1152 on a 1080
        // by 1920 screen.
        mPicSelected = new ImagesUtil().resizeBitmap(
                screenWidth * 0.8f, screenHeight * 0.6f, bitmap);
    }

    private void initViews() {
        // 相关的button
        mBtnBack = findViewById(R.id.btn_puzzle_back);
        mBtnImage = findViewById(R.id.btn_show_whole_img);
        mBtnRestart = findViewById(R.id.btn_puzzle_restart);
        wholeImgIsShow = false;

        mGvPuzzleDetail = findViewById(R.id.gv_puzzle_detail);
        mGvPuzzleDetail.setNumColumns(TYPE);
        // The grid takes exactly the bitmap's pixel size, and with zero spacing below the tiles
        // fill it edge to edge.
        RelativeLayout.LayoutParams gridParams = new RelativeLayout.LayoutParams(mPicSelected.getWidth(),
                mPicSelected.getHeight());
        gridParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        gridParams.addRule(RelativeLayout.BELOW, R.id.ll_puzzle_spinner);
        mGvPuzzleDetail.setLayoutParams(gridParams);
        mGvPuzzleDetail.setHorizontalSpacing(0);
        mGvPuzzleDetail.setVerticalSpacing(0);

        mTvStep = findViewById(R.id.tv_puzzle_counts);
        mTvStep.setText("" + COUNT_INDEX);
        mTvTimer = findViewById(R.id.tv_puzzle_time);
        mTvTimer.setText("0秒");

        showWholeImg();
    }

    /**
     * 显示完整图片
     */
    private void showWholeImg() {
        RelativeLayout relativeLayout = findViewById(R.id.rl_puzzle_layout);
        wholeImg = new ImageView(this);
        wholeImg.setImageBitmap(mPicSelected);

        // The preview is 90% of the picture's size, and its top padding of 10% of the height
        // shifts it down under the same anchor as the grid.
        int x = (int) (mPicSelected.getWidth() * 0.9f);
        int y = (int) (mPicSelected.getHeight() * 0.9f);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(x, y);
        params.addRule(RelativeLayout.BELOW, R.id.ll_puzzle_spinner);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        wholeImg.setLayoutParams(params);
        wholeImg.setPadding(0, (int) (mPicSelected.getHeight() * 0.1f), 0, 0);
        relativeLayout.addView(wholeImg);
        // Added hidden; the show-image button toggles it through onClick.
        wholeImg.setVisibility(View.GONE);

    }

    @Override
    public void onBackPressed() {
        // Clears the static counters and GameUtil state before finishing, so a new Puzzle does not
        // start with old steps or time.
        clearConfig();
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A game that is recreated or finished without back must not keep ticking TIMER_INDEX.
        mTimer.cancel();
        mTimerTask.cancel();
    }

}
