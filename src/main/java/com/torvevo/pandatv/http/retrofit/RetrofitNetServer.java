/*
 * Provides the app's network API on top of Retrofit and OkHttp. Each public API method builds a
 * Call from a lazily created service proxy and passes it to one of three runners, chosen by the
 * shape of the reply: one object, a plain list, or the whole paged body. Each runner executes the
 * call inside a ResultAsyncTask and sorts the outcome into a body, a message, a code and an
 * optional Throwable. On code 401 it marks the login as expired. It then reports onSuc or onError,
 * followed by onEnd. The Retrofit instance and the main service proxy are built once and cached in
 * fields, so every later call shares one OkHttp client.
 */
package com.torvevo.pandatv.http.retrofit;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.jiongbull.jlog.JLog;
import com.torvevo.pandatv.beans.SearchKeyWords;
import com.torvevo.pandatv.beans.WoAdavertising;
import com.torvevo.pandatv.beans.WoBanner;
import com.torvevo.pandatv.beans.WoChannel;
import com.torvevo.pandatv.beans.WoChannelInfo;
import com.torvevo.pandatv.beans.WoClassify;
import com.torvevo.pandatv.beans.WoCollect;
import com.torvevo.pandatv.beans.WoColumn;
import com.torvevo.pandatv.beans.WoFilter;
import com.torvevo.pandatv.beans.WoHistory;
import com.torvevo.pandatv.beans.WoList;
import com.torvevo.pandatv.beans.WoProgram;
import com.torvevo.pandatv.beans.WoQuestion;
import com.torvevo.pandatv.beans.WoSearchResult;
import com.torvevo.pandatv.beans.WoStation;
import com.torvevo.pandatv.beans.WoTV;
import com.torvevo.pandatv.beans.WoTopic;
import com.torvevo.pandatv.beans.WoUser;
import com.torvevo.pandatv.beans.WoVersionInfo;
import com.torvevo.pandatv.beans.WoVideo;
import com.torvevo.pandatv.beans.WoVideoFilterResult;
import com.torvevo.pandatv.beans.WoVideoShort;
import com.torvevo.pandatv.http.INetAdapter;
import com.torvevo.pandatv.http.INetCallback;
import com.torvevo.pandatv.http.NetResponseObject;
import com.torvevo.pandatv.http.NetResponseObjectArray;
import com.torvevo.pandatv.http.NetServer;
import com.torvevo.pandatv.http.Params;
import com.torvevo.pandatv.http.retrofit.inf.GetColumnList;
import com.torvevo.pandatv.http.retrofit.inf.NetAdapterService;
import com.torvevo.pandatv.utils.ResultAsyncTask;
import com.torvevo.pandatv.utils.UserManager;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 获取网络数据
 * 
 */
public class RetrofitNetServer implements NetServer, INetAdapter {

    /**
     * Every relative endpoint path declared in the service interfaces resolves against this root
     * when getRetrofit builds the client.
     */
    private final String baseUrl = "http://api.example:32201/";
    /**
     * Starts null and is built on the first getRetrofit call; every service proxy is created from
     * this one instance.
     */
    private Retrofit retrofit;
    private final String OTTUrl = "http://qrcode.example:28080/epg/qrcode/get.do";

    /**
     * Cached proxy of NetAdapterService, created on first use by getNetAdapterService and reused
     * by nearly every API method.
     */
    private NetAdapterService netAdapterService;

    /** "catch_error" */
    public final String ERROR_CATCH = "catch_error";

    /**
     * "faild_error"
     */
    public final String ERROR_FAILD = "faild_error";

    @Override
    public void setContext(Context context) {

    }

    @Override
    public boolean hasSetContext() {
        return false;
    }

    @Override
    public <T> void get(String url, INetCallback<T> httpHandler) {

    }

    @Override
    public <T> void post(String url, Params params, INetCallback<T> httpHandler) {

    }

