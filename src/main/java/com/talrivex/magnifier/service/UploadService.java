/*
 * Uploads three image files to a photo upload endpoint on a background worker and reports progress
 * through in-process local broadcasts. startUpload builds the URL and packs the three file paths
 * into an intent. IntentService then runs onHandleIntent on its worker thread, one intent at a
 * time, sending the files with the session token through MultipartUploader and broadcasting totals
 * and progress. Every broadcast uses the same action, so listeners tell the kinds apart by whether
 * TOTAL_LENGTH, PROGRESS or STATE and MESSAGE are present. postEntity and UploadTask offer an
 * Apache HttpClient path that posts a prepared entity instead.
 */
package com.talrivex.magnifier.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrivex.magnifier.model.newmodel.Response;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import unnamed.ApiUrls;
import unnamed.UserSession;
import unnamed.ProgressRequestBody;
import unnamed.MultipartUploader;
import unnamed.AppLogger;

/**
 * upload for photo
 *
 */
public class UploadService extends IntentService {

    public static void startUpload(Context context,
                                   String idPicPositive,
                                   String idPicReverse,
                                   String bankcardPic) {
        startUploadService(context,
                ApiUrls.buildUrl("/lt-interface/fileUploadapi/lt-interface/api/user/userWithDrawPhoUpload"),
                idPicPositive,
                idPicReverse,
                bankcardPic);
        AppLogger.error("=======path1----------" + idPicPositive + "-------path2-----" + idPicReverse + "====path3======" + bankcardPic);

    }

    private static void startUploadService(Context context, String url, String... paths) {
        Intent intent = new Intent(context, UploadService.class);
        intent.putExtra("URL", url);
        // The three extras are read by position, so a non-null path array needs at least three
        // entries; startUpload always passes exactly three.
        if (paths != null) {
            intent.putExtra("idPicPositive", paths[0]);
            intent.putExtra("idPicReverse", paths[1]);
            intent.putExtra("bankcardPic", paths[2]);
        }
        context.startService(intent);
    }


    public UploadService(String name) {
        super(name);
    }

    /**
     * The system creates the service through this public no-argument constructor, and the name it
     * passes labels the IntentService worker thread.
     */
    public UploadService() {
        this("upload");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent.getStringExtra("URL");
        String idPicPositive = intent.getStringExtra("idPicPositive");
        String idPicReverse = intent.getStringExtra("idPicReverse");
        String bankcardPic = intent.getStringExtra("bankcardPic");
        ProgressRequestBody progressRequestBody = new ProgressRequestBody(new ProgressRequestBody.ProgressListener() {
            @Override
            public void onProgress(long progress) {
                publishProgress(progress);
            }
        });
        // The total is broadcast before the upload and again after it, each time as the progress
        // body reports it at that moment.
        publishTotal(progressRequestBody.getContentLength());
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("token", UserSession.getInstance().getToken());
        // A missing extra yields a null path, and constructing a File from null throws, which ends
        // the intent before any request.
        parameter.put("idPicPositive", new File(idPicPositive));
        parameter.put("idPicReverse", new File(idPicReverse));
        parameter.put("bankcardPic", new File(bankcardPic));
        try {
            String result = MultipartUploader.upload(url, parameter);
            Gson gson = new Gson();
            Response<Object> returnResponse = gson.fromJson(result, new TypeToken<Response<Object>>() {
            }.getType());
            // A successful response is signalled as a PROGRESS value of 1. A response that is not
            // a success broadcasts no progress, only the final total.
            if (returnResponse != null && returnResponse.isSuccess()) {
                publishProgress(1);
            }
            publishTotal(progressRequestBody.getContentLength());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void publishTotal(long totalLength) {
        Intent intent = new Intent("com.magnifier.talrivex.action.relport_progress");
        intent.putExtra("TOTAL_LENGTH", totalLength);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void publishProgress(long progress) {
        Intent intent = new Intent("com.magnifier.talrivex.action.relport_progress");
        intent.putExtra("PROGRESS", progress);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void publishState(String state, String msg) {
        Intent intent = new Intent("com.magnifier.talrivex.action.relport_progress");
        intent.putExtra("STATE", state);
        intent.putExtra("MESSAGE", msg);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }


    private void postEntity(String url, HttpEntity entity) {

        HttpClient httpClient = new DefaultHttpClient();

        HttpPost httpPost = new HttpPost(url);
        httpPost.setEntity(entity);
        try {
            HttpResponse response = httpClient.execute(httpPost);
            // Only an HTTP 200 with a non-empty body is parsed; its code and message go out as a
            // STATE broadcast, and anything else sends nothing.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String serverResponse = EntityUtils.toString(response.getEntity());
                if (!TextUtils.isEmpty(serverResponse)) {
                    Gson gson = new Gson();
                    Response<String> returnResponse = gson.fromJson(serverResponse, new TypeToken<Response<String>>() {
                    }.getType());
                    if (returnResponse != null) {
                        publishState(returnResponse.getCode(), returnResponse.getMsg());
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * AsyncTask wrapper around the same kind of POST. The entity is sent from the background
     * thread, and the result and progress are handed to overridable hooks that by default defer to
     * AsyncTask's own callbacks.
     */
    public class UploadTask extends AsyncTask<HttpEntity, Integer, HttpResponse> {

        private String uploadUrl;

        public UploadTask(String uploadUrl) {
            this.uploadUrl = uploadUrl;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected HttpResponse doInBackground(HttpEntity... entities) {
            return sendRequest(entities);
        }

        @Override
        protected void onPostExecute(HttpResponse httpResponse) {
            handleResponse(httpResponse);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            handleProgress(progress);
        }


        protected void handleResponse(HttpResponse response) {
            super.onPostExecute(response);
        }

        protected void handleProgress(Integer... progress) {
            super.onProgressUpdate(progress);
        }

        protected HttpResponse sendRequest(HttpEntity... entities) {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(uploadUrl);
            // Only the first entity is posted, so at least one must be passed; an IOException is
            // printed and yields a null response for onPostExecute.
            httpPost.setEntity(entities[0]);
            try {
                return httpClient.execute(httpPost);
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

    }

}
