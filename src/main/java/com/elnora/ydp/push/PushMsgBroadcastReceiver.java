package com.elnora.ydp.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

/**
 * 点击推送通知：把应用带到前台（已在运行时回到原来的页面），推送消息随启动 Intent 带上
 */
public class PushMsgBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) {
            return;
        }
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // 调试通知不带消息，解析失败的推送消息为 null
        Serializable entity = intent.getSerializableExtra(NotificationUtils.PUSH_MESSAGE_ENTITY);
        if (entity != null) {
            launch.putExtra(NotificationUtils.PUSH_MESSAGE_ENTITY, entity);
        }
        context.startActivity(launch);
    }
}
