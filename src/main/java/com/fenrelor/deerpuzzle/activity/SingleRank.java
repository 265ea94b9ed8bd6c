/*
 * Shows the ranking of results for one game type, whose name and record id arrive in the launching
 * intent. onCreate sets up the toolbar, pull-to-refresh and a list whose data list is shared with
 * RvGameDetailAdapter, then starts a time-ordered query. queryType empties the list, fetches the
 * game-type record by id and hands it to query. query loads the linked results in the chosen
 * order, numbers them from 1 and refreshes the adapter. The menu and pull-to-refresh both go back
 * through queryType, using the order kept in the static field.
 */
package com.fenrelor.deerpuzzle.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.GetListener;

import com.fenrelor.deerpuzzle.R;
import com.fenrelor.deerpuzzle.adapter.RvGameDetailAdapter;
import com.fenrelor.deerpuzzle.bean.ItemGameDetail;
import com.fenrelor.deerpuzzle.databaseTable.GameTypeList;

import java.util.ArrayList;
import java.util.List;

/**
 * 点击一个游戏item后的排行列表界面
 */
public class SingleRank extends AppCompatActivity {
    private RecyclerView rvSingleRank;
    private List<ItemGameDetail> mDataList = new ArrayList<ItemGameDetail>();//列表数据集合
    private RecyclerView.LayoutManager mLayoutManager;      //列表布局管理器
    private RvGameDetailAdapter mAdapter;   //RecyclerView的adapter
    /**
     * Row type codes matching those in RvGameDetailAdapter; only TYPE_SINGLE_RANK is handed to the
     * adapter here.
     */
    final Integer TYPE_GAME_TYPE = 1;
    final Integer TYPE_MY_DETAIL = 2;
    final Integer TYPE_SINGLE_RANK = 3;
    /**
     * Sort keys for query: 4 orders by time with step breaking ties, 5 by step with time breaking
     * ties.
     */
    final Integer TYPE_RANKBY_TIME = 4;
    final Integer TYPE_RANKBY_STEP = 5;
    /**
     * Static, so the last chosen order is shared by every instance of this screen and reused by
     * pull-to-refresh.
     */
    private static Integer typeRankBY;
    private String typeName;
    /**
     * Id of the game-type record whose results are listed; queryType needs it before any result
     * query can run.
     */
    private String objectId;
    private Toolbar toolbar;
    private SwipeRefreshLayout swipeRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_rank);
        toolbar = findViewById(R.id.toolbar);
        Intent intent = getIntent();
        //获取传进来的游戏名称
        typeName = intent.getStringExtra("title");
        //获取传进来的游戏objectId
        objectId = intent.getStringExtra("object_id");
        //将游戏名称显示在header上
        toolbar.setTitle(typeName);
        //标题：排行
        toolbar.setSubtitle("排行");
        //对排行的文本进行样式设置
        toolbar.setSubtitleTextAppearance(this, R.style.ToolbarTitleAppearance);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        //实现下拉刷新
        setSwipeRefreshLayout();
        //初始化列表
        rvSingleRank = findViewById(R.id.rv_single_rank);
        mLayoutManager = new LinearLayoutManager(this);
        rvSingleRank.setLayoutManager(mLayoutManager);
        // The adapter is given mDataList itself, so later clears and adds to that list change what
        // is shown once notifyDataSetChanged runs.
        mAdapter = new RvGameDetailAdapter(mDataList, TYPE_SINGLE_RANK);
        rvSingleRank.setAdapter(mAdapter);
        // Each creation starts in time order, replacing whatever order the static field held from
        // an earlier instance.
        typeRankBY = TYPE_RANKBY_TIME;
        queryType(typeRankBY);
    }

    //下拉刷新
    public void setSwipeRefreshLayout() {
        swipeRefresh = findViewById(R.id.refresh);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits 600 ms, then re-runs the query with the current order; the spinner is
                // hidden as soon as the request is sent, not when its results arrive.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        queryType(typeRankBY);
                        swipeRefresh.setRefreshing(false);
                    }
                }, 600);
            }
        });
    }

    //根据传递过来的游戏objectId查询
    public void queryType(final Integer timeOrStep) {
        // mDataList is the adapter's own data source, so clearing it here empties what the adapter
        // shows, and the adapter is told at once.
        mDataList.clear();
        mAdapter.notifyDataSetChanged();
        BmobQuery<GameTypeList> query = new BmobQuery<GameTypeList>();
        // The game-type record is fetched first so that query can filter results on the object
        // itself rather than on the id string.
        query.getObject(this, objectId, new GetListener<GameTypeList>() {
            @Override
            public void onSuccess(GameTypeList object) {
                query(object, timeOrStep);
            }

            // The list was already cleared, so on failure the screen stays empty.
            @Override
            public void onFailure(int code, String msg) {
                //失败
                Toast.makeText(SingleRank.this, "查询失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads the results linked to the given game type, sorted by the chosen key with the other key
     * breaking ties, and numbers them in that order.
     */
    public void query(GameTypeList object, Integer timeOrStep) {
        BmobQuery<ItemGameDetail> query = new BmobQuery<>();
        query.addWhereEqualTo("gameTypeList", object);
        //同时查询关联的用户数据
        query.include("user, _User.userName");
        // Example: time order puts 12.1 s/40 steps before 12.1 s/45 steps, and both before 13.0
        // s/30 steps; step order would put the 30-step result first.
        if (timeOrStep == TYPE_RANKBY_TIME) {
            query.order("time,step");
        } else {
            query.order("step,time");
        }
        query.findObjects(this, new FindListener<ItemGameDetail>() {
            @Override
            public void onSuccess(List<ItemGameDetail> object) {
                // Clearing again keeps only this response's rows, even if another response already
                // filled the list.
                mDataList.clear();
                // Ranks start at 1 and follow the server's order: three results get 1, 2 and 3,
                // and results with equal time and step still get distinct numbers.
                int i = 1;
                for (ItemGameDetail itemGameDetail : object) {
                    itemGameDetail.setRankingNumber(i++);
                    mDataList.add(itemGameDetail);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int code, String msg) {
                //失败
                Toast.makeText(SingleRank.this, "查询失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_single_rank, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_rank_by_time) {
            typeRankBY = TYPE_RANKBY_TIME;
            queryType(typeRankBY);
        } else {
            // Any menu item other than the time item selects step order.
            typeRankBY = TYPE_RANKBY_STEP;
            queryType(typeRankBY);
        }

        return super.onOptionsItemSelected(item);
    }
}
