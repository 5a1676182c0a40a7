/*
 * Sends requests to the app's PHP API through OkHttp and hands each raw response body, as text, to
 * a WebServiceListener. Each public method except getSignIn stores an endpoint code in callApi and
 * then calls execute with positional arguments. On the worker thread, doInBackground branches on
 * that code, builds a GET URL from URL-encoded values (or a multipart POST for profile updates)
 * and runs it synchronously. onPreExecute checks the network, sets timeouts and shows a progress
 * dialog first; onPostExecute delivers the body and dismisses the dialog. getSignIn skips the
 * AsyncTask path and uses OkHttp's own asynchronous enqueue.
 */
package com.welvirel.meetmeapplication.webservice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.design.widget.Snackbar;
import android.util.Log;

import com.welvirel.meetmeapplication.R;
import com.welvirel.meetmeapplication.utilites.GeneralUtilities;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * As an AsyncTask, an instance can be executed once: a second execute throws
 * IllegalStateException, so a new handler is needed for each AsyncTask request.
 */
public class WebServiceHandler extends AsyncTask<String, String, String> {
    /**
     * Built by getSignIn for the registration POST; no other method reads it.
     */
    Request registerRequest;
    /**
     * Created only when a non-null context is given; the AsyncTask callbacks check isContextNull
     * before touching it.
     */
    public ProgressDialog progressDialog;
    /**
     * Assigned by the caller after construction and before the request finishes; onPostExecute
     * skips a null listener, but getSignIn's callbacks call it directly.
     */
    public WebServiceListener webServiceListener;
    private OkHttpClient client;
    /**
     * Endpoint code read by onPreExecute and doInBackground; it stays 0 after construction, which
     * matches no branch, so a bare execute returns "".
     */
    private int callApi;
    /**
     * When true, onPreExecute does no network check or setup and onPostExecute skips the dialog.
     */
    private boolean isContextNull;
    private Context context;
    String strResponse = "failed";

    public WebServiceHandler(Context context) {
        // Each handler owns its client, so timeout changes here never reach other handlers.
        client = new OkHttpClient();
        callApi = 0;
        isContextNull = false;

        // With a null context, no dialog exists, and getMeetOnRequest refuses to run.
        if (context != null) {
            this.context = context;
            progressDialog = new ProgressDialog(context);
        } else {
            isContextNull = true;
        }
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground.
        if (!isContextNull) {
            GeneralUtilities util = new GeneralUtilities(context);
            if (!util.isNetworkConnected()) {
                // Cancelling before the background work starts keeps the request from going out;
                // AsyncTask then calls onCancelled instead of onPostExecute, so the listener hears
                // nothing.
                cancel(true);
                // The cast requires the context to be an Activity, whose content view anchors the
                // snackbar.
                GeneralUtilities.showSnackbar(Snackbar.make(((Activity) context).findViewById(android.R.id.content), "App will not work !, Please turn on your internet connection", Snackbar.LENGTH_LONG));
            } else {
                // These 40/50/60 second limits apply to every AsyncTask request; getSignIn sets
                // longer ones on the same client.
                client.setConnectTimeout(40, TimeUnit.SECONDS);
                client.setReadTimeout(50, TimeUnit.SECONDS);
                client.setWriteTimeout(60, TimeUnit.SECONDS);
                progressDialog.setMessage(context.getResources().getString(R.string.loading));
                progressDialog.setCancelable(false);
                // The meet-on polling request (14) runs silently without a dialog
                if (callApi != 14) {
                    progressDialog.show();
                }
            }
        }
    }

