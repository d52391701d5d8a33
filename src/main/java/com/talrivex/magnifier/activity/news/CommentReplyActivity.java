/*
 * Lets the user write either a new comment on a news article or a reply, depending on the intent
 * extras: with no cmtId it is a comment, and with one it is a reply, optionally aimed at a
 * specific replyId. onCreate reads the extras and picks the label before building views, and
 * listeners are attached last because they use those views. Send checks for non-blank text,
 * encodes it and posts it. On success it shows a toast and closes; on failure it shows the
 * server's message. The dismiss button and the empty area close the screen.
 */
package com.talrivex.magnifier.activity.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response.Listener;
import com.google.gson.reflect.TypeToken;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.base.BaseActivity;
import com.talrivex.magnifier.model.newmodel.Response;

import java.lang.reflect.Type;
import java.util.Map;

import unnamed.ApiUrls;
import unnamed.ErrorHandler;
import unnamed.RequestBuilder;
import unnamed.TextEncoder;
import unnamed.ToastUtils;
import unnamed.UserSession;

/**
 * 评论回复.
 */
public class CommentReplyActivity extends BaseActivity implements
        View.OnClickListener {

    private EditText inputEdit; // 编辑区
    private LinearLayout emptyLayout;

    // 底部3个按钮
    private TextView[] actionViews = new TextView[3];

    private String newsId = null;
    private String commentId = null;
    private String replyId = null;
    private String replyName = null;

    /**
     * Overwritten in onCreate from the cmtId extra; this default only matters before that runs.
     */
    private String actionLabel = "回复";

    /**
     * Activity启动方法
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        newsId = getIntent().getStringExtra("newsId");
        commentId = getIntent().getStringExtra("cmtId");
        replyId = getIntent().getStringExtra("replyId");
        replyName = getIntent().getStringExtra("replyName");

        // The same null test on commentId chooses the request fields in submitComment, so the
        // label and the request always agree.
        if (commentId == null) {
            actionLabel = "评论";
        } else {
            actionLabel = "回复";
        }

        parserIntent(getIntent());
        initData();
        // setupListeners uses inputEdit, emptyLayout and actionViews, which stay null until
        // initViews(View) assigns them, so it must come after view setup.
        initViews(R.layout.comment_popwindow_layout);
        setupListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setupListeners() {
        final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Shows the keyboard when the input gains focus and hides it when focus leaves.
        inputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    inputMethodManager.showSoftInput(
                            inputEdit, 0);
                } else {
                    inputMethodManager.hideSoftInputFromWindow(
                            inputEdit.getWindowToken(), 0);
                }
            }
        });

        // All three buttons go to onClick, but tv_reply has no case there, so tapping it does
        // nothing.
        for (int i = 0; i < 3; ++i) {
            actionViews[i].setOnClickListener(this);
        }

        emptyLayout.setOnClickListener(this);
    }

    @Override
    public void parserIntent(Intent intent) {
        super.parserIntent(intent);
    }

    public void initData() {
        super.initData();
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);

        inputEdit = (EditText) findViewById(R.id.input);
        emptyLayout = (LinearLayout) findViewById(R.id.lr_null);
        // Only set when a reply target name was passed; otherwise the layout's own hint stays.
        if (replyName != null) {
            inputEdit.setHint("回复" + replyName);
        }

        actionViews[0] = (TextView) findViewById(R.id.tv_dismiss);
        actionViews[1] = (TextView) findViewById(R.id.tv_reply);
        actionViews[2] = (TextView) findViewById(R.id.tv_send);

        // The middle button shows the mode: "评论" for a new comment, "回复" for a reply.
        actionViews[1].setText(actionLabel);
    }

    private void submitComment() {
        String url = null;
        Type responseType = null;
        String comment = null;
        url = ApiUrls.getBaseUrl() + "/lt-interface/api/news/addNewsArticleCmt";
        responseType = new TypeToken<Response<String>>() {
        }.getType();
        // The raw text is encoded here; it is not trimmed, so leading and trailing spaces are
        // sent.
        comment = TextEncoder.encode(inputEdit.getText().toString());

        // token and newsId go into every request; the mode adds either cmtContent, or replyContent
        // with cmtId.
        Map<String, Object> kvs = new ArrayMap<>();
        kvs.put("token", UserSession.getInstance().getToken());
        kvs.put("newsId", newsId);

        if (commentId == null) {
            // 评论
            kvs.put("cmtContent", comment);
        } else {
            // 回复
            kvs.put("replyContent", comment);
            kvs.put("cmtId", commentId);
            // Without replyId, the reply is attached to the comment itself rather than to another
            // reply.
            if (replyId != null) {
                kvs.put("replyId", replyId);
            }
        }

        new RequestBuilder().url(url)
                .type(responseType)
                .params(kvs)
                .listener(new Listener<Response<String>>() {
                    @Override
                    public void onResponse(Response<String> response) {
                        // A null response is ignored with no message, and the screen stays open.
                        if (response != null) {
                            if (response.isSuccess()) {
                                Toast.makeText(getApplicationContext(), "评论完成",
                                        Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                ToastUtils.show(response.getMsg());
                            }
                        }
                    }
                }).errorListener(new ErrorHandler(true)).build()
                .send(getRequestTag());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dismiss:
            // Tapping the empty area closes the screen the same way as the dismiss button.
            case R.id.lr_null: {
                finish();
                break;
            }

            case R.id.tv_send: {
                if (validateInput()) {
                    // 上传评论
                    submitComment();
                }
                break;
            }

            default:
                break;
        }
    }

    private boolean validateInput() {
        boolean validateOk = false;
        // Trimming means input made only of spaces, such as "   ", counts as empty and is rejected
        // with a toast.
        if (inputEdit.getText().toString().trim().equals("")) {
            Toast.makeText(getApplicationContext(), "评论不能为空",
                    Toast.LENGTH_SHORT).show();
        } else {
            validateOk = true;
        }
        return validateOk;
    }
}
