/*
 * Shows a paged grid of content for one type, with horizontal rows of filter tags above it. On
 * creation it reads the title, type and column kind from the intent and builds the adapters and
 * page. It then requests the filter tags and the first page, and wires the listeners. Tapping a
 * tag stores its keyword in one of the filter fields, resets the page and searches again. Pulling
 * down reloads page one and pulling up appends the next page. Every search is stamped with
 * requestSeq so that only the latest response touches the grid.
 */
package com.torvevo.pandatv.ui.boutique;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gridsum.mobiledissector.MobileAppTracker;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.api.Api;
import com.torvevo.pandatv.api.JsonParser;
import com.torvevo.pandatv.bean.Content;
import com.torvevo.pandatv.bean.Page;
import com.torvevo.pandatv.ui.base.BaseActivity;
import com.torvevo.pandatv.ui.boutique.adapter.ContentGridViewAdapter;
import com.torvevo.pandatv.ui.boutique.movietype.adapter.ContentMovieGridViewAdapter;
import com.torvevo.pandatv.ui.boutique.movietype.adapter.MovieItemKeyAdapter;
import com.torvevo.pandatv.ui.handler.OpenHandler;
import com.torvevo.pandatv.ui.handler.TrackEventHandler;
import com.torvevo.pandatv.utils.Utils;
import com.torvevo.pandatv.view.HorizontalListView;
import com.torvevo.pandatv.view.PullToRefreshView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONException;

/**
 * Implements both pull listeners: a header pull reloads from page one and a footer pull appends
 * the next page.
 */
