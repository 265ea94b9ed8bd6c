/*
 * Feeds a RecyclerView from a list of ItemGameDetail records, drawing all rows in one layout
 * chosen by the type code given to the constructor. getItemViewType reports that code for each
 * position, onCreateViewHolder inflates the matching layout, ViewHolder looks up only the views
 * that layout has, and onBindViewHolder fills them from the record at that position. The list is
 * held by reference, so callers change it and then call notifyDataSetChanged. An optional click
 * listener receives the clicked row's view and position.
 */
package com.fenrelor.deerpuzzle.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrelor.deerpuzzle.R;
import com.fenrelor.deerpuzzle.bean.ItemGameDetail;

import java.text.DecimalFormat;
import java.util.List;

public class RvGameDetailAdapter extends RecyclerView.Adapter<RvGameDetailAdapter.ViewHolder> {

    private List<ItemGameDetail> gameDetailList;    //数据源
    private MyItemClickListener mItemClickListener;
    final Integer TYPE_GAME_TYPE = 1;
    final Integer TYPE_MY_DETAIL = 2;
    final Integer TYPE_SINGLE_RANK = 3;
    /**
     * Set once in the constructor and used for every row; binding branches on this field, not on
     * the holder's own type.
     */
    private Integer viewType;

    //自定义接口，用于回调item点击事件到Activity
    public interface MyItemClickListener{
        public void onItemClick(View view, int position);
    }
    public RvGameDetailAdapter(List<ItemGameDetail> gameDetailList, int type) {
        this.gameDetailList = gameDetailList;
        this.viewType = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //创建ViewHolder
        ViewHolder holder = null;
        // getItemViewType only returns 1, 2 or 3, so one of these branches always runs and the
        // null start value is never returned.
        if (viewType == TYPE_GAME_TYPE.intValue()) {
            // Inflated with a null parent, so the root's layout parameters from the XML are not
            // applied against the RecyclerView.
            View view = View.inflate(parent.getContext(), R.layout.item_game_type, null);
            holder = new ViewHolder(view, TYPE_GAME_TYPE);
        } else if (viewType == TYPE_MY_DETAIL.intValue()) {
            View view = View.inflate(parent.getContext(), R.layout.item_my_detail, null);
            holder = new ViewHolder(view, TYPE_MY_DETAIL);
        } else if (viewType == TYPE_SINGLE_RANK.intValue()) {
            View view = View.inflate(parent.getContext(), R.layout.item_single_rank, null);
            holder = new ViewHolder(view, TYPE_SINGLE_RANK);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        //给ViewHolder设置元素
        //如果设置了回调，则设置点击事件
        if (mItemClickListener != null) {
            // Attached only when a listener was set before this row was bound; the position is the
            // one captured at bind time.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }
        ItemGameDetail data = gameDetailList.get(position);

        // Each text is set only when its value is non-null; otherwise a reused view keeps whatever
        // it last showed.
        if (data != null) {
            if (viewType == TYPE_GAME_TYPE) {
                if (data.getGameTypeList().getTypeName() != null) {
                    holder.gameTypeName.setText(data.getGameTypeList().getTypeName());
                }
                if (data.getCountPeoplePlayed() != null) {
                    holder.countPeoplePlayed.setText(data.getCountPeoplePlayed() + " 人完成");
                }
            } else if (viewType == TYPE_MY_DETAIL) {
                if (data.getGameTypeList().getTypeName() != null) {
                    holder.gameTypeName.setText(data.getGameTypeList().getTypeName());
                }
                if (data.getTime() != null) {
                    // Example: time 12.5 and step 40 show as "12.500 秒/ 40 步"; the pattern always
                    // prints three decimals, so 0.04 becomes 0.040.
                    DecimalFormat df = new DecimalFormat("0.000");
                    holder.timeOrStep.setText(df.format(data.getTime()) + " 秒/ " + data.getStep() + " 步");
                }
                if (data.getRanking() != null) {
                    // Example: ranking 3 shows as "No.3".
                    holder.ranking.setText("No." + data.getRanking());
                }
            } else if (viewType == TYPE_SINGLE_RANK) {
                Log.d("ggg", "mm " + data.getRankingNumber());
                if (data.getRankingNumber() != null) {
                    // rankingNumber is filled by SingleRank.query from the position in the result
                    // order.
                    holder.rankingNumber.setText(String.valueOf(data.getRankingNumber()));
                }
                if (data.getTime() != null) {
                    DecimalFormat df = new DecimalFormat("0.000");
                    holder.timeOrStep.setText(df.format(data.getTime()) + " 秒/ " + data.getStep() + " 步");
                }
                if (data.getUser() != null) {
                    holder.userName.setText(data.getUser().getUsername());
                }
            }    
        }
    }

    @Override
    public int getItemCount() {
        //返回数据总数
        return gameDetailList.size();
    }

    //重写这个方法，很重要，是加载不同布局的关键
    @Override
    public int getItemViewType(int position) {
        // Same code for every position: 2 and 1 map to themselves, and any other constructor code,
        // such as 5, maps to 3.
        return viewType == TYPE_MY_DETAIL ? TYPE_MY_DETAIL : (viewType == TYPE_GAME_TYPE ? TYPE_GAME_TYPE : TYPE_SINGLE_RANK);
    }

    //创建ViewHolder
    public class ViewHolder extends RecyclerView.ViewHolder{
        public Integer viewType;
        public TextView gameTypeName;
        private TextView countPeoplePlayed;
        private TextView timeOrStep;
        private TextView ranking;
        private TextView rankingNumber;
        private TextView userName;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            // Only the views of the chosen layout are looked up and the rest stay null, so a
            // holder must be bound with the type it was built for.
            if (viewType == TYPE_GAME_TYPE) {
                gameTypeName = itemView.findViewById(R.id.game_type_name);
                countPeoplePlayed = itemView.findViewById(R.id.count_people_played);
            } else if (viewType == TYPE_MY_DETAIL) {
                gameTypeName = itemView.findViewById(R.id.game_type_name);
                timeOrStep = itemView.findViewById(R.id.time_or_step);
                ranking = itemView.findViewById(R.id.ranking);
            } else if (viewType == TYPE_SINGLE_RANK) {
                rankingNumber = itemView.findViewById(R.id.ranking_number);
                userName = itemView.findViewById(R.id.user_name);
                timeOrStep = itemView.findViewById(R.id.time_or_step);
            }
        }
    }

    //RecyclerView需要我们为它编写setOnItemListener
    public void setOnItemClickListener(MyItemClickListener listener) {
        // Rows bound while no listener was set get no click handler until bound again; rows
        // already bound call whichever listener is current when clicked.
        mItemClickListener = listener;
    }
}
