/*
 * Stand-in for the Bmob SDK and its cloud: the callback of BmobQuery.findObjects, subclassed by the app.
 */
package cn.bmob.v3.listener;

import java.util.List;

public abstract class FindListener<T> {

    public abstract void onSuccess(List<T> list);

    public abstract void onError(int code, String msg);
}
