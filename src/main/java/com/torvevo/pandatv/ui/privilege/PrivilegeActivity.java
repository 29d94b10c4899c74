/*
 * Shows product privileges in one of three ways, chosen in onCreate. A single product extra places
 * one PrivilegeFragment in the container. A products list extra feeds a pager of fragments with a
 * dot indicator and a row of numbered tabs. With neither extra, load fetches the list from the API
 * and builds the same pager. The numbered tabs and the page listener share indicatorViewList,
 * which highlights the tab for the current page. The order button opens the order list for a
 * logged-in user and the login screen otherwise.
 */
package com.torvevo.pandatv.ui.privilege;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import com.torvevo.pandatv.bean.PProduct;
import com.torvevo.pandatv.bean.User;
import com.torvevo.pandatv.ui.base.BaseActivity;
import com.torvevo.pandatv.ui.handler.OpenHandler;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 权益显示和购买界面。如果传入一个Product，则activity的container中只显示一个Fragment；
 */
@ContentView(R.layout.activity_privilege)
public class PrivilegeActivity extends BaseActivity {

    /**
     * Intent extra keys. EXTRA_PRODUCT also keys the product stored in PrivilegeFragment's
     * arguments.
     */
    public static final String EXTRA_PRODUCT = "product";
    public static final String EXTRA_PRODUCTS = "products";

    @ViewInject(R.id.pager)
    private ViewPager pager;

    @ViewInject(R.id.indicator)
    private CirclePageIndicator indicator;

    private ProductPagerAdapter productPagerAdapter;
    /**
     * Source list for ProductPagerAdapter, which reads this field on every call. It is set from
     * the extra or from the parsed response before each adapter is created.
     */
    private ArrayList<PProduct> products;

    @ViewInject(R.id.indicator_layout)
    private LinearLayout indicatorLayout;

    @ViewInject(R.id.loading_layout)
    private ViewGroup loadingLayout;

    /**
     * Holds one numbered tab per product, indexed like the pager's pages. It stays null until
     * initIndicatorLayout runs with a size above zero.
     */
    private List<TextView> indicatorViewList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);

        // The single product takes priority. When it is present, the products extra is still read
        // into the field, but no pager is built.
        PProduct product = (PProduct) getIntent().getSerializableExtra(
                EXTRA_PRODUCT);

        products = (ArrayList<PProduct>) getIntent().getSerializableExtra(
                EXTRA_PRODUCTS);

        if (product != null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            PrivilegeFragment fragment = new PrivilegeFragment();
            fragment.setProduct(product);
            ft.replace(R.id.container, fragment);
            // Allowing state loss lets the commit proceed even after state has been saved, but the
            // change can then be lost when the activity is restored.
            ft.commitAllowingStateLoss();

        } else if (products != null) {
            productPagerAdapter = new ProductPagerAdapter(
                    getSupportFragmentManager());
            pager.setAdapter(productPagerAdapter);
            indicator.setViewPager(pager);
            // The indicator forwards page changes to onPageChangeListener, so the numbered tabs
            // follow the pager.
            indicator.setOnPageChangeListener(onPageChangeListener);
            productPagerAdapter.notifyDataSetChanged();
            initIndicatorLayout(products.size());
        } else {
            load();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobileAppTracker.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobileAppTracker.onPause(this, "熊猫特权");
    }

    /**
     * Fetches all products and packages. The loading layout is shown on start and hidden on both
     * success and failure.
     */
    private void load() {
        // 请求接口获取所有产品和套餐
        Api.listAllPruductAndPackage(new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                loadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    loadingLayout.setVisibility(View.GONE);
                    // Parsing runs inside the try block. A response that fails to parse leaves the
                    // pager without an adapter and only prints the trace. A null result still gets
                    // an adapter with zero pages, but no tabs.
                    products = JsonParser.listAllPruductAndPackage(responseInfo.result);
                    productPagerAdapter = new ProductPagerAdapter(getSupportFragmentManager());
                    pager.setAdapter(productPagerAdapter);
                    indicator.setViewPager(pager);
                    indicator.setOnPageChangeListener(onPageChangeListener);
                    productPagerAdapter.notifyDataSetChanged();
                    if (products != null) {
                        initIndicatorLayout(products.size());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                loadingLayout.setVisibility(View.GONE);
                showToast("加载失败");
            }
        });
    }

    /**
     * Adds one numbered tab per product to indicatorLayout. Each tab stores its zero-based page in
     * its tag, so tapping tab 3 (tag 2) moves the pager to page 2. Tab 1 starts highlighted to
     * match the pager's first page. A size of 0 adds nothing and leaves indicatorViewList null.
     */
    private void initIndicatorLayout(int size) {
        if (size > 0) {
            indicatorViewList = new ArrayList<>();
            LayoutInflater inflater = getLayoutInflater();
            for (int i = 1; i <= size; i++) {
                LinearLayout v = (LinearLayout) inflater.inflate(
                        R.layout.indicator_item, null);
                TextView numText = (TextView) v.findViewById(R.id.num_text);
                numText.setText(String.valueOf(i));
                numText.setTag(i - 1);
                numText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag was stored as an Integer and is parsed back from its string form
                        // to get the page index.
                        pager.setCurrentItem(Integer.parseInt(v.getTag().toString()));
                    }
                });
                indicatorViewList.add(numText);
                indicatorLayout.addView(v, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                if (i == 1) {
                    numText.setBackgroundResource(R.drawable.indicator_selected);
                    numText.setTextColor(getResources().getColor(R.color.white));
                }
            }
        }
    }

    /**
     * 切换页面时更新数字指示器
     */
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Restyles every tab on each page change: the selected index gets the highlighted
            // drawable and white text, and all other tabs get the unselected drawable and the
            // indicator text colour.
            if (indicatorViewList != null && indicatorViewList.size() != 0) {
                for (int i = 0; i < indicatorViewList.size(); i++) {
                    TextView numText = indicatorViewList.get(i);

                    if (i == position) {
                        numText.setBackgroundResource(R.drawable.indicator_selected);
                        numText.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        numText.setBackgroundResource(R.drawable.indicator_unselected);
                        numText.setTextColor(getResources().getColor(R.color.indicator_text_color));
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @OnClick(R.id.btn_back)
    public void onClickBack(View v) {
        finish();
    }

    // 进入订单列表页
    @OnClick(R.id.btn_order)
    public void onClickOrder(View v) {

        if (User.getInstance().isLogined()) {
            OpenHandler.openOrderListActivity(this);
        } else {
            OpenHandler.openLoginActivity(this);
        }
    }

    /**
     * Builds a new PrivilegeFragment per page from the activity's products list.
     * FragmentPagerAdapter keeps fragments it has created in the manager, so getItem is called
     * only for a position whose fragment is not already there.
     */
    class ProductPagerAdapter extends FragmentPagerAdapter {

        public ProductPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return products != null ? products.size() : 0;
        }

        @Override
        public Fragment getItem(int position) {
            PrivilegeFragment fragment = new PrivilegeFragment();
            // setProduct also stores the product in the fragment's arguments, so a fragment the
            // system recreates can read it back.
            fragment.setProduct(products.get(position));
            return fragment;
        }
    }
}
