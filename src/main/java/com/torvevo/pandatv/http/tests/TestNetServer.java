/*
 * Answers the app's server calls with canned or random test data instead of real requests. Each
 * working method starts a ResultAsyncTask. Its doInBackground waits a random delay and builds
 * beans from Android resource arrays, an asset file or literals. Its onPostExecute then calls
 * onSuc and onEnd on the callback, in that order. The resource-reading tasks use the shared
 * context, so setContext must run before those calls, and hasSetContext reports whether it has.
 * The methods with empty bodies never invoke their callback.
 */
package com.torvevo.pandatv.http.tests;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.SparseBooleanArray;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jiongbull.jlog.JLog;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.beans.SearchKeyWords;
import com.torvevo.pandatv.beans.WoAdavertising;
import com.torvevo.pandatv.beans.WoBanner;
import com.torvevo.pandatv.beans.WoChannel;
import com.torvevo.pandatv.beans.WoClarity;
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
import com.torvevo.pandatv.beans.WoTopic;
import com.torvevo.pandatv.beans.WoUser;
import com.torvevo.pandatv.beans.WoVersionInfo;
import com.torvevo.pandatv.beans.WoVideo;
import com.torvevo.pandatv.beans.WoVideoFilterResult;
import com.torvevo.pandatv.beans.WoVideoShort;
import com.torvevo.pandatv.http.INetAdapter;
import com.torvevo.pandatv.http.INetCallback;
import com.torvevo.pandatv.http.ListObj;
import com.torvevo.pandatv.http.NetResponseObjectArray;
import com.torvevo.pandatv.http.NetServer;
import com.torvevo.pandatv.http.Params;
import com.torvevo.pandatv.utils.ResultAsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Implements both the server and the adapter interface. Its only state is the context, which the
 * background tasks read when they load test resources.
 */
public abstract class TestNetServer implements NetServer, INetAdapter {
    /**
     * Set by setContext and checked by hasSetContext; null until setContext is called.
     */
    private Context context;

    @Override
    public void getColumnList(final INetCallback<List<WoColumn>> callback) {
        // The list is built off the main thread, and the callback is notified on the main thread
        // once onPostExecute runs.
        new ResultAsyncTask<List<WoColumn>>() {
            @Override
            protected List<WoColumn> doInBackground(Void... params) {
                // Marks the callback as receiving test data before any result is built.
                callback.setIsTest(true);
                // Simulates network latency with a random pause of 0 to 1999 ms.
                TestNetServer.this.sleep();
                List<WoColumn> lis = new ArrayList<>();
                // Ten columns with ids 120 to 129 and order values 0 to 9; only the first three
                // get true for the boolean argument, and only the last gets 1 as its final
                // argument.
                lis.add(BeanFactory.createWoColumn(120, "精选", 0, true, 0));
                lis.add(BeanFactory.createWoColumn(121, "电影", 1, true, 0));
                lis.add(BeanFactory.createWoColumn(122, "电视剧", 2, true, 0));
                lis.add(BeanFactory.createWoColumn(123, "动漫", 3, false, 0));
                lis.add(BeanFactory.createWoColumn(124, "纪录片", 4, false, 0));
                lis.add(BeanFactory.createWoColumn(125, "少儿", 5, false, 0));
                lis.add(BeanFactory.createWoColumn(126, "综艺", 6, false, 0));
                lis.add(BeanFactory.createWoColumn(127, "Rio奥运", 7, false, 0));
                lis.add(BeanFactory.createWoColumn(128, "生活", 8, false, 0));
                lis.add(BeanFactory.createWoColumn(129, "专题", 9, false, 1));

                // Test images come from a resource array; each column gets one drawable id.
                TypedArray ar = context.getResources().obtainTypedArray(R.array.test_imgs_);
                final int len = ar.length();
                int[] ints = new int[len];
                // once the image array is exhausted, reuse the images already read
                for (int i = 0, j = 0; i < lis.size(); i++, j++) {
                    if (j >= len) {
                        lis.get(i).setTestImage(ints[j - len]);
                    } else {
                        ints[i] = ar.getResourceId(i, 0);
                        lis.get(i).setTestImage(ints[i]);
                    }
                }
                // A TypedArray must be recycled after its ids are read so the framework can reuse
                // it.
                ar.recycle();
                // Whatever the callback's doInBackground returns is the value delivered to onSuc,
                // so the callback can replace or adjust the list.
                return callback.doInBackground(lis);
            }

            @Override
            protected void onPostExecute(List<WoColumn> woColumns) {
                // Calls the base onPostExecute before notifying the callback, then signals the end
                // of the call.
                super.onPostExecute(woColumns);
                callback.onSuc(woColumns);
                callback.onEnd();
            }
        }.ex();
    }

