/*
 * Lists every stored board layout fetched from the Bmob backend and, after a tap on a row, offers
 * to play that layout or open its ranking. onCreate binds the RecyclerView to mDataList through
 * the adapter before the query runs, so rows appear only when the asynchronous onSuccess fills
 * that list and notifies the adapter. showChoice turns the chosen GameTypeList into an Intent for
 * Puzzle or for SingleRank.
 */
package com.fenrelor.deerpuzzle.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import com.fenrelor.deerpuzzle.R;
import com.fenrelor.deerpuzzle.adapter.RvGameDetailAdapter;
import com.fenrelor.deerpuzzle.bean.ItemGameDetail;
import com.fenrelor.deerpuzzle.databaseTable.GameTypeList;

import java.util.ArrayList;
import java.util.List;

/**
 * 已保存的游戏布局列表，点击一项可以开始这个布局的游戏或查看它的排行
 */
public class GameType extends AppCompatActivity {
    private List<ItemGameDetail> mDataList = new ArrayList<ItemGameDetail>();
    private RvGameDetailAdapter mAdapter;
    /**
     * Mode flag handed to RvGameDetailAdapter; MyDetail passes 2 to the same adapter instead.
     */
    final Integer TYPE_GAME_TYPE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_type);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("游戏布局");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        RecyclerView rvGameType = findViewById(R.id.rv_game_type);
        rvGameType.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new RvGameDetailAdapter(mDataList, TYPE_GAME_TYPE);
        // The clicked position indexes mDataList directly, which holds because the adapter was
        // built on this same list object.
        mAdapter.setOnItemClickListener(new RvGameDetailAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                showChoice(mDataList.get(postion).getGameTypeList());
            }
        });
        rvGameType.setAdapter(mAdapter);

        // An unfiltered query, so every GameTypeList row the backend returns becomes one item; on
        // failure the list stays empty and only a toast appears.
        new BmobQuery<GameTypeList>().findObjects(this, new FindListener<GameTypeList>() {
            @Override
            public void onSuccess(List<GameTypeList> list) {
                for (GameTypeList gameTypeList : list) {
                    ItemGameDetail item = new ItemGameDetail();
                    item.setGameTypeList(gameTypeList);
                    // The played count is copied from the layout row itself, so it shows what the
                    // server stored, not a count made here.
                    item.setCountPeoplePlayed(gameTypeList.getPeoplePlayed());
                    mDataList.add(item);
                }
                // Called once after the loop, so the list redraws a single time for the whole
                // batch.
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int i, String s) {
                Toast.makeText(GameType.this, "查询失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showChoice(final GameTypeList gameTypeList) {
        String[] choices = {"开始游戏", "查看排行"};
        new AlertDialog.Builder(this).setTitle(gameTypeList.getTypeName())
                .setItems(choices, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent;
                        // which is the index into choices: 0 starts the game, and 1, the only
                        // other entry, opens the ranking.
                        if (which == 0) {
                            intent = new Intent(GameType.this, Puzzle.class);
                            // Together with bitmap_list this makes Puzzle deal the stored ids
                            // instead of a random board; the tests see board() equal the saved
                            // order.
                            intent.putExtra("from_game_type", true);
                            // Copied into an ArrayList because putIntegerArrayListExtra accepts
                            // only that type.
                            intent.putIntegerArrayListExtra("bitmap_list",
                                    new ArrayList<Integer>(gameTypeList.getBitmapIdList()));
                            // The grid width stored with the layout, e.g. 3 for a nine-cell board.
                            intent.putExtra("mType", gameTypeList.getGridType().intValue());
                            // The first bundled picture is sent whatever picture the layout was
                            // first played with.
                            intent.putExtra("picSelectedID", MainActivity.PICTURES[0]);
                        } else {
                            intent = new Intent(GameType.this, SingleRank.class);
                            intent.putExtra("title", gameTypeList.getTypeName());
                            // SingleRank receives the layout's backend objectId to look up its
                            // records.
                            intent.putExtra("object_id", gameTypeList.getObjectId());
                        }
                        startActivity(intent);
                    }
                }).show();
    }
}
