/*
 * Holds one puzzle game type as a Bmob cloud record: a list of integer bitmap ids, a grid type, a
 * name, a play count, and a text copy of the id list, each read and written through plain
 * accessors.
 */
package com.fenrelor.deerpuzzle.databaseTable;

import cn.bmob.v3.BmobObject;

import java.util.List;

public class GameTypeList extends BmobObject{
    private List<Integer> bitmapIdList;
    private Integer gridType;
    private String typeName;
    private String bitmapIdListTOString;
    private Integer peoplePlayed;

    public GameTypeList() {
    }

    public void setBitmapIdList(List<Integer> bitmapIdList) {
        this.bitmapIdList = bitmapIdList;
    }
    public List<Integer> getBitmapIdList() {
        return bitmapIdList;
    }
    public Integer getGridType() {
        return gridType;
    }
    public void setGridType(Integer gridType) {
        this.gridType = gridType;
    }
    public String getTypeName() {
        return typeName;
    }
    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
    public String getBitmapIdListTOString() {
        return bitmapIdListTOString;
    }
    public void setBitmapIdListTOString(String bitmapIdListTOString) {
        this.bitmapIdListTOString = bitmapIdListTOString;
    }
    /**
     * Stores the list's toString form, such as "[3, 7]" for ids 3 and 7. A null list throws
     * NullPointerException here, and later changes to the list do not update the string.
     */
    public void setBitmapIdListTOString(List<Integer> bitmapIdList) {
        this.bitmapIdListTOString = bitmapIdList.toString();
    }
    public Integer getPeoplePlayed() {
        return peoplePlayed;
    }
    public void setPeoplePlayed(Integer peoplePlayed) {
        this.peoplePlayed = peoplePlayed;
    }

}