    @Override
    public void getColumnActiveInfo(String columnId, final INetCallback<List<WoBanner>> callback) {
        // The column id is passed on, but the banners are random and do not depend on it.
        getColumnLoopImages(columnId, callback);
    }

    @Override
    public void getColumnContentList(String columnId, final INetCallback<List<WoClassify>> callback) {
        new ResultAsyncTask<List<WoClassify>>() {

            @Override
            protected List<WoClassify> doInBackground(Void... params) {
                callback.setIsTest(true);
                String[] titlesStr = context.getResources().getStringArray(R.array.test_column_video_list_title);
                String[] videoStr = context.getResources().getStringArray(R.array.test_column_video_list_videos);
                // Arrays.toString wraps the elements in brackets and joins them with ", ". If each
                // resource string is a JSON object, the result is a JSON array, so ["{a}", "{b}"]
                // becomes "[{a}, {b}]".
                String str = Arrays.toString(titlesStr);
                Gson gson = new Gson();
                List<WoClassify> list = gson.fromJson(str, new TypeToken<List<WoClassify>>() {
                }.getType());
                str = Arrays.toString(videoStr);
                List<WoVideo> videos = gson.fromJson(str, new TypeToken<List<WoVideo>>() {
                }.getType());
                // keys of the videos not yet picked
                SparseBooleanArray sba = new SparseBooleanArray(videos.size());
                for (int i = 0; i < videos.size(); i++) {
                    sba.put(i, false);
                }
                // Index of the next classification to fill; four sections are filled, so the title
                // array must parse into at least four entries.
                int i = 0;
                {
                    List<WoVideo> li = new ArrayList<>();
                    // Picks a uniformly random remaining key by position. For example, after key 3
                    // is deleted from ten keys, the size is 9 and keyAt(3) returns index 4.
                    int m = sba.keyAt((int) (Math.random() * sba.size()));
                    WoVideo wv = videos.get(m);
                    wv.setShowType(1);
                    li.add(wv);
                    sba.delete(m);
                    m = sba.keyAt((int) (Math.random() * sba.size()));
                    wv = videos.get(m);
                    wv.setShowType(1);
                    li.add(wv);
                    sba.delete(m);
                    // First section: two videos, both with show type 1.
                    list.get(i++).setVideos(li);
                }
                {
                    // Second section: one video with show type 0 and type 0, followed by two with
                    // show type 1.
                    List<WoVideo> li = new ArrayList<>();
                    int m = sba.keyAt((int) (Math.random() * sba.size()));
                    WoVideo wv = videos.get(m);
                    wv.setShowType(0);
                    wv.setType(0);
                    sba.delete(m);
                    li.add(wv);
                    m = sba.keyAt((int) (Math.random() * sba.size()));
                    wv = videos.get(m);
                    wv.setShowType(1);
                    sba.delete(m);
                    li.add(wv);
                    m = sba.keyAt((int) (Math.random() * sba.size()));
                    wv = videos.get(m);
                    wv.setShowType(1);
                    sba.delete(m);
                    li.add(wv);
                    list.get(i++).setVideos(li);
                }
                {
                    // Third section: one show type 0 lead video followed by a random number of
                    // show type 1 videos.
                    List<WoVideo> li = new ArrayList<>();
                    int m = sba.keyAt((int) (Math.random() * sba.size()));
                    WoVideo wv = videos.get(m);
                    wv.setShowType(0);
                    wv.setType(0);
                    sba.delete(m);
                    li.add(wv);
                    // 2 + 6 * [0,1) truncates to 2 through 7. Across all four sections that makes
                    // up to 2 + 3 + 8 + 3 = 16 picks, so the video array needs that many entries
                    // before keyAt runs on an empty pool.
                    int size = (int) (2 + 6 * Math.random());
                    for (int j = 0; j < size; j++) {
                        m = sba.keyAt((int) (Math.random() * sba.size()));
                        wv = videos.get(m);
                        wv.setShowType(1);
                        sba.delete(m);
                        li.add(wv);
                    }
                    list.get(i++).setVideos(li);
                }
                {
                    // Fourth section: three videos with show type 2.
                    List<WoVideo> li = new ArrayList<>();
                    for (int j = 0; j < 3; j++) {
                        int m = sba.keyAt((int) (Math.random() * sba.size()));
                        WoVideo wv = videos.get(m);
                        wv.setShowType(2);
                        sba.delete(m);
                        li.add(wv);
                    }
                    list.get(i++).setVideos(li);
                }
                // The callback's return value is discarded here, so only changes it makes in place
                // to the list reach onSuc.
                callback.doInBackground(list);
                return list;
            }

            @Override
            protected void onPostExecute(List<WoClassify> woClassifies) {
                callback.onSuc(woClassifies);
                callback.onEnd();
            }
        }.ex();
    }

