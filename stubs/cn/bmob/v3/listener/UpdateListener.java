/*
 * Stand-in for the Bmob SDK and its cloud: the callback of update, subclassed by the app.
 */
package cn.bmob.v3.listener;

public abstract class UpdateListener {

    public abstract void onSuccess();

    public abstract void onFailure(int code, String msg);
}
