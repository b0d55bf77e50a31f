package com.soldevel.network.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.soldevel.common.util.MMKVHelper;
import com.soldevel.network.entity.LoginResult;
import com.soldevel.network.util.JacksonEngine;

/**
 * 当前用户：取自已保存的登录结果（MMKV "loginResult"），未登录时为 null
 */
public class UserModel extends ViewModel {

    private MutableLiveData<User> mUser;

    public LiveData<User> getUser() {
        if (mUser == null) {
            mUser = new MutableLiveData<>();
            LoginResult loginResult = JacksonEngine.fromJson(MMKVHelper.getString("loginResult", null), LoginResult.class);
            mUser.setValue(loginResult == null ? null : new User(loginResult.getDbid(), loginResult.getUserName()));
        }
        return mUser;
    }

    public static class User {
        public final int id;
        public final String userName;

        User(int id, String userName) {
            this.id = id;
            this.userName = userName;
        }

        @Override
        public String toString() {
            return "User{id=" + id + ", userName='" + userName + "'}";
        }
    }
}