    @Override
    public void getColumnLoopImages(final String columnId, final INetCallback<List<WoBanner>> callback) {
        new ResultAsyncTask<List<WoBanner>>() {
            @Override
            protected List<WoBanner> doInBackground(Void... params) {
                callback.setIsTest(true);
                List<WoBanner> list = new ArrayList<>();
                String[] names = context.getResources().getStringArray(R.array.test_names);
                String[] links = context.getResources().getStringArray(R.array.test_links);
                // Between 2 and 4 banners, since 2 + [0,3) truncates to 2, 3 or 4.
                int s = (int) (2 + Math.random() * 3);
                for (int i = 0; i < s; i++) {
                    WoBanner wb = new WoBanner();
                    wb.setTitle(names[(int) (Math.random() * names.length)]);
                    // The show type is 0 to 4, and it decides what kind of source id the banner
                    // gets.
                    int type = (int) (Math.random() * 5);
                    wb.setShowType(type);
                    wb.setTestImg(R.drawable.default_icon_big);
                    // Type 4 takes a random name as its source id. Every other type gets a numeric
                    // id from 7000 to 8999, stored as a string.
                    if (type == 4) {
                        wb.setSourceId(names[(int) (Math.random() * names.length)]);
                    } else {
                        int so = (int) (7000 + Math.random() * 2000);
                        wb.setSourceId("" + so);
                    }
                    list.add(wb);
                }
                // The delay comes after the banners are built, so the total time is building plus
                // 0 to 1999 ms.
                TestNetServer.this.sleep();
                return list;
            }

            @Override
            protected void onPostExecute(List<WoBanner> imgInfo) {
                callback.onSuc(imgInfo);
                callback.onEnd();
            }
        }.ex();
    }

    @Override
    public void getVideoRecommendList(String id, final INetCallback<List<WoVideoShort>> callback) {
        new ResultAsyncTask<List<WoVideoShort>>() {
            @Override
            protected List<WoVideoShort> doInBackground(Void... params) {
                // Returns the whole parsed video array in resource order; the id argument is not
                // used.
                TestNetServer.this.sleep();
                String[] videoStr = context.getResources().getStringArray(R.array.test_column_video_list_videos);
                Gson gson = new Gson();
                String str = Arrays.toString(videoStr);
                List<WoVideoShort> videos = gson.fromJson(str, new TypeToken<List<WoVideo>>() {
                }.getType());
                return videos;
            }

            @Override
            protected void onPostExecute(List<WoVideoShort> woVideos) {
                callback.onSuc(woVideos);
                callback.onEnd();
            }
        }.ex();
    }

    /**
     * This and the other empty overrides below never touch the callback, so neither onSuc nor
     * onEnd fires for those calls.
     */
    @Override
    public void getAdInfo(INetCallback<WoAdavertising> callback) {
    }

    @Override
    public void getVersionInfo(INetCallback<WoVersionInfo> callback) {
    }

    @Override
    public void getSearchKeyWords(INetCallback<SearchKeyWords> callback) {
    }

    /**
     * The phone and code are ignored; every login succeeds with a new user whose only field set is
     * gender.
     */
    @Override
    public void login(String phone, String code, final INetCallback<WoUser> callback) {
        new ResultAsyncTask<WoUser>() {
            @Override
            protected WoUser doInBackground(Void... params) {
                callback.setIsTest(true);
                TestNetServer.this.sleep();
                WoUser user = new WoUser();
                user.setGender("男");
                return user;
            }

            @Override
            protected void onPostExecute(WoUser woUser) {
                callback.onSuc(woUser);
                callback.onEnd();
            }
        }.ex();
    }

