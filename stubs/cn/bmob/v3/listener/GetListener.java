/*
 * Stand-in for the Bmob SDK and its cloud: the callback of BmobQuery.getObject, subclassed by the app.
 */
package cn.bmob.v3.listener;

public abstract class GetListener<T> {

    public abstract void onSuccess(T object);

    public abstract void onFailure(int code, String msg);
}
