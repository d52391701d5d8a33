// Stand-in for the Sobot chat SDK (com.sobot.chat.SobotApi): no chat service is behind it; the chat Intent
// names Sobot's chat screen, which this app does not have.
package com.sobot.chat;

import android.content.Context;
import android.content.Intent;

import com.sobot.chat.api.model.Information;

public class SobotApi {
    public static void startSobotChat(Context context, Information info) {
        context.startActivity(new Intent().setClassName(context, "com.sobot.chat.activity.SobotChatActivity")
                .putExtra("uid", info.getUid()).putExtra("uname", info.getUname()));
    }

    /**
     * Chat history older than the given minutes is not shown.
     */
    public static void hideHistoryMsg(Context context, long time) {
        context.getSharedPreferences("sobot", Context.MODE_PRIVATE).edit().putLong("hideHistoryMsg", time).apply();
    }
}