    /**
     * Lazily builds the shared Retrofit on the first call and returns the same instance
     * afterwards, so client settings set here apply to every request.
     */
    private Retrofit getRetrofit() {
        if (retrofit == null) {
            // At BODY level the interceptor logs full request and response bodies, not only
            // headers and status lines.
            CustomHttpLoggingInterceptor loggingInterceptor = new CustomHttpLoggingInterceptor();
            loggingInterceptor.setLevel(CustomHttpLoggingInterceptor.Level.BODY);
            // Read and write timeouts are raised to 30 seconds; the connect timeout keeps OkHttp's
            // default.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(loggingInterceptor).readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS).build();
            // Retrofit uses the first converter that accepts a type, so the scalars converter
            // handles String and primitive bodies, and Gson handles the wrapper beans.
            retrofit = new Retrofit.Builder().client(okHttpClient).baseUrl(baseUrl)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create()).build();
        }
        return retrofit;
    }

    /**
     * Creates a new proxy from the shared Retrofit on every call; only getNetAdapterService caches
     * its result.
     */
    private <T> T getRetrofitService(Class<T> c) {
        return getRetrofit().create(c);
    }

    /**
     * Memoizes the NetAdapterService proxy so repeated API calls do not rebuild it.
     */
    private NetAdapterService getNetAdapterService() {
        if (netAdapterService == null) {
            netAdapterService = getRetrofitService(NetAdapterService.class);
        }
        return netAdapterService;
    }

    /**
     * Callback-based runner for single-object replies. On a 2xx status it delivers the data field
     * of the body. Otherwise it delivers the error body text. If reading that text throws, it
     * reports ERROR_CATCH. A transport failure reports ERROR_FAILD. This path has no 401 handling
     * and does not call onEnd.
     */
    private <T> void doNetEnqueueObject(Call<NetResponseObject<T>> call,
            final INetCallback<T> netCallback) {
        JLog.e("call :" + call);
        call.enqueue(new Callback<NetResponseObject<T>>() {
            @Override
            public void onResponse(Call<NetResponseObject<T>> call,
                    Response<NetResponseObject<T>> response) {
                if (response.isSuccessful()) {
                    netCallback.onSuc(response.body().getData());
                } else {
                    try {
                        // errorBody().string() reads the stream and can throw an IOException,
                        // which is why this call sits inside the try.
                        netCallback.onError(null, response.errorBody().string());
                    } catch (Exception e) {
                        e.printStackTrace();
                        netCallback.onError(e, ERROR_CATCH);
                    }

                }
            }

            @Override
            public void onFailure(Call<NetResponseObject<T>> call, Throwable t) {
                netCallback.onError(t, ERROR_FAILD);
            }
        });
    }

    /**
     * Same flow as doNetEnqueueObject, but for list replies. The success value is unwrapped twice,
     * through getData() and then getList(), so the callback receives only the list.
     */
    private <T> void doNetEnqueue(Call<NetResponseObjectArray<T>> call,
            final INetCallback<List<T>> netCallback) {
        call.enqueue(new Callback<NetResponseObjectArray<T>>() {
            @Override
            public void onResponse(Call<NetResponseObjectArray<T>> call,
                    Response<NetResponseObjectArray<T>> response) {
                if (response.isSuccessful()) {
                    netCallback.onSuc(response.body().getData().getList());
                    response.toString();
                } else {
                    try {
                        netCallback.onError(null, response.errorBody().string());
                    } catch (Exception e) {
                        e.printStackTrace();
                        netCallback.onError(e, ERROR_CATCH);
                    }

                }
            }

            @Override
            public void onFailure(Call<NetResponseObjectArray<T>> call, Throwable t) {
                netCallback.onError(t, ERROR_FAILD);
            }
        });
    }

    /**
     * Runs a list request to completion and hands the callback the plain list. The flag string
     * only labels log lines. The fields below are written in doInBackground and read in
     * onPostExecute, which runs after it, so they carry the outcome between the two steps.
     */
    private <T> void doNetAsync(final Call<NetResponseObjectArray<T>> call,
            final INetCallback<List<T>> netCallback, final String flag) {
        new ResultAsyncTask<Void>() {
            NetResponseObjectArray<T> nr;
            String msg;
            Throwable t;
            // Starting value kept when an exception is thrown before any code is assigned. For
            // example, if execute() throws, onError receives the "catch_error ..." message with
            // code 32.
            int netcode = 32;

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // execute() is the blocking Retrofit call, which is why it sits in
                    // doInBackground and not in a UI-side callback.
                    Response<NetResponseObjectArray<T>> response = call.execute();
                    // A null response is reported with the fixed message above and code 30.
                    if (response == null) {
                        msg = "can't get response";
                        netcode = 30;
                    } else if (!response.isSuccessful()) {
                        // Prefers the HTTP reason phrase and falls back to the error body text
                        // only when the phrase is empty; the code is the HTTP status.
                        msg = response.message();
                        if (TextUtils.isEmpty(msg)) {
                            msg = response.errorBody().string();
                        }
                        netcode = response.code();
                    } else {
                        // This branch is reached only on a 2xx HTTP status, but the body can still
                        // be empty or carry a server-side error.
                        nr = response.body();
                        JLog.e(flag + " $ nr: " + nr);
                        if (nr == null) {
                            msg = "response is return null body";
                            netcode = response.code();
                        } else if (nr.isNetOk()) {
                            // Gives the caller a hook to process the list before delivery; a
                            // non-null result is stored back into the body, so onSuc later
                            // delivers the processed list.
                            List<T> result = netCallback.doInBackground(nr.getData().getList());
                            if (result != null && result != nr.getData()) {
                                nr.getData().setList(result);
                            }
                            // Called only on the ok branch, after the callback hook has run.
                            nr.whenSucdoOthers(nr);
                            // On this path the code comes from the body's rs field and not the
                            // HTTP status. For example, an HTTP 200 whose rs is 0 ends in onError
                            // with a null message and code 0.
                            netcode = nr.getRs();
                        } else {
                            // The server's own error text and rs code are used, even though the
                            // HTTP exchange succeeded.
                            msg = nr.getError();
                            netcode = nr.getRs();
                        }
                    }
                    // 401: login expired
                    if (netcode == 401) {
                        // The expired flag is set before publishProgress, so onProgressUpdate,
                        // which calls UserManager.onUserExpired, sees it already set. The 401 can
                        // come from either the HTTP status or the body's rs field.
                        UserManager.getInstance().setLoginExpired(true);
                        publishProgress();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Only this exception path passes a Throwable to onError; every other error
                    // passes null.
                    t = e;
                    // The message starts with the same text as ERROR_CATCH, followed by the
                    // exception's toString.
                    msg = "catch_error " + e.toString();
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(Void... values) {
                UserManager.onUserExpired();
            };

            @Override
            protected void onPostExecute(Void aVoid) {
                // All three conditions must hold for success: no message, a body, and exactly 200.
                // Any other case, including a null body with HTTP 200, goes to onError along with
                // the code gathered above.
                if (TextUtils.isEmpty(msg) && nr != null && netcode == 200) {
                    netCallback.onSuc(nr.getData().getList());
                } else {
                    JLog.e(flag + " $ in error :  msg:" + msg + "  nr:" + nr);
                    netCallback.onError(t, msg, netcode);
                }
                // onEnd runs after both onSuc and onError, so callers can rely on it for cleanup
                // such as hiding progress.
                netCallback.onEnd();
            }
        }.ex();
    }

    /**
     * Variant of doNetAsync for paged replies. The callback receives the whole
     * NetResponseObjectArray, so page fields stay available alongside the list. Status handling,
     * the 401 step and the success test are the same as in doNetAsync.
     */
    private <T> void doNetPageAsync(final Call<NetResponseObjectArray<T>> call,
            final INetCallback<NetResponseObjectArray<T>> netCallback) {
        new ResultAsyncTask<Void>() {
            NetResponseObjectArray<T> nr;
            String msg;
            Throwable t;
            int netcode = 32;

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    Response<NetResponseObjectArray<T>> response = call.execute();
                    if (response == null) {
                        msg = "can't get response";
                        netcode = 30;
                    } else if (!response.isSuccessful()) {
                        msg = response.message();
                        if (TextUtils.isEmpty(msg)) {
                            msg = response.errorBody().string();
                        }
                        netcode = response.code();
                    } else {
                        nr = response.body();
                        if (nr == null) {
                            msg = "response is return null body";
                            netcode = response.code();
                        } else if (nr.isNetOk()) {
                            // Here the hook may return a different body object, which then
                            // replaces nr entirely, both for whenSucdoOthers and for onSuc.
                            NetResponseObjectArray<T> result = netCallback.doInBackground(nr);
                            if (result != null && result != nr) {
                                nr = result;
                            }
                            nr.whenSucdoOthers(nr);
                            netcode = nr.getRs();
                        } else {
                            msg = nr.getError();
                            netcode = nr.getRs();
                        }
                    }
                    if (netcode == 401) {
                        UserManager.getInstance().setLoginExpired(true);
                        publishProgress();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    t = e;
                    msg = "catch_error " + e.toString();
                }

                return null;
            }

            @Override
            protected void onProgressUpdate(Void... values) {
                UserManager.onUserExpired();
            };

            @Override
            protected void onPostExecute(Void aVoid) {
                if (TextUtils.isEmpty(msg) && nr != null && netcode == 200) {
                    netCallback.onSuc(nr);
                } else {
                    netCallback.onError(t, msg, netcode);
                }
                netCallback.onEnd();
            }
        }.ex();
    }

    /**
     * Variant for single-object replies. On success it delivers nr.getData(). The same null,
     * non-2xx, body-error, 401 and exception rules apply as in doNetAsync.
     */
    private <T> void doNetObjAsync(final Call<NetResponseObject<T>> call,
            final INetCallback<T> netCallback) {
        new ResultAsyncTask<Void>() {
            NetResponseObject<T> nr;
            String msg;
            Throwable t;
            int netcode = 32;

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    Response<NetResponseObject<T>> response = call.execute();
                    if (response == null) {
                        msg = "can't get response";
                        netcode = 30;
                    } else if (!response.isSuccessful()) {
                        msg = response.message();
                        if (TextUtils.isEmpty(msg)) {
                            msg = response.errorBody().string();
                        }
                        netcode = response.code();
                    } else {
                        nr = response.body();
                        if (nr == null) {
                            msg = "response is return null body";
                            netcode = response.code();
                        } else if (nr.isNetOk()) {
                            // A non-null result that is a different object from the current data
                            // is written back with setData before delivery.
                            T result = netCallback.doInBackground(nr.getData());
                            if (result != null && result != nr.getData()) {
                                nr.setData(result);
                            }
                            nr.whenSucdoOthers(nr);
                            netcode = nr.getRs();
                        } else {
                            msg = nr.getError();
                            netcode = nr.getRs();
                        }
                    }
                    if (netcode == 401) {
                        UserManager.getInstance().setLoginExpired(true);
                        publishProgress();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    t = e;
                    msg = "catch_error " + e.toString();
                }

                return null;
            }

            @Override
            protected void onProgressUpdate(Void... values) {
                UserManager.onUserExpired();
            };

            @Override
            protected void onPostExecute(Void aVoid) {
                if (TextUtils.isEmpty(msg) && nr != null && netcode == 200) {
                    netCallback.onSuc(nr.getData());
                } else {
                    netCallback.onError(t, msg, netcode);
                }
                netCallback.onEnd();
            }
        }.ex();
    }

    @SuppressWarnings("unused")
    private void doTestNet(Call<String> call, final String flag) {
        JLog.e(flag + " $ suc $ call :" + call);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    JLog.e(flag + " $ suc $\n" + response.body().toString());
                } else {
                    String errorMessage = response.message().toString();
                    if (TextUtils.isEmpty(errorMessage)) {
                        try {
                            // Reached only when the reason phrase is empty. If reading the error
                            // body fails, errorMessage keeps that empty phrase.
                            errorMessage = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    JLog.e(flag + " $ not suc $\n" + errorMessage);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                JLog.e(flag + " $ failed $");
                t.printStackTrace();
            }
        });
    }

    @Override
    public void getAdInfo(INetCallback<WoAdavertising> cb) {// 获取广告
        // Single-object reply, so the callback receives the unwrapped advertising bean through
        // doNetObjAsync.
        doNetObjAsync(getNetAdapterService().getAdInfo(), cb);
    }

    @Override
    public void getVersionInfo(INetCallback<WoVersionInfo> cb) {
        // A fixed type value of 1 is sent with every version request; callers cannot choose it.
        int apktype = 1;
        doNetObjAsync(getNetAdapterService().getgetVersionInfo(apktype), cb);
    }

    @Override
    public void getColumnList(INetCallback<List<WoColumn>> cb) {
        // Uses the separate GetColumnList interface, so getRetrofitService creates a fresh proxy
        // on each call instead of reusing the cached NetAdapterService.
        doNetAsync(getRetrofitService(GetColumnList.class).getColumnList(), cb, "getColumnList");
    }

    @Override
    public void getColumnLoopImages(String columnId, INetCallback<List<WoBanner>> cb) {
        doNetAsync(getNetAdapterService().getColumnLoopImages(columnId), cb, "getColumnLoopImages");
    }

    @Override
    public void getColumnActiveInfo(String columnId, INetCallback<List<WoBanner>> cb) {
        doNetAsync(getNetAdapterService().getColumnActiveInfo(columnId), cb,
                "getColumnActiveInfo");
    }

    @Override
    public void getUserPlayRecord(String token, int type, int pageIndex, int pageSize,
            INetCallback<NetResponseObjectArray<WoHistory>> cb) {
        // Only negative sizes are replaced. For example, -1 becomes 10, while 0 passes through
        // unchanged as 0.
        int _pagesize = pageSize < 0 ? 10 : pageSize;
        doNetPageAsync(getNetAdapterService().getUserPlayRecord(token, type, pageIndex, _pagesize),
                cb);
    }

    @Override
    public void setUserPlayRecord(Map<String, Object> map, INetCallback<Object> cb) {
        doNetObjAsync(getNetAdapterService().setUserPlayRecord(map), cb);
    }

    @Override
    public void getColumnContentList(String columnId, INetCallback<List<WoClassify>> cb) {
        doNetAsync(getNetAdapterService().getColumnContentList(columnId), cb,
                "getColumnContentList");
    }

    @Override
    public void switchVideosInCatagory(int columnId, int pageSize,
            INetCallback<NetResponseObjectArray<WoVideo>> cb) {
        // Parameters go to the service as a map; the keys "id" and "size" must match what the
        // endpoint expects.
        Map<String, Object> map = new ArrayMap<>();
        map.put("id", columnId);
        // Unlike the paged methods above, zero also gets the default here: 0 and -5 both become
        // 30, and 12 stays 12.
        map.put("size", pageSize <= 0 ? 30 : pageSize);
        doNetPageAsync(getNetAdapterService().switchVideosInCatagory(map), cb);
    }

    @Override
    public void getVideoFilterConditions(int id, INetCallback<WoFilter> cb) {
        doNetObjAsync(getNetAdapterService().getVideoFilterConditions(id), cb);
    }

    @Override
    public void getAllVideos(Map<String, Object> map, INetCallback<NetResponseObjectArray<WoVideoFilterResult>> cb) {
        doNetPageAsync(getNetAdapterService().getAllVideos(map), cb);
    }

    @Override
    public void getTopicList(int pageIndex, int pageSize,
            INetCallback<NetResponseObjectArray<WoChannel>> cb) {
        // Same rule as getUserPlayRecord: only a negative size becomes 10.
        int _pagesize = pageSize < 0 ? 10 : pageSize;
        doNetPageAsync(getNetAdapterService().getTopicList(pageIndex, _pagesize), cb);
    }

    @Override
    public void getTopicDetail(String id, INetCallback<WoTopic> cb) {
        doNetObjAsync(getNetAdapterService().getTopicDetail(id), cb);
    }

    @Override
    public void getVideoDetailInfo(String programId, String token, String systemName, INetCallback<WoVideo> cb) {
        doNetObjAsync(getNetAdapterService().getVideoDetailInfo(programId, token, systemName), cb);
    }

    @Override
    public void getTVReplayInfo(String id, int type, String token,
            INetCallback<WoTV> cb) {
        doNetObjAsync(getNetAdapterService().getTVReplayInfo(id, type, token), cb);
    }

    @Override
    public void getVideoPlayList(String systemName, INetCallback<WoList> cb) {
        doNetObjAsync(getNetAdapterService().getVideoPlayList(systemName), cb);
    }

    @Override
    public void getVideoRecommendList(String programId, INetCallback<List<WoVideoShort>> cb) {
        doNetAsync(getNetAdapterService().getVideoRecommendList(programId), cb,
                "getVideoRecommendList");
    }

    @Override
    public void getWoKanCatagoryList(INetCallback<List<WoProgram>> cb) {
        doNetAsync(getNetAdapterService().getWoKanCatagoryList(), cb, "getWokanCatagoryList");
    }

    @Override
    public void getWokanVideoList(String token, String id, int pageIndex, int pageSize,
            INetCallback<NetResponseObjectArray<WoVideo>> cb) {
        // The default for this list is 20 instead of 10; a size of 0 is still passed through
        // unchanged.
        int _pagesize = pageSize < 0 ? 20 : pageSize;
        doNetPageAsync(getNetAdapterService().getWoKanVideoList(token, id, pageIndex, _pagesize),
                cb);
    }

    @Override
    public void getLiveInfo(INetCallback<List<WoStation>> cb) {
        doNetAsync(getNetAdapterService().getLiveInfo(), cb, "getLiveInfo");
    }

    @Override
    public void getSearchKeyWords(INetCallback<SearchKeyWords> cb) {
        doNetObjAsync(getNetAdapterService().getSearchKeywords(), cb);
    }

    @Override
    public void search(String keyword, INetCallback<WoSearchResult> cb) {
        doNetObjAsync(getNetAdapterService().search(keyword), cb);
    }

    @Override
    public void login(String phone, String code, INetCallback<WoUser> cb) {
        doNetObjAsync(getNetAdapterService().login(phone, code), cb);
    }

    @Override
    public void logout(String token, INetCallback<String> cb) {
        doNetObjAsync(getNetAdapterService().logout(token), cb);
    }

    @Override
    public void collectProgram(String token, String programId, int programType, int collect,
            INetCallback<Object> cb) {
        doNetObjAsync(getNetAdapterService().collectProgram(token, programId, collect), cb);
    }

    @Override
    public void getCollectionList(String token, int type, int pageIndex, int pageSize,
            INetCallback<NetResponseObjectArray<WoCollect>> cb) {
        // Only a negative size defaults to 10, as in the other paged lookups.
        int _pagesize = pageSize < 0 ? 10 : pageSize;
        doNetPageAsync(getNetAdapterService().getCollectionList(token, type, pageIndex, _pagesize),
                cb);
    }

    @Override
    public void bindTopBox(String token, String ottCardId, INetCallback<Object> cb) {
        doNetObjAsync(getNetAdapterService().bindTopBox(token, ottCardId), cb);
    }

    @Override
    public void unBindTopBox(String token, INetCallback<Object> cb) {
        doNetObjAsync(getNetAdapterService().unBindTopBox(token), cb);
    }

    @Override
    public void getFeedbackQuestionList(INetCallback<List<WoQuestion>> cb) {
        doNetAsync(getNetAdapterService().getFeedbackQuestionList(), cb,
                "getFeedbackQuestionList");
    }

    @Override
    public void sendFeedback(String token, String content, INetCallback<Object> cb) {
        doNetObjAsync(getNetAdapterService().sendFeedback(token, content), cb);
    }

    @Override
    public void getLiveProgramList(String channelId, String token, INetCallback<WoChannelInfo> cb) {
        doNetObjAsync(getNetAdapterService().getLiveProgramList(channelId, token), cb);
    }

    @Override
    public void getVerificationCode(String phoneNumber, INetCallback<Object> cb) {
        doNetObjAsync(getNetAdapterService().getVerificationCode(phoneNumber), cb);
    }

    @Override
    public void setPlayRecordList(String token, String playRecordIds, INetCallback<Object> cb) {
        doNetObjAsync(getNetAdapterService().setPlayRecordList(token, playRecordIds), cb);
    }

    @Override
    public void removeRecordList(String token, String dels, INetCallback<Object> cb) {
        doNetObjAsync(getNetAdapterService().removeRecordList(token, dels), cb);
    }

    @Override
    public void removeCollects(String token, String dels, INetCallback<Object> cb) {
        doNetObjAsync(getNetAdapterService().removeCollects(token, dels), cb);
    }

    @Override
    public void likeVideo(String token, String videoId, INetCallback<Object> cb) {
        doNetObjAsync(getNetAdapterService().likeVideo(token, videoId), cb);
    }

    @Override
    public void statisticsShared(String id, String type, INetCallback<Object> cb) {
        doNetObjAsync(getNetAdapterService().statisticsShared(id, type), cb);
    }

    @Override
    public void getTvPlayHistories(String token, INetCallback<NetResponseObjectArray<WoHistory>> cb) {
        // Reuses the play-record endpoint with type 1, page 0 and a size of Integer.MAX_VALUE - 10
        // (2147483637), so one request asks for the whole record list as a single page.
        doNetPageAsync(getNetAdapterService().getUserPlayRecord(token, 1, 0, Integer.MAX_VALUE - 10), cb);
    }

    @Override
    public void reviseUserInfo(String token, String nickName, RequestBody imgBody,
            INetCallback<String> callback) {
        // The image travels as the caller's RequestBody; the callback receives the String data
        // field of the reply.
        doNetObjAsync(getNetAdapterService().reviseUserInfo(token, nickName, imgBody), callback);
    }

    @Override
    public void serverTime(INetCallback<String> callback) {
        // Because the callback type is String, the data field is delivered as the server returns
        // it, with no further parsing here.
        doNetObjAsync(getNetAdapterService().serverTime(), callback);
    }

    @Override
    public void downloadFileWithDynamicUrlSync(String fileUrl, Callback<ResponseBody> call) {
        // Enqueues the call with the caller's raw Retrofit Callback. It bypasses the wrapper
        // runners, so no 401 handling, no message or code sorting, and no onEnd apply to it.
        getNetAdapterService().downloadFileWithDynamicUrlSync(fileUrl).enqueue(call);
    }

}
