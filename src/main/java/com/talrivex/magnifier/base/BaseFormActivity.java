/*
 * Base for form screens. onCreate inflates h7_form, and initViews looks up the title bar, header
 * and three inputs and wires the confirm button to onSubmit. Subclasses validate input in onSubmit
 * and pass a built request to submit. submit sends it under the progress dialog with the token
 * added and Response<Object> as the result type.
 */
package com.talrivex.magnifier.base;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response.Listener;
import com.google.gson.reflect.TypeToken;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.model.newmodel.Response;
import com.talrivex.magnifier.widget.TitleBar;

import unnamed.RequestBuilder;
import unnamed.ToastUtils;
import unnamed.UserSession;

/**
 * A titled form (a header line and up to three inputs; the second and third start hidden) whose
 * button calls onSubmit.
 */
public abstract class BaseFormActivity extends BaseActivity {
    protected TitleBar titleBar;
    protected TextView header;
    protected EditText input1, input2, input3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This reaches the initViews(View) override below through BaseActivity. The fields are
        // therefore set before a subclass's onCreate continues after super.
        initViews(R.layout.h7_form);
    }

    @Override
    public void initViews(View view) {
        titleBar = view.findViewById(R.id.title_bar);
        header = view.findViewById(R.id.h7_header);
        input1 = view.findViewById(R.id.h7_input1);
        input2 = view.findViewById(R.id.h7_input2);
        input3 = view.findViewById(R.id.h7_input3);
        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit();
            }
        });
    }

    protected abstract void onSubmit();

    /**
     * Sends the form (url and params; the token is added) and toasts the server message; a
     * success runs onSuccess and closes the screen.
     */
    protected void submit(RequestBuilder request, final Runnable onSuccess) {
        // The token param is added here, so subclasses set only their own fields.
        sendWithProgress(request.param("token", UserSession.getInstance().getToken())
                .type(new TypeToken<Response<Object>>() {
                }.getType()), new Listener<Response<Object>>() {
            @Override
            public void onResponse(Response<Object> response) {
                // The server message is toasted for success and failure alike.
                ToastUtils.show(response.getMsg());
                if (response.isSuccess()) {
                    // onSuccess runs before finish, so a result it sets, such as RESULT_OK,
                    // reaches the calling screen.
                    onSuccess.run();
                    finish();
                }
            }
        });
    }
}