    @Override
    public void logout(String token, INetCallback<String> callback) {
    }

    @Override
    public void getUserPlayRecord(String token, int recordType, int start, int size,
                                  INetCallback<NetResponseObjectArray<WoHistory>> callback) {
    }

    @Override
    public void setUserPlayRecord(Map<String, Object> params, final INetCallback<Object> callback) {
    }

    @Override
    public void collectProgram(String token, String parogramId, int programType, int action,
                               INetCallback<Object> callback) {
    }

    @Override
    public void getCollectionList(String token, int type, int start, int size,
                                  INetCallback<NetResponseObjectArray<WoCollect>> callback) {
    }

    @Override
    public void bindTopBox(String token, String qrcode, INetCallback<Object> callback) {
    }

    @Override
    public void unBindTopBox(String token, INetCallback<Object> callback) {
    }

    @Override
    public void getFeedbackQuestionList(INetCallback<List<WoQuestion>> callback) {
    }

    @Override
    public void sendFeedback(String token, String content, INetCallback<Object> callback) {
    }

    @Override
    public void getTopicList(int start, int size, INetCallback<NetResponseObjectArray<WoChannel>> callback) {
    }

    @Override
    public void getTopicDetail(String topicId, INetCallback<WoTopic> callback) {
    }

    @Override
    public void getAllVideos(Map<String, Object> params,
                             INetCallback<NetResponseObjectArray<WoVideoFilterResult>> callback) {
    }

    @Override
    public void getWoKanCatagoryList(final INetCallback<List<WoProgram>> callback) {
        new ResultAsyncTask<List<WoProgram>>() {
            @Override
            protected List<WoProgram> doInBackground(Void... params) {
                TestNetServer.this.sleep();
                callback.setIsTest(true);
                // Five fixed category titles, given ids 113 to 117 by adding 113 to their
                // positions.
                String[] strs = {"笑一笑", "八卦", "养生", "吸霾", "滚蛋"};
                List<WoProgram> list = new ArrayList<>();
                for (int i = 0; i < strs.length; i++) {
                    WoProgram wp = new WoProgram();
                    wp.setId("" + (i + 113));
                    wp.setTitle(strs[i]);
                    list.add(wp);
                }
                return list;
            }

            @Override
            protected void onPostExecute(List<WoProgram> woPrograms) {
                callback.onSuc(woPrograms);
                callback.onEnd();
            }
        }.ex();
    }

    @Override
    public void getWokanVideoList(String token, String id, int page, int size,
                                  final INetCallback<NetResponseObjectArray<WoVideo>> callback) {
        new ResultAsyncTask<NetResponseObjectArray<WoVideo>>() {
            @Override
            protected NetResponseObjectArray<WoVideo> doInBackground(Void... params) {
                TestNetServer.this.sleep();
                callback.setIsTest(true);
                // Between 5 and 14 videos, since 5 + 10 * [0,1) truncates to 5 through 14.
                int count = (int) (5 + 10 * Math.random());
                String[] names = context.getResources().getStringArray(R.array.test_names);
                String[] urls = context.getResources().getStringArray(R.array.little_videos);
                int sId = 110;
                List<WoVideo> list = new ArrayList<>();
                NetResponseObjectArray<WoVideo> nroa = new NetResponseObjectArray<>();
                // Ids count up from 110. j and n wrap on their own array lengths, so with four
                // URLs, videos 0 to 3 take URLs 0 to 3 and video 4 starts again at URL 0.
                for (int i = 0, j = 0, n = 0; i < count; i++, sId++, j++, n++) {
                    if (j >= urls.length) {
                        j = 0;
                    }
                    if (n >= names.length) {
                        n = 0;
                    }
                    WoVideo wv = new WoVideo();
                    wv.setId(sId + "");
                    wv.setUrl(urls[j]);
                    wv.setTitle(names[n]);
                    // random * 2 lies in [0,2), so a video is marked favourite about half the
                    // time.
                    wv.setFav(Math.random() * 2 >= 1);
                    // Watch counts range from 0 to 499999.
                    wv.setWatch((int) (Math.random() * 500000));
                    list.add(wv);
                }
                // The list is wrapped in a ListObj and then in the response object, the shape the
                // callback type expects.
                nroa.setData(new ListObj<WoVideo>().setList(list));
                return nroa;
            }

            @Override
            protected void onPostExecute(NetResponseObjectArray<WoVideo> videos) {
                callback.onSuc(videos);
                callback.onEnd();
            }
        }.ex();
    }

