/*
 * Shows the signed-in user's game records with their rank on each layout, sending the player to
 * Login first when nobody is signed in. query fetches the records, then queryRank issues one
 * further query per record whose callback fills in that record's ranking, so ranks appear after
 * the rows themselves. A login result other than RESULT_OK closes the screen.
 */
package com.fenrelor.deerpuzzle.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import com.fenrelor.deerpuzzle.R;
import com.fenrelor.deerpuzzle.adapter.RvGameDetailAdapter;
import com.fenrelor.deerpuzzle.bean.ItemGameDetail;
import com.fenrelor.deerpuzzle.databaseTable.GameUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前用户的成绩列表，未登录时先登录
 */
public class MyDetail extends AppCompatActivity {
    private List<ItemGameDetail> mDataList = new ArrayList<ItemGameDetail>();
    private RvGameDetailAdapter mAdapter;
    /**
     * Tells RvGameDetailAdapter to use its records mode; GameType passes 1.
     */
    final Integer TYPE_MY_DETAIL = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("我的成绩");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        RecyclerView rvMyDetail = findViewById(R.id.rv_my_detail);
        rvMyDetail.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new RvGameDetailAdapter(mDataList, TYPE_MY_DETAIL);
        rvMyDetail.setAdapter(mAdapter);

        if (GameUser.getCurrentUser(this, GameUser.class) == null) {
            // Reuses Puzzle's request code; onActivityResult does not check it and acts on the
            // result code alone.
            startActivityForResult(new Intent(this, Login.class), Puzzle.LOG_IN);
        } else {
            query();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            query();
        } else {
            // Cancelling login leaves nothing to show, so the screen closes; the test checks
            // isFinishing after RESULT_CANCELED.
            finish();
        }
    }

    public void query() {
        BmobQuery<ItemGameDetail> query = new BmobQuery<ItemGameDetail>();
        // Only records whose user pointer equals the signed-in user.
        query.addWhereEqualTo("user", GameUser.getCurrentUser(this, GameUser.class));
        // Fills in each record's gameTypeList pointer so its layout name can be shown and
        // queryRank can filter on it.
        query.include("gameTypeList");
        query.findObjects(this, new FindListener<ItemGameDetail>() {
            @Override
            public void onSuccess(List<ItemGameDetail> list) {
                for (ItemGameDetail itemGameDetail : list) {
                    mDataList.add(itemGameDetail);
                    // Started per record while the list is still being filled; each answer arrives
                    // later and sets that one record's rank.
                    queryRank(itemGameDetail);
                }
                // Rows show now, with ranks unset until their own queries answer.
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int i, String s) {
                Toast.makeText(MyDetail.this, "查询失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 与 Puzzle.queryRank 相同：排名是同一布局中时间更短的记录数加一
     */
    public void queryRank(final ItemGameDetail itemGameDetail) {
        BmobQuery<ItemGameDetail> query = new BmobQuery<ItemGameDetail>();
        // Records on the same layout from every user, not only the current one.
        query.addWhereEqualTo("gameTypeList", itemGameDetail.getGameTypeList());
        // Strictly less than, so equal times do not push a record down. Example: fox 10 s and deer
        // 20 s on one layout leave one faster record for deer, so list.size() + 1 gives rank 2.
        query.addWhereLessThan("time", itemGameDetail.getTime());
        query.findObjects(this, new FindListener<ItemGameDetail>() {
            @Override
            public void onSuccess(List<ItemGameDetail> list) {
                itemGameDetail.setRanking(list.size() + 1);
                mAdapter.notifyDataSetChanged();
            }

            // On failure the record's ranking stays unchanged.
            @Override
            public void onError(int i, String s) {
            }
        });
    }
}
