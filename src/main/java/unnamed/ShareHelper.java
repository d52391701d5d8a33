/*
 * Builds an ACTION_SEND text intent from the last setContent call and opens the chooser with the
 * title as its heading.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

/**
 * Shares a title, text and link through the system share sheet.
 */
public class ShareHelper {
    private static final ShareHelper INSTANCE = new ShareHelper();
    /**
     * Singleton state: the values persist between shares until setContent replaces them, so
     * setContent should come before each share.
     */
    private String title;
    private String content;
    private String url;

    public static ShareHelper getInstance() {
        return INSTANCE;
    }

    public ShareHelper setContent(String title, String content, String url) {
        this.title = title;
        this.content = content;
        this.url = url;
        return this;
    }

    public void share(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // The text and the link are joined by a newline; a null field appears as the word null.
        intent.putExtra(Intent.EXTRA_TEXT, content + "\n" + url);
        activity.startActivity(Intent.createChooser(intent, title));
    }
}