@ContentView(R.layout.activity_look_all_content)
public class LookAllContentActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	@ViewInject(R.id.title)
	private TextView tvtitle;
	@ViewInject(R.id.iv_back)
	private ImageView ivBack;
	@ViewInject(R.id.iv_searche)
	private ImageView ivSearch;

	@ViewInject(R.id.main_pull_refresh_view)
	private PullToRefreshView mPullToRefreshView;

	@ViewInject(R.id.gridview_movie_more)
	private GridView mGridView;

	@ViewInject(R.id.img)
	private ImageView ivImageLog;

	@ViewInject(R.id.loading_layout)
	private RelativeLayout progress;

	@ViewInject(R.id.include_again_load)
	private RelativeLayout loadAgain;
	@ViewInject(R.id.iv_load_image_icon)
	private ImageView ivloadDateAgain;

	/**
	 * Filled from the "title" intent extra and used both as the title-bar text and as the prefix
	 * of tracking labels.
	 */
	private String strtitle = "";
	private String imagelog = "";
	/**
	 * title and keyWord are not reassigned anywhere in this class, so every search sends them with
	 * their initial values.
	 */
	private String title = "";
	private String keyWord = "";
	/**
	 * years, area and form are set by the year, area and form filter rows; choosing position 0 in
	 * a row puts the field back to empty.
	 */
	private String years = "";
	private String area = "";
	private String form = "";
	/**
	 * Replaced in findView by the "type" intent extra, which is null when the extra is absent; it
	 * is sent with both the tag request and every search.
	 */
	private String type = "";
	/**
	 * Starts at "1" and is overwritten by whatever keyword is tapped in the sort row; unlike the
	 * other filters, position 0 does not clear it.
	 */
	private String sortType = "1";
	/**
	 * Shared by filter rows 3, 5, 6 and 7, so the last tap in any of those rows decides the value
	 * sent.
	 */
	private String detailType = "";

	@ViewInject(R.id.gridview_movie_sort)
	private HorizontalListView mGridViewSort;
	@ViewInject(R.id.gridview_movie_key_area)
	private HorizontalListView mGridViewKeyarea;
	@ViewInject(R.id.gridview_movie_key_year)
	private HorizontalListView mGridViewKeyYear;
	@ViewInject(R.id.gridview_movie_key_movietype)
	private HorizontalListView mGridViewMovietype;
	@ViewInject(R.id.gridview_movie_key_moviekind)
	private HorizontalListView mGridViewKeyMoviekind;
	@ViewInject(R.id.gridview_movie_key_tvtypeTag)
	private HorizontalListView mGridViewKeyTvtype;
	@ViewInject(R.id.gridview_movie_key_catoontype)
	private HorizontalListView mGridViewKeyCatoontype;
	@ViewInject(R.id.gridview_movie_key_newstype)
	private HorizontalListView mGridViewKeyNewstype;

	private MovieItemKeyAdapter mItemKeyAdapterSort;
	private MovieItemKeyAdapter mItemKeyAdapterare;
	private MovieItemKeyAdapter mItemKeyAdapterYear;
	private MovieItemKeyAdapter mItemKeyAdapterMovietype;
	private MovieItemKeyAdapter mItemKeyAdapterMoviekind;
	private MovieItemKeyAdapter mItemKeyAdapterTvtype;
	private MovieItemKeyAdapter mItemKeyAdapterCatoon;
	private MovieItemKeyAdapter mItemKeyAdapterNews;
	/**
	 * Taken from the "coulmnType" intent extra (default 0); the value 2 selects the three-column
	 * movie adapter and a page of pageSizeMovies, any other value selects the two-column adapter.
	 */
	private int coulmnType;
	private ContentMovieGridViewAdapter movieGridViewAdapter;
	private Context mContext;
	private Page page;
	private int pageSizeMovies = 12;
	private List<Content> mListContents;
	/**
	 * Incremented by each loadView call; each callback compares the value it captured with this
	 * field and returns early when they differ. For example, if page 2 is in flight as seq 4 and a
	 * filter tap starts seq 5, the late page-2 response is dropped instead of being appended to
	 * the new results.
	 */
	private int requestSeq;

	private List<Content> mKeyListSort;
	private List<Content> mKeyListarea;
	private List<Content> mKeyListYear;
	private List<Content> mKeyListMovietype;
	private List<Content> mKeyListMoviekind;
	private List<Content> mKeyListTvtype;
	private List<Content> mKeyListCatoontype;
	private List<Content> mKeyListNewstype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: injection must run before findView, which uses the injected views,
		// and findView must create the adapters and page before loadView and initView use them.
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		findView();
		loadViewMarK();
		loadView();
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobileAppTracker.onResume(LookAllContentActivity.this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobileAppTracker.onPause(LookAllContentActivity.this, "查看全部内容");
	}

	private ContentGridViewAdapter mGridViewAdapter;

	/**
	 * Both grid adapters are always created, but only the one chosen by coulmnType is attached to
	 * the grid; the other is still cleared and notified on later reloads.
	 */
	private void findView() {
		mContext = LookAllContentActivity.this;
		strtitle = getIntent().getStringExtra("title");
		type = getIntent().getStringExtra("type");
		coulmnType = getIntent().getIntExtra("coulmnType", 0);
		if (!TextUtils.isEmpty(strtitle)) {
			tvtitle.setText(strtitle);
		}
		movieGridViewAdapter = new ContentMovieGridViewAdapter(mContext);

		mGridViewAdapter = new ContentGridViewAdapter(mContext);
		if (coulmnType == 2) {
			page = new Page(pageSizeMovies);
			mGridView.setNumColumns(3);
			mGridView.setAdapter(movieGridViewAdapter);
			ivImageLog.setVisibility(View.VISIBLE);
		} else {
			page = new Page();
			mGridView.setNumColumns(2);
			mGridView.setAdapter(mGridViewAdapter);
			ivImageLog.setVisibility(View.VISIBLE);
		}
		// The column type 9 is set on the two-column adapter even when the movie adapter is the
		// one attached.
		mGridViewAdapter.setClunmType(9);
		mItemKeyAdapterSort = new MovieItemKeyAdapter(mContext);
		mItemKeyAdapterare = new MovieItemKeyAdapter(mContext);
		mItemKeyAdapterYear = new MovieItemKeyAdapter(mContext);
		mItemKeyAdapterMovietype = new MovieItemKeyAdapter(mContext);
		mItemKeyAdapterMoviekind = new MovieItemKeyAdapter(mContext);
		mItemKeyAdapterTvtype = new MovieItemKeyAdapter(mContext);
		mItemKeyAdapterCatoon = new MovieItemKeyAdapter(mContext);
		mItemKeyAdapterNews = new MovieItemKeyAdapter(mContext);
		mGridViewSort.setAdapter(mItemKeyAdapterSort);
		mGridViewKeyarea.setAdapter(mItemKeyAdapterare);
		mGridViewKeyYear.setAdapter(mItemKeyAdapterYear);
		mGridViewMovietype.setAdapter(mItemKeyAdapterMovietype);
		mGridViewKeyMoviekind.setAdapter(mItemKeyAdapterMoviekind);
		mGridViewKeyTvtype.setAdapter(mItemKeyAdapterTvtype);
		mGridViewKeyCatoontype.setAdapter(mItemKeyAdapterCatoon);
		mGridViewKeyNewstype.setAdapter(mItemKeyAdapterNews);
	}

	/**
	 * Makes one tag request and parses the same response eight times, with indices 0 to 7 matching
	 * the OnItemSelect marks in initView. A row is made visible and filled only when Utils.NonNull
	 * accepts its list. A parse exception is printed and leaves any rows not yet filled unchanged;
	 * a network failure only shows a toast.
	 */
	private void loadViewMarK() {
		Api.listContentTag(type, new RequestCallBack<String>() {

			@Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					mKeyListSort = JsonParser.listContentTag(responseInfo.result,
							0);
					mKeyListarea = JsonParser.listContentTag(responseInfo.result,
							1);
					mKeyListYear = JsonParser.listContentTag(responseInfo.result,
							2);
					mKeyListMovietype = JsonParser.listContentTag(
							responseInfo.result, 3);
					mKeyListMoviekind = JsonParser.listContentTag(
							responseInfo.result, 4);
					mKeyListTvtype = JsonParser.listContentTag(
							responseInfo.result, 5);
					mKeyListCatoontype = JsonParser.listContentTag(
							responseInfo.result, 6);
					mKeyListNewstype = JsonParser.listContentTag(
							responseInfo.result, 7);
					if (Utils.NonNull(mKeyListSort)) {
						mGridViewSort.setVisibility(View.VISIBLE);
						mItemKeyAdapterSort.setList(mKeyListSort);
						mItemKeyAdapterSort.notifyDataSetChanged();
					}
					if (Utils.NonNull(mKeyListarea)) {
						mGridViewKeyarea.setVisibility(View.VISIBLE);
						mItemKeyAdapterare.setList(mKeyListarea);
						mItemKeyAdapterare.notifyDataSetChanged();
					}
					if (Utils.NonNull(mKeyListYear)) {
						mGridViewKeyYear.setVisibility(View.VISIBLE);
						mItemKeyAdapterYear.setList(mKeyListYear);
						mItemKeyAdapterYear.notifyDataSetChanged();
					}
					if (Utils.NonNull(mKeyListMovietype)) {
						mGridViewMovietype.setVisibility(View.VISIBLE);
						mItemKeyAdapterMovietype.setList(mKeyListMovietype);
						mItemKeyAdapterMovietype.notifyDataSetChanged();
					}
					if (Utils.NonNull(mKeyListMoviekind)) {
						mGridViewKeyMoviekind.setVisibility(View.VISIBLE);
						mItemKeyAdapterMoviekind.setList(mKeyListMoviekind);
						mItemKeyAdapterMoviekind.notifyDataSetChanged();
					}
					if (Utils.NonNull(mKeyListTvtype)) {
						mGridViewKeyTvtype.setVisibility(View.VISIBLE);
						mItemKeyAdapterTvtype.setList(mKeyListTvtype);
						mItemKeyAdapterTvtype.notifyDataSetChanged();
					}
					if (Utils.NonNull(mKeyListCatoontype)) {
						mGridViewKeyCatoontype.setVisibility(View.VISIBLE);
						mItemKeyAdapterCatoon.setList(mKeyListCatoontype);
						mItemKeyAdapterCatoon.notifyDataSetChanged();
					}
					if (Utils.NonNull(mKeyListNewstype)) {
						mGridViewKeyNewstype.setVisibility(View.VISIBLE);
						mItemKeyAdapterNews.setList(mKeyListNewstype);
						mItemKeyAdapterNews.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
            public void onFailure(HttpException error, String msg) {
				showToast("获取数据失败");
			}
		});

	}

	private void loadView() {
		loadAgain.setVisibility(View.GONE);
		// The counter is read into a final local so that each callback knows which request it
		// belongs to.
		final int seq = ++requestSeq;
		Api.searchContentByCondition(title, keyWord, years, area, form, type,
				sortType, detailType, page, new RequestCallBack<String>() {

					@Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
						if (seq != requestSeq) {
							return;
						}
						// Both refresh states are completed, because the request may have been
						// started by either a header pull or a footer pull.
						mPullToRefreshView.onHeaderRefreshComplete();
						mPullToRefreshView.onFooterRefreshComplete();
						progress.setVisibility(View.GONE);
						try {
							mListContents = JsonParser.parserJsonSearchContent(
									responseInfo.result);
							if (Utils.NonNull(mListContents)) {
								// A first-page result replaces the grid by clearing both adapters;
								// later pages are appended with setListAdd.
								if (page.isFirstPage()) {
									if (movieGridViewAdapter != null) {
										movieGridViewAdapter.clearList();
									}
									if (mGridViewAdapter != null) {
										mGridViewAdapter.clearList();
									}
								}

								if (coulmnType == 2) {
									movieGridViewAdapter.setListAdd(mListContents);
									movieGridViewAdapter.notifyDataSetChanged();
								} else {
									mGridViewAdapter.setListAdd(mListContents);
									mGridViewAdapter.notifyDataSetChanged();
								}
								loadAgain.setVisibility(View.GONE);
							} else {
								// An empty later page leaves the loaded items in place and is asked
								// for again by the next footer pull. Only an empty first page shows
								// the reload layout.
								if (page.isFirstPage()) {
									loadAgain.setVisibility(View.VISIBLE);
								}
								// rollBackPage undoes the nextPage step from onFooterRefresh, so
								// the next pull asks for the same page again.
								page.rollBackPage();
							}
						} catch (JSONException e) {
							// A parse error is handled like an empty result: the reload layout
							// appears only on page one, and the page number is rolled back.
							if (page.isFirstPage()) {
								loadAgain.setVisibility(View.VISIBLE);
							}
							page.rollBackPage();
							e.printStackTrace();
						}

					}

					@Override
                    public void onFailure(HttpException error, String msg) {
						if (seq != requestSeq) {
							return;
						}
						// Unlike the empty-result path, a network failure shows the reload layout
						// whatever page was requested.
						mPullToRefreshView.onHeaderRefreshComplete();
						mPullToRefreshView.onFooterRefreshComplete();
						progress.setVisibility(View.GONE);
						showToast("获取数据失败");
						loadAgain.setVisibility(View.VISIBLE);
						page.rollBackPage();
					}
				});
	}

	/**
	 * mark selects which filter field a tap updates, using the same 0 to 7 numbering as the tag
	 * parsing.
	 */
	private class OnItemSelect implements AdapterView.OnItemClickListener {
		private int mark;

		public OnItemSelect(int mmark) {
			mark = mmark;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long arg3) {
			// The loading view is shown and the grids are cleared before the new request, so old
			// results are not displayed under the new filter.
			progress.setVisibility(View.VISIBLE);
			if (movieGridViewAdapter != null) {
				movieGridViewAdapter.clearList();
			}
			if (mGridViewAdapter != null) {
				mGridViewAdapter.clearList();
			}
			// The tapped tag's keyword becomes the filter value, and its title is logged with the
			// "<title>_筛选" label.
			Content content = (Content) parent.getItemAtPosition(position);
			TrackEventHandler.trackEvent(content.getTitle(), "", strtitle
					+ "_筛选", context);
			if (mark == 0) {
				mItemKeyAdapterSort.notifyDSC(position);
				sortType = content.getKeyword();
			} else if (mark == 1) {
				mItemKeyAdapterare.notifyDSC(position);
				// Position 0 acts as "all": tapping the first area tag sets area to "", while
				// tapping position 2 stores that tag's keyword.
				if (position == 0) {
					area = "";
				} else {
					area = content.getKeyword();
				}
			} else if (mark == 2) {
				mItemKeyAdapterYear.notifyDSC(position);
				if (position == 0) {
					years = "";
				} else {
					years = content.getKeyword();
				}
			} else if (mark == 3) {
				mItemKeyAdapterMovietype.notifyDSC(position);
				if (position == 0) {
					detailType = "";
				} else {
					detailType = content.getKeyword();
				}
			} else if (mark == 4) {
				mItemKeyAdapterMoviekind.notifyDSC(position);
				if (position == 0) {
					form = "";
				} else {
					form = content.getKeyword();
				}
			} else if (mark == 5) {
				mItemKeyAdapterTvtype.notifyDSC(position);
				if (position == 0) {
					detailType = "";
				} else {
					detailType = content.getKeyword();
				}
			} else if (mark == 6) {
				mItemKeyAdapterCatoon.notifyDSC(position);
				if (position == 0) {
					detailType = "";
				} else {
					detailType = content.getKeyword();
				}
			} else if (mark == 7) {
				mItemKeyAdapterNews.notifyDSC(position);
				if (position == 0) {
					detailType = "";
				} else {
					detailType = content.getKeyword();
				}
			}
			if (movieGridViewAdapter != null) {
				movieGridViewAdapter.clearList();
			}
			movieGridViewAdapter.notifyDataSetChanged();
			if (mGridViewAdapter != null) {
				mGridViewAdapter.clearList();
				mGridViewAdapter.notifyDataSetChanged();
			}
			mGridViewAdapter.notifyDataSetChanged();
			// The page is reset to the first page before loading so that the new filter starts
			// from page one; any earlier request still in flight is then ignored through
			// requestSeq.
			page.setFirstPage();
			loadView();
		}
	}

	private void initView() {
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		// Each row gets its own listener whose mark matches the tag index used in loadViewMarK.
		mGridViewSort.setOnItemClickListener(new OnItemSelect(0));
		mGridViewKeyarea.setOnItemClickListener(new OnItemSelect(1));
		mGridViewKeyYear.setOnItemClickListener(new OnItemSelect(2));
		mGridViewMovietype.setOnItemClickListener(new OnItemSelect(3));
		mGridViewKeyMoviekind.setOnItemClickListener(new OnItemSelect(4));
		mGridViewKeyTvtype.setOnItemClickListener(new OnItemSelect(5));
		mGridViewKeyCatoontype.setOnItemClickListener(new OnItemSelect(6));
		mGridViewKeyNewstype.setOnItemClickListener(new OnItemSelect(7));
		movieGridViewAdapter.setOnGridItemClick(new OnItemGridViewItemClick());
		mGridViewAdapter.setOnItemclick(new OnItemGridViewItemClick());
	}

	/**
	 * Each grid cell carries its Content as the view tag. Two crumb entries are added to it before
	 * the player screen is opened.
	 */
	private class OnItemGridViewItemClick implements
			android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			Content content = (Content) v.getTag();
			content.addCrumb("精品", 1);
			content.addCrumb("查看全部内容",3);
			OpenHandler.openVodActivity(mContext, content);
		}
	}

	/**
	 * Only the three annotated ids reach this method, and the branches tell them apart by
	 * comparing against the injected view fields.
	 */
	@OnClick({ R.id.iv_searche, R.id.iv_back, R.id.include_again_load })
	public void onClick(View v) {
		if (v == ivBack) {
			finish();
		} else if (v == ivSearch) {
			TrackEventHandler.trackEvent("搜索", "", strtitle + "_筛选", context);
			OpenHandler.openSearchActivity(mContext, "");
		} else if (v == loadAgain) {
			// The reload layout restarts from page one and shows the loading view until the
			// response arrives.
			progress.setVisibility(View.VISIBLE);
			page.setFirstPage();
			loadView();
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The page is advanced before loading; if the page comes back empty or the request fails,
		// loadView rolls it back.
		page.nextPage();
		loadView();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Resets to page one, so a successful response clears both adapters and replaces the grid.
		page.setFirstPage();
		loadView();
	}

}
