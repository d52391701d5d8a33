// Stand-in for the Meiqia chat SDK 3.x (com.meiqia.meiqiasdk.util.MQIntentBuilder): builds the Intent of
// the chat screen, here the stand-in MQConversationActivity.
package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.content.Intent;

import com.meiqia.meiqiasdk.activity.MQConversationActivity;

import java.util.HashMap;

public class MQIntentBuilder {
    private final Intent intent;

    public MQIntentBuilder(Context context) {
        intent = new Intent(context, MQConversationActivity.class);
    }

    public MQIntentBuilder setClientInfo(HashMap<String, String> clientInfo) {
        intent.putExtra("clientInfo", clientInfo);
        return this;
    }

    public MQIntentBuilder updateClientInfo(HashMap<String, String> clientInfo) {
        intent.putExtra("updateClientInfo", clientInfo);
        return this;
    }

    public Intent build() {
        return intent;
    }
}