    @Override
    public void getLiveInfo(final INetCallback<List<WoStation>> callback) {
        new ResultAsyncTask<List<WoStation>>() {
            @Override
            protected List<WoStation> doInBackground(Void... params) {
                TestNetServer.this.sleep();
                callback.setIsTest(true);
                BufferedReader br = null;
                try {
                    // The live station data is read from an asset file rather than from resources.
                    br = new BufferedReader(new InputStreamReader(context.getAssets().open("test_lives.txt")));
                    String line;
                    StringBuffer sb = new StringBuffer();
                    // Lines are joined with no separator, which suits JSON but would merge tokens
                    // that are split across lines without whitespace.
                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                    }
                    line = sb.toString();
                    JLog.e("asset string :\n" + line);
                    Gson gson = new Gson();
                    // The callback supplies the Gson target type, so it decides how the station
                    // list is parsed.
                    List<WoStation> stations = gson.fromJson(line, (Type) callback.getParseType());
                    return stations;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The reader is closed in finally whether parsing worked or not; a close
                    // failure is only logged.
                    if (br != null) {
                        try {
                            br.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(List<WoStation> woStations) {
                callback.onSuc(woStations);
                callback.onEnd();
            }
        }.ex();
    }

    @Override
    public void getVideoPlayList(String id, final INetCallback<WoList> callback) {
        new ResultAsyncTask<WoList>() {
            @Override
            protected WoList doInBackground(Void... params) {
                TestNetServer.this.sleep();
                String[] videoStr = context.getResources().getStringArray(R.array.test_column_video_list_videos);
                Gson gson = new Gson();
                String str = Arrays.toString(videoStr);
                // Every parsed video goes into one play list with list type 1 and show type 2,
                // whatever id is given.
                List<WoVideoShort> videos = gson.fromJson(str, new TypeToken<List<WoVideoShort>>() {
                }.getType());
                WoList wl = new WoList();
                wl.setListType(1);
                wl.setShowType(2);
                wl.setVideos(videos);
                // The callback's return value is discarded; the list itself is what reaches onSuc.
                callback.doInBackground(wl);
                return wl;
            }

            @Override
            protected void onPostExecute(WoList woList) {
                callback.onSuc(woList);
                callback.onEnd();
            }
        }.ex();
    }

    @Override
    public void getVideoDetailInfo(String pId, String token, String sId, final INetCallback<WoVideo> callback) {
        new ResultAsyncTask<WoVideo>() {
            @Override
            protected WoVideo doInBackground(Void... params) {
                TestNetServer.this.sleep();
                callback.setIsTest(true);
                String[] videoStr = context.getResources().getStringArray(R.array.test_column_video_list_videos);
                Gson gson = new Gson();
                String str = Arrays.toString(videoStr);
                List<WoVideo> videos = gson.fromJson(str, new TypeToken<List<WoVideo>>() {
                }.getType());
                // One random video stands in for the requested one; its id is forced to "-1"
                // before the callback sees it.
                WoVideo wv = videos.get((int) (Math.random() * videos.size()));
                wv.setId("-1");
                // Unlike getColumnContentList, the callback's return value replaces wv, so the
                // fixed fields set below land on whatever video the callback returns.
                wv = callback.doInBackground(wv);
                List<WoClarity> list = new ArrayList<>();
                list.add(new WoClarity("高清", "http://baobab.wdjcdn.com/1456665467509qingshu.mp4"));
                wv.setDefinitions(list);
                wv.setType(0);
                wv.setActors("演员甲, 演员乙, 演员丙, 演员丁");
                wv.setCatagory("OMG");
                // TextUtils.isEmpty is true for null or a zero-length string, so an intro already
                // present in the data is kept.
                if (TextUtils.isEmpty(wv.getIntro())) {
                    wv.setIntro("盛开的佛爱他熟练地发了，塑料袋开发哦我上次是我，累死额，来啊额按季度；类似问题你是，搜为荣誉老师我看他们说");
                }
                wv.setYear("2017");
                wv.setLocation("宇宙");
                return wv;
            }

            @Override
            protected void onPostExecute(WoVideo woVideo) {
                callback.onSuc(woVideo);
                callback.onEnd();
            }
        }.ex();
    }

    @Override
    public void getVerificationCode(String phone, final INetCallback<Object> callback) {
        // The task carries a String while the callback takes Object; the fixed string is passed to
        // onSuc unchanged, and the phone number is not used.
        new ResultAsyncTask<String>() {
            @Override
            protected String doInBackground(Void... params) {
                callback.setIsTest(true);
                TestNetServer.this.sleep();
                return "1234";
            }

            @Override
            protected void onPostExecute(String s) {
                callback.onSuc(s);
                callback.onEnd();
            }
        }.ex();
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Default latency: sleep(0, 2000), which pauses 0 to 1999 ms.
     */
    private void sleep() {
        sleep(2000);
    }

    private void sleep(int max) {
        sleep(0, max);
    }

    /**
     * Returns at once with no pause when min is negative or max is not above min. Otherwise it
     * pauses uniformly in [min, max); for sleep(500, 1500) that is 500 to 1499 ms.
     */
    private void sleep(int min, int max) {
        if (min < 0) {
            return;
        }
        if (max <= min) {
            return;
        }
        try {
            Thread.sleep((long) (Math.random() * (max - min) + min));
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True once setContext has stored a non-null context.
     */
    @Override
    public boolean hasSetContext() {
        return this.context != null;
    }

    @Override
    public <T> void get(String server, INetCallback<T> callback) {
    }

    @Override
    public <T> void post(String server, Params params, INetCallback<T> callback) {
    }

    @Override
    public void search(String keyword, INetCallback<WoSearchResult> callback) {
    }

    @Override
    public void getVideoFilterConditions(int columnId, INetCallback<WoFilter> callback) {
    }

    @Override
    public void switchVideosInCatagory(int type, int size, INetCallback<NetResponseObjectArray<WoVideo>> callback) {
        new ResultAsyncTask<NetResponseObjectArray<WoVideo>>() {
            @Override
            protected NetResponseObjectArray<WoVideo> doInBackground(Void... params) {
                // Copied into a local because it is decremented below. Since the first pick is
                // unconditional, a size of 0 or less still yields one video; a size of 5 yields
                // one lead video and four more.
                int count = size;
                callback.setIsTest(true);
                String[] titlesStr = context.getResources().getStringArray(R.array.test_column_video_list_title);
                String[] videoStr = context.getResources().getStringArray(R.array.test_column_video_list_videos);
                String str = Arrays.toString(titlesStr);
                JLog.e("titles array\n" + str);
                Gson gson = new Gson();
                List<WoClassify> list = gson.fromJson(str, new TypeToken<List<WoClassify>>() {
                }.getType());
                str = Arrays.toString(videoStr);
                JLog.e("video array\n" + str);
                List<WoVideo> videos = gson.fromJson(str, new TypeToken<List<WoVideo>>() {
                }.getType());
                // Same pool of free indices as in getColumnContentList, so no video is returned
                // twice.
                SparseBooleanArray sba = new SparseBooleanArray(videos.size());
                for (int i = 0; i < videos.size(); i++) {
                    sba.put(i, false);
                }
                List<WoVideo> li = new ArrayList<>();
                NetResponseObjectArray<WoVideo> nroa = new NetResponseObjectArray<>();
                // The lead video gets show type 0 and each later one gets show type 1. The pool
                // must hold at least size entries, or keyAt runs on an empty pool.
                int m = sba.keyAt((int) (Math.random() * sba.size()));
                WoVideo wv = videos.get(m);
                wv.setShowType(0);
                li.add(wv);
                sba.delete(m);
                count--;
                if (count > 0) {
                    for (int j = 0; j < count; j++) {
                        m = sba.keyAt((int) (Math.random() * sba.size()));
                        wv = videos.get(m);
                        wv.setShowType(1);
                        sba.delete(m);
                        li.add(wv);
                    }
                }
                // The delay comes after the list is built, so each reply takes the build time plus
                // 0 to 1999 ms.
                TestNetServer.this.sleep();
                nroa.setData(new ListObj<WoVideo>().setList(li));
                return nroa;
            }

            @Override
            protected void onPostExecute(NetResponseObjectArray<WoVideo> woVideos) {
                callback.onSuc(woVideos);
                callback.onEnd();
            }
        }.ex();
    }
}
