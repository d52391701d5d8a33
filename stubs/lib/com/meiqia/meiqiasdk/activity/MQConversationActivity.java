// Stand-in for the Meiqia chat SDK 3.x (com.meiqia.meiqiasdk.activity.MQConversationActivity): the chat
// screen; no chat service is behind it, so it only names the client it was opened for.
package com.meiqia.meiqiasdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.util.Map;

public class MQConversationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<?, ?> clientInfo = (Map<?, ?>) getIntent().getSerializableExtra("clientInfo");
        TextView text = new TextView(this);
        text.setText("在线客服" + (clientInfo == null ? "" : "：" + clientInfo.get("name")));
        setContentView(text);
    }
}
