/*
 * Stand-in for the Bmob SDK and its cloud: the callback of save, subclassed by the app.
 */
package cn.bmob.v3.listener;

public abstract class SaveListener {

    public abstract void onSuccess();

    public abstract void onFailure(int code, String msg);
}
