/*
 * Opens a chat in the QQ app through a view Intent, and shows a toast when nothing can handle it.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class ContactHelper {

    /**
     * Opens a QQ chat with the number, or asks to install QQ when nothing can open it.
     */
    public static void openQqChat(Activity activity, String qq) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq));
        // Checking for a handler first avoids the ActivityNotFoundException that startActivity
        // throws when none exists. The number goes into the Uri unencoded.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            ToastUtils.show("请先安装QQ");
        }
    }
}
