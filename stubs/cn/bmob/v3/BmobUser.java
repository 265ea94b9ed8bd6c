/*
 * Stand-in for the Bmob SDK and its cloud: users are rows of the _User table, and the logged-in
 * user is kept per running app.
 */
package cn.bmob.v3;

import android.content.Context;

import cn.bmob.v3.listener.SaveListener;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

public class BmobUser extends BmobObject {

    /**
     * The logged-in user is held in memory per application context here, so it ends with the
     * process; the Bmob SDK keeps it in a local cache on the device.
     */
    private static final Map<Context, String> CURRENT_USER = new WeakHashMap<>();

    private String username;
    private String password;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void signUp(Context context, SaveListener listener) {
        if (username == null || username.isEmpty()) {
            listener.onFailure(109, "用户名不能为空");
        } else if (find(context, username) != null) {
            listener.onFailure(202, "用户名已存在");
        } else {
            CURRENT_USER.put(context.getApplicationContext(), insert(context));
            listener.onSuccess();
        }
    }

    public void login(Context context, SaveListener listener) {
        String objectId = find(context, username);
        if (objectId == null
                || !String.valueOf(password).equals(table(context, getClass()).get(objectId).get("password"))) {
            listener.onFailure(101, "用户名或密码不正确");
        } else {
            CURRENT_USER.put(context.getApplicationContext(), objectId);
            listener.onSuccess();
        }
    }

    public static <T> T getCurrentUser(Context context, Class<T> userClass) {
        String objectId = CURRENT_USER.get(context.getApplicationContext());
        return objectId == null ? null : load(context, userClass, objectId, new ArrayList<String>());
    }

    private String find(Context context, String username) {
        for (Map.Entry<String, Map<String, Object>> user : table(context, getClass()).entrySet()) {
            if (user.getValue().get("username").equals(username)) {
                return user.getKey();
            }
        }
        return null;
    }
}