    @Override
    protected String doInBackground(String... params) {
        // Runs on a worker thread; params are positional and their meaning depends on callApi.
        // Each branch returns the body text; an IOException is printed and control falls to the
        // final return of "".
        if (callApi == 2) {
            Request request = new Request.Builder().url("http://backend.example/api/api.php?app=user_login&user_email=" + encode(params[0]) + "&user_pass=" + encode(params[1])).build();
            try {
                return client.newCall(request).execute().body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else if (callApi == 3) {
            Request request = new Request.Builder().url("http://backend.example/api/api.php?app=user_track_request_single_user&user_id=" + encode(params[0]) + "&track_request_id=" + encode(params[1])).build();
            try {
                return client.newCall(request).execute().body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (callApi == 4) {
            // Only the log shows the raw values; the request on the next line encodes each one.
            Log.e("final url", "http://backend.example/api/api.php?app=user_meeton_request&members_ids=" + params[0] + "&m_lat=" + params[1] + "&m_long=" + params[2] + "&m_place_name=" + params[3]);
            Request request = new Request.Builder().url("http://backend.example/api/api.php?app=user_meeton_request&members_ids=" + encode(params[0]) + "&m_lat=" + encode(params[1]) + "&m_long=" + encode(params[2]) + "&m_place_name=" + encode(params[3])).build();
            try {
                return client.newCall(request).execute().body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (callApi == 5) {
            Log.e("AceeptTrackkUrl", "http://backend.example/api/api.php?app=accept_track&user_id=" + params[0] + "&track_request_id=" + params[1] + "&track_type=" + params[2]);
            Request request = new Request.Builder().url("http://backend.example/api/api.php?app=accept_track&user_id=" + encode(params[0]) + "&track_request_id=" + encode(params[1]) + "&track_type=" + encode(params[2])).build();
            try {
                return client.newCall(request).execute().body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (callApi == 7) {
            Request request = new Request.Builder().url("http://backend.example/api/api.php?app=user_location&user_id=" + encode(params[0]) + "&loc_lat=" + encode(params[1]) + "&loc_long=" + encode(params[2]) + "&loc_add=" + encode(params[3])).build();
            try {
                return client.newCall(request).execute().body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (callApi == 8) {
            Request request = new Request.Builder().url("http://backend.example/api/api.php?app=user_forget_pass&user_email=" + encode(params[0])).build();
            Log.e("userEmail", params[0]);
            try {
                return client.newCall(request).execute().body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (callApi == 9) {
            Request request = new Request.Builder().url("http://backend.example/api/api.php?app=reset_password&user_email=" + encode(params[0]) + "&user_pass=" + encode(params[1])).build();
            Log.e("userEmail", params[0]);
            try {
                return client.newCall(request).execute().body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (callApi == 10) {
            Request request = new Request.Builder().url("http://backend.example/api/api.php?app=match_token_key&user_email=" + encode(params[0]) + "&user_token_key=" + encode(params[1])).build();
            Log.e("userEmail", params[0]);
            try {
                return client.newCall(request).execute().body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (callApi == 11) {
            Request request = new Request.Builder().url("http://backend.example/api/api.php?app=create_group&group_name=" + encode(params[0]) + "&member_user_id=" + encode(params[1])).build();
            Log.e("userEmail", params[0]);
            try {
                return client.newCall(request).execute().body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (callApi == 12) {
            Request request = new Request.Builder().url("http://backend.example/api/api.php?app=fetch_groups&user_id=" + encode(params[0])).build();
            Log.e("userEmail", params[0]);
            try {
                return client.newCall(request).execute().body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (callApi == 13) {
            Request request = new Request.Builder().url("http://backend.example/api/api.php?app=delete_group&group_id=" + encode(params[0]) + "&user_id=" + encode(params[1])).build();
            Log.e("userEmail", params[0]);
            try {
                return client.newCall(request).execute().body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (callApi == 14) {

            // Code 14 uses params[0] unchanged as the whole URL, so the caller must build and
            // encode it.
            Request request = new Request.Builder().url(params[0]).build();
            Log.e("Track", params[0]);
            try {
                return client.newCall(request).execute().body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (callApi == 15) {
            Request request = new Request.Builder().url("http://backend.example/api/api.php?app=accept_meeton&m_place_unique_id=" + encode(params[0]) + "&m_members_id=" + encode(params[1])
                    + "&m_member_host_id=" + encode(params[2]) + "&m_type=" + encode(params[3])).build();
            Log.e("userEmail", params[0]);
            try {
                return client.newCall(request).execute().body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (callApi == 16) {

            Request request = new Request.Builder().url("http://backend.example/api/api.php?app=meet_on_data&track_request_id=" + encode(params[0])).build();

            try {
                return client.newCall(request).execute().body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (callApi == 17) {
            Request request = new Request.Builder().url("http://backend.example/api/api.php?app=save_location&place_name=" + encode(params[0]) + "&user_id=" + encode(params[1])
                    + "&place_lat=" + encode(params[2]) + "&place_long=" + encode(params[3])).build();
            try {
                return client.newCall(request).execute().body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (callApi == 18) {

            Request request = new Request.Builder().url("http://backend.example/api/api.php?app=delete_save_location&place_id=" + encode(params[0])).build();
            try {
                return client.newCall(request).execute().body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (callApi == 19) {

            Request request = new Request.Builder().url("http://backend.example/api/api.php?app=send_all_save_location&user_id=" + encode(params[0])).build();
            try {
                return client.newCall(request).execute().body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (callApi == 20) {
            Request request = new Request.Builder().url("http://backend.example/api/api.php?app=update_place_name&place_id=" + encode(params[0]) + "&place_name=" + encode(params[1])).build();
            try {
                return client.newCall(request).execute().body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (callApi == 21) {
            Request request = new Request.Builder()
                    .url("http://backend.example/api/api.php?app=send_data_to_ios&track_request_id=" + encode(params[0])).build();
            try {
                return client.newCall(request).execute().body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (callApi == 22) {
            Request request = new Request.Builder().url("http://backend.example/api/api.php?app=change_track_status&track_user_id=" + encode(params[0]) + "&track_request_id=" + encode(params[1])).build();
            Log.e("ADADADADADADADADA", "http://backend.example/api/api.php?app=update_place_name&place_id=" + (params[0]) + "&place_name=" + (params[1]));
            try {
                return client.newCall(request).execute().body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (callApi == 23) {
            // Code 23 is the only AsyncTask branch that POSTs; it sends a multipart form instead
            // of query values.
            final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");

            // The upload name is built from the current time, down to the second, plus ".png",
            // whatever the local file is called.
            String fileName = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date()) + ".png";

                // The slots are fixed: 0 first name, 1 last name, 2 email, 3 password, 4 country
                // code, 5 mobile, 6 GCM id, 7 image path, 8 user id; user_term_cond is always sent
                // as "1".
                MultipartBuilder multipartBuilder = new MultipartBuilder()
                        .type(MultipartBuilder.FORM).addFormDataPart("user_f_name", params[0]).addFormDataPart("user_l_name", params[1])
                        .addFormDataPart("user_email", params[2]).addFormDataPart("user_pass", params[3]).addFormDataPart("user_country_code", params[4])
                        .addFormDataPart("user_mobile", params[5])
                        .addFormDataPart("user_gcm_id", params[6]).addFormDataPart("user_term_cond", "1");
                // "null" means the user has no profile picture
                if (!params[7].equals("null")) {
                    // The file body is read when the request is written during execute, so a
                    // missing file surfaces there as an IOException.
                    multipartBuilder.addFormDataPart("user_image", fileName, RequestBody.create(MEDIA_TYPE_PNG, new File(params[7])));
                }
                // user_id always goes last, after the optional image part.
                RequestBody requestBody = multipartBuilder.addFormDataPart("user_id", params[8])
                        .build();
            Request request = new Request.Builder().url("http://backend.example/api/api.php?app=update_profile")
                    .post(requestBody).build();
            try {
                return client.newCall(request).execute().body().string();
            } catch (IOException e) {
                e.printStackTrace();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (callApi == 24) {
            Log.e("meetremoveurl", "http://backend.example/api/api.php?app=delete_meeton_members&m_place_unique_id=" + (params[1]) + "&m_members_id=" + (params[0])
            );
            Request request = new Request.Builder().url("http://backend.example/api/api.php?app=delete_meeton_members&m_place_unique_id=" + encode(params[1])
                    + "&m_members_id=" + encode(params[0])).build();
            try {
                return client.newCall(request).execute().body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached by an unmatched callApi or any caught failure, so the listener gets "" rather
        // than null.
        return "";

    }


    @Override
    protected void onPostExecute(String s) {
        if (webServiceListener != null) {
            webServiceListener.onRequestCompleted(s);
        }
        if (!isContextNull) {
            progressDialog.dismiss();
        }
    }

    // A query value goes out URL-encoded, so "&", "#" or "+" in a name reaches the server as typed.
    private static String encode(String value) {
        try {
            // String.valueOf turns a null argument into the text "null" instead of throwing.
            // Example: "Tom & Jerry" becomes "Tom+%26+Jerry", with spaces as "+".
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java requires every platform to support UTF-8, so this fallback of raw text is not
            // expected to run.
            return String.valueOf(value);
        }
    }

    /**
     * Registers a user with a multipart POST sent through OkHttp's enqueue, not the AsyncTask, so
     * it does not touch callApi or the execute-once state. It needs a non-null context for the
     * dialog and a non-null pictuire, because the equals check throws on null, is printed below
     * and fires no callback.
     */
    public void getSignIn(String str_edit_first_name, String str_edit_last_name, String str_edit_email_name, String str_edit_password_name, String userCountryCode,
                          String str_edit_number, String gcmId, final String pictuire,String check) {
        // Longer limits than onPreExecute's, kept on this handler's client for later calls.
        client.setConnectTimeout(70, TimeUnit.SECONDS);
        client.setReadTimeout(80, TimeUnit.SECONDS);
        client.setWriteTimeout(80, TimeUnit.SECONDS);
        progressDialog.setMessage(context.getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);
        progressDialog.show();
        try {
            final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
            String fileName = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date()) + ".png";
            Log.e("mobile", str_edit_number);
            Log.e("gcm", gcmId);
            Log.e("image", pictuire);
            // "null" means the user picked no profile picture
            if (pictuire.equals("null")) {
                RequestBody requestBody = new MultipartBuilder().type(MultipartBuilder.FORM)
                        .addFormDataPart("user_f_name", str_edit_first_name).addFormDataPart("user_l_name", str_edit_last_name)
                        .addFormDataPart("user_email", str_edit_email_name).addFormDataPart("user_pass", str_edit_password_name)
                        .addFormDataPart("user_country_code", userCountryCode).addFormDataPart("user_mobile", str_edit_number)
                        .addFormDataPart("user_gcm_id", gcmId).addFormDataPart("user_term_cond",check).build();

                registerRequest = new Request.Builder().url("http://backend.example/api/api.php?app=user_register")
                        .post(requestBody).build();
            } else {

                RequestBody requestBody = new MultipartBuilder().type(MultipartBuilder.FORM)
                        .addFormDataPart("user_f_name", str_edit_first_name).addFormDataPart("user_l_name", str_edit_last_name)
                        .addFormDataPart("user_email", str_edit_email_name).addFormDataPart("user_pass", str_edit_password_name)
                        .addFormDataPart("user_country_code", userCountryCode).addFormDataPart("user_mobile", str_edit_number)
                        .addFormDataPart("user_gcm_id", gcmId)
                        .addFormDataPart("user_image", fileName, RequestBody.create(MEDIA_TYPE_PNG, new File(pictuire))).addFormDataPart("user_term_cond",check).build();

                registerRequest = new Request.Builder().url("http://backend.example/api/api.php?app=user_register")
                        .post(requestBody).build();
            }
            // Both callbacks run on an OkHttp worker thread, not the UI thread, so listener code
            // that touches views must post back to the main thread.
            client.newCall(registerRequest).enqueue(new Callback() {

                @Override
                public void onFailure(Request request, IOException e) {
                    // Unlike the AsyncTask path, a network failure here reaches the listener as
                    // "failed", not "".
                    webServiceListener.onRequestCompleted("failed");
                    Log.e("failed", e.toString());
                    client.cancel(true);
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                }

                @Override
                public void onResponse(Response response) throws IOException {

                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // onResponse runs for any HTTP status, so an error page from the server also
                    // reaches the listener as text.
                    webServiceListener.onRequestCompleted(response.body().string());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void getLogin(String email, String password) {
        try {
            callApi = 2;
            // callApi must be set before execute, since doInBackground reads it on another thread;
            // a second execute on this instance is caught and printed, and no request goes out.
            execute(email, password);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void getTrack(String userId, String AskId) {
        try {
            callApi = 3;
            execute(userId, AskId);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void getMeetOn(String s, String latit, String longit, String address) {
        try {
            callApi = 4;
            execute(s, latit, longit, address);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void getTrackMap(String userId, String requestId, String accept) {
        try {
            callApi = 5;
            // The third argument goes to the server as track_type.
            execute(userId, requestId, accept);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void getLocation(String userId, String latit, String lotit, String address) {
        // No catch here: a repeated execute throws IllegalStateException to the caller, as do
        // createGroup, getGroupNameList and getDeleteGroup.
        callApi = 7;
        execute(userId, latit, lotit, address);

    }

    public void getForgotPassword(String eMail) {
        try {
            callApi = 8;
            execute(eMail);
        } catch (IllegalStateException e) {
            e.printStackTrace();

        }
    }

    public void getChangePassword(String eMail, String password) {
        try {
            callApi = 9;
            execute(eMail, password);
        } catch (IllegalStateException e) {
            e.printStackTrace();

        }
    }

    public void getToken(String eMail, String tokenId) {
        try {
            callApi = 10;
            execute(eMail, tokenId);
        } catch (IllegalStateException e) {
            e.printStackTrace();

        }
    }

    public void createGroup(String gName, String memIds) {
        callApi = 11;
        execute(gName, memIds);

    }

    public void getGroupNameList(String userId) {
        callApi = 12;
        execute(userId);

    }

    public void getDeleteGroup(String groupId, String userId) {
        callApi = 13;
        execute(groupId, userId);

    }


    public void getMeetOnRequest(String url) {
        try {
            // With a null context, nothing is sent and the listener is never called.
            if (!isContextNull) {
                // Code 14 also keeps onPreExecute from showing the dialog, so repeated polling
                // stays silent.
                callApi = 14;
                execute(url);

            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }
    public void getTrackSingleUser(String uniq, String userId, String memHostId, String type) {
        try {
            // Sends to the accept_meeton endpoint, in the order place id, member id, host id,
            // type.
            callApi = 15;
            execute(uniq, userId, memHostId, type);

        } catch (IllegalStateException e) {
            e.printStackTrace();

        }
    }

    public void getMeetOnNotification(String userId) {
        try {
            // The argument is sent as track_request_id to meet_on_data.
            callApi = 16;
            execute(userId);

        } catch (IllegalStateException e) {
            e.printStackTrace();

        }
    }

    public void setSaveLocation(String location, String userId, String latit, String longit) {
        try {
            // Parameter order matters: name, user id, latitude, longitude map to place_name,
            // user_id, place_lat, place_long.
            callApi = 17;
            execute(location, userId, latit, longit);

        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void deleteSaveLocation(String placeId) {
        try {
            callApi = 18;
            execute(placeId);

        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void getAllSaveLocation(String userId) {
        try {
            callApi = 19;
            execute(userId);

        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void editSaveLocation(String placeId, String placeName) {
        try {
            callApi = 20;
            execute(placeId, placeName);

        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void getTrackNotification(String userId) {
        try {
            // The argument is sent as track_request_id to send_data_to_ios.
            callApi = 21;
            execute(userId);

        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void setChangeTrackStatus(String trackUserId, String trackReqUserId) {
        try {
            callApi = 22;
            execute(trackUserId, trackReqUserId);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void updateUserData(String firstName, String lastName, String emailId, String password, String cCode, String mobileNO, String gcmId, String strMyImagePath, String userId) {
        try {
            // Pass the text "null" as strMyImagePath to send no image part; nine arguments fill
            // the positional slots that doInBackground reads for code 23.
            callApi = 23;
            Log.e("Names", firstName + "__" + lastName);
            execute(firstName, lastName, emailId, password, cCode, mobileNO, gcmId, strMyImagePath, userId);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    public void removeMeetOnNotification(String memberId, String placeUniqueId) {
        try {
            callApi = 24;
            // doInBackground swaps the order: placeUniqueId becomes m_place_unique_id and memberId
            // becomes m_members_id.
            execute(memberId, placeUniqueId);

        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }


}
