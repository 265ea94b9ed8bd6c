/*
 * Holds one stored result record as a Bmob object: the user and game type it points to, the time
 * and step count, and count and rank numbers. RvGameDetailAdapter reads different fields depending
 * on the row type it draws.
 */
package com.fenrelor.deerpuzzle.bean;

import cn.bmob.v3.BmobObject;

import com.fenrelor.deerpuzzle.databaseTable.GameTypeList;
import com.fenrelor.deerpuzzle.databaseTable.GameUser;

public class ItemGameDetail extends BmobObject {

    private GameUser user; //用户
    private GameTypeList gameTypeList;  //所属游戏类型
    private Integer countPeoplePlayed;  //游戏完成的人数
    private Integer rankingNumber;      //排名
    /**
     * Shown as "No.<n>" in the my-detail rows of the adapter.
     */
    private Integer ranking;
    /**
     * Printed with three decimals, followed by the step count, in the detail and ranking rows.
     */
    private Double time;
    /**
     * Second sort key in time order and first sort key in step order in SingleRank.query.
     */
    private Integer step;

    public GameTypeList getGameTypeList() {
        return gameTypeList;
    }

    public void setGameTypeList(GameTypeList gameTypeList) {
        this.gameTypeList = gameTypeList;
    }

    public GameUser getUser() {
        return user;
    }

    public void setUser(GameUser user) {
        this.user = user;
    }

    public Integer getCountPeoplePlayed() {
        return countPeoplePlayed;
    }

    public void setCountPeoplePlayed(Integer countPeoplePlayed) {
        this.countPeoplePlayed = countPeoplePlayed;
    }

    public Integer getRankingNumber() {
        return rankingNumber;
    }

    public void setRankingNumber(Integer rankingNumber) {
        this.rankingNumber = rankingNumber;
    }

    public Integer getRanking() {
        return ranking;
    }

    public void setRanking(Integer ranking) {
        this.ranking = ranking;
    }

    public Double getTime() {
        return time;
    }

    public void setTime(Double time) {
        this.time = time;
    }

    public Integer getStep() {
        return step;
    }

    public void setStep(Integer step) {
        this.step = step;
    }
}
