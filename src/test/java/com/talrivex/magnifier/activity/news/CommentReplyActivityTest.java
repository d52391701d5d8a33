/*
 * Exercises commenting through the article page's JavaScript bridge. commentScreen loads the page
 * in WebActivity, calls the bridge's comment method directly, and follows to the comment screen it
 * starts. send fills the input and taps send, and each test then checks what NewsApi holds for the
 * article and which toast was shown. A null comment id opens a plain comment, and a given id opens
 * a reply to that comment.
 */
package com.talrivex.magnifier.activity.news;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.talrivex.magnifier.AppHarness;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.web.WebActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import standin.NewsApi;
import unnamed.ApiUrls;
import unnamed.WebJsBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Commenting on a strategy article: the article's page calls the AppJs bridge, which opens the
 * comment screen; what is sent is kept by the stand-in.
 */
public class CommentReplyActivityTest extends AppHarness {

    /** The article's page as the news tab opens it, and the comment screen its bridge opens. */
    private static CommentReplyActivity commentScreen(long articleId, String cmtId, String replyName) throws Exception {
        // The page URL is built with ApiUrls from the article path, with the article id as a query
        // parameter.
        WebActivity page = launch(WebActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", ApiUrls.buildUrl("/w/news_detail?id=" + articleId)));
        // The WebView is the container's first child, and the bridge is looked up under the name
        // it was registered with.
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.container)).getChildAt(0);
        ((WebJsBridge) shadowOf(web).getJavascriptInterface("AppJs")).comment(String.valueOf(articleId), cmtId, null, replyName);
        return follow(page, CommentReplyActivity.class);
    }

    private static void send(final CommentReplyActivity screen, String text) throws Exception {
        ((EditText) screen.findViewById(R.id.input)).setText(text);
        click(screen, R.id.tv_send);
    }

    @Test
    public void commentOnArticle() throws Exception {
        login("13800001010", "abc12345");
        // The list is not read again after the send, so it must be the live list for article 1:
        // before + 1 rows means exactly one comment was added.
        List<Map<String, Object>> held = NewsApi.comments(1);
        int before = held.size();
        final CommentReplyActivity screen = commentScreen(1, null, null);
        assertEquals("评论", text(screen.getWindow().getDecorView(), R.id.tv_reply));
        send(screen, "金价还会涨");
        waitFor("the comment sent", screen::isFinishing);
        assertEquals("评论完成", toast());
        assertEquals(before + 1, held.size());
        assertEquals("金价还会涨", held.get(before).get("content"));
        // The comment carries the sender's nickname, here the one the server gives to 13800001010.
        assertEquals("用户1010", held.get(before).get("nickName"));
    }

    @Test
    public void emptyComment() throws Exception {
        login("13800001010", "abc12345");
        int before = NewsApi.comments(1).size();
        CommentReplyActivity screen = commentScreen(1, null, null);
        // Whitespace alone counts as empty: nothing is sent and the screen stays open, so the test
        // idles a fixed time instead of waiting for it to finish.
        send(screen, "   ");
        idle(300);
        assertEquals("评论不能为空", toast());
        assertFalse(screen.isFinishing());
        assertEquals(before, NewsApi.comments(1).size());
    }

    /** A reply names its comment; the server's refusal (a closed article) is toasted. */
    @Test
    public void replyAndRefusals() throws Exception {
        login("13800001011", "abc12345");
        final CommentReplyActivity first = commentScreen(2, null, null);
        send(first, "库存数据利多");
        waitFor("the comment sent", first::isFinishing);
        List<Map<String, Object>> held = NewsApi.comments(2);
        // The reply targets the comment just sent, which is the last one held for article 2.
        String cmtId = String.valueOf(held.get(held.size() - 1).get("id"));

        final CommentReplyActivity reply = commentScreen(2, cmtId, "用户1011");
        assertEquals("回复", text(reply.getWindow().getDecorView(), R.id.tv_reply));
        assertEquals("回复用户1011", ((EditText) reply.findViewById(R.id.input)).getHint().toString());
        send(reply, "同意");
        waitFor("the reply sent", reply::isFinishing);
        // The reply is stored as a new row that carries the parent comment's id.
        assertEquals(cmtId, held.get(held.size() - 1).get("cmtId"));
        assertEquals("同意", held.get(held.size() - 1).get("content"));

        // Article 4 refuses comments: the screen stays open and nothing is stored for it.
        CommentReplyActivity closed = commentScreen(4, null, null);
        send(closed, "能评论吗");
        waitFor("the refusal", () -> "该文章不可评论".equals(toast()));
        assertFalse(closed.isFinishing());
        assertTrue(NewsApi.comments(4).isEmpty());
    }
}
