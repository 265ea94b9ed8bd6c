/*
 * Logs in or signs up a GameUser with the typed name and password, using one SaveListener for both
 * buttons. On success it sets RESULT_OK and closes, which is the result MyDetail waits for; on
 * failure it stays open and toasts the server's message.
 */
package com.fenrelor.deerpuzzle.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.bmob.v3.listener.SaveListener;

import com.fenrelor.deerpuzzle.R;
import com.fenrelor.deerpuzzle.databaseTable.GameUser;

/**
 * 登录或注册，成功后返回 RESULT_OK
 */
public class Login extends AppCompatActivity implements View.OnClickListener {

    private EditText mEtUserName;
    private EditText mEtPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mEtUserName = findViewById(R.id.et_user_name);
        mEtPassword = findViewById(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_sign_up).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String userName = mEtUserName.getText().toString().trim();
        // Unlike the name, the password is not trimmed, so surrounding spaces become part of it.
        String password = mEtPassword.getText().toString();
        // Checked before any network call; a name of only spaces is empty after trim and is
        // rejected too.
        if (userName.equals("") || password.equals("")) {
            Toast.makeText(this, "用户名和密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        GameUser user = new GameUser();
        user.setUsername(userName);
        user.setPassword(password);
        // Shared by both branches below, so login and sign-up end the same way.
        SaveListener listener = new SaveListener() {
            @Override
            public void onSuccess() {
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int i, String s) {
                // s is the backend's error text, shown as it arrives.
                Toast.makeText(Login.this, s, Toast.LENGTH_SHORT).show();
            }
        };
        // Any clicked view other than the login button signs up; only btn_sign_up is also wired to
        // this listener.
        if (v.getId() == R.id.btn_login) {
            user.login(this, listener);
        } else {
            user.signUp(this, listener);
        }
    }
}
