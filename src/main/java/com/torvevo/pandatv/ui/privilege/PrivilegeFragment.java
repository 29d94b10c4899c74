/*
 * Shows one product: its name, description, icon, an optional pager of images, and a list of
 * purchasable packages. The product arrives through setProduct and is stored in the arguments. It
 * is read back from them in onActivityCreated after view injection, and load then fills the views.
 * Buying a package opens the login screen when needed and a pay dialog otherwise; on success it
 * sends an app-local PAY_SUCCESS broadcast and finishes the host activity.
 */
package com.torvevo.pandatv.ui.privilege;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.listener.AnimateFirstDisplayListener;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.bean.PPackage;
import com.torvevo.pandatv.bean.PProduct;
import com.torvevo.pandatv.ui.adapter.MyBaseAdapter;
import com.torvevo.pandatv.ui.base.BaseFragment;
import com.torvevo.pandatv.ui.handler.OpenHandler;
import com.torvevo.pandatv.ui.pay.PayDialog;
import com.torvevo.pandatv.utils.ImageLoaderInterface;
import com.torvevo.pandatv.view.MyListView;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

public class PrivilegeFragment extends BaseFragment {
    private PProduct product;

    @ViewInject(R.id.product_name)
    private TextView productName;

    @ViewInject(R.id.product_icon)
    private ImageView productIcon;

    @ViewInject(R.id.product_desc)
    private TextView productDesc;

    @ViewInject(R.id.package_list)
    private MyListView listView;

    @ViewInject(R.id.btn_expand_collapse)
    private ImageView btnExpandCollapse;

    @ViewInject(R.id.pager)
    private ViewPager pager;

    @ViewInject(R.id.indicator)
    private CirclePageIndicator indicator;

    @ViewInject(R.id.pager_layout)
    private ViewGroup pagerLayout;

    private List<String> imgs;

    private ImagesPagerAdapter imagesPagerAdapter;


    /**
     * Must be called before the fragment is added. The product is also kept in the arguments, so
     * a fragment that the system restores without this call still has it when load reads it in
     * onActivityCreated. A null product leaves every view empty.
     */
    public void setProduct(PProduct product) {
        this.product = product;
        Bundle args = new Bundle();
        args.putSerializable(PrivilegeActivity.EXTRA_PRODUCT, product);
        setArguments(args);
    }

    /**
     * Kept from onCreateView for ImagesPagerAdapter, which inflates its pages with it.
     */
    private LayoutInflater inflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;
        // Inflated with a null parent, so layout params on the root are not applied; the framework
        // attaches the returned view itself.
        View v = inflater.inflate(R.layout.fragment_privilege, null);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Injection must come before load, which writes to the injected views.
        ViewUtils.inject(this);
        // Replaces the field with the product held in the arguments. If that product is null, load
        // leaves every view empty.
        product = (PProduct) getArguments().getSerializable(PrivilegeActivity.EXTRA_PRODUCT);
        load();
    }

    @OnClick(R.id.btn_expand_protocol)
    public void onClickOpenProtocol(View v) {
        if (product != null) {
            OpenHandler.openWeb(getActivity(), product.getProtocolUrl());
        }
    }

    @OnClick(R.id.btn_expand_collapse)
    public void onClickExpandOrCollapse(View v) {
        // Toggles the description: a visible description is hidden and shows the collapse icon;
        // otherwise the description is shown with the expand icon.
        if (productDesc.getVisibility() == View.VISIBLE) {
            btnExpandCollapse.setImageResource(R.drawable.btn_collapse);
            productDesc.setVisibility(View.GONE);
        } else {
            btnExpandCollapse.setImageResource(R.drawable.btn_expand);
            productDesc.setVisibility(View.VISIBLE);
        }
    }


    protected void load() {
        if (product != null) {
            productName.setText(product.getName());
            productDesc.setText(product.getDescription());
            imageLoader.displayImage(product.getIcon(), productIcon, optionsNoEmpty);
            imgs = product.getImgs();
            // The image pager area is shown only when the product has at least one image; a null
            // or empty list hides it.
            if (imgs != null && imgs.size() > 0) {
                pagerLayout.setVisibility(View.VISIBLE);
                imagesPagerAdapter = new ImagesPagerAdapter();
                pager.setAdapter(imagesPagerAdapter);
                indicator.setViewPager(pager);
            } else {
                pagerLayout.setVisibility(View.GONE);
            }
            // Each load builds a new package adapter and sets the product's packages on it before
            // attaching it to the list.
            PackageAdapter adapter = new PackageAdapter(getActivity());
            adapter.setPackages(product.getPackages());
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    class ImagesPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Reads the fragment's imgs field on each call, so the count follows whatever load
            // last assigned.
            return imgs != null ? imgs.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page uses a layout whose title is hidden, leaving only the image.
            View v = inflater.inflate(
                    R.layout.recommend_viewpage_title_layout, null);
            try {
                ImageView imageAware = (ImageView) v
                        .findViewById(R.id.recommend_image);
                TextView recommend_title = (TextView) v
                        .findViewById(R.id.recommend_title);
                recommend_title.setVisibility(View.GONE);
                ImageLoaderInterface.imageLoader.displayImage(imgs.get(position),
                        imageAware, ImageLoaderInterface.options,
                        new AnimateFirstDisplayListener());
                // The view is added to the container only when setup succeeds, but it is returned
                // either way. isViewFromObject then matches pages by identity.
                container.addView(v);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem returned, because each page is keyed by
            // its view.
            container.removeView((View) object);
        }
    }

    /**
     * Lists the product's packages, each with its name and description, a struck-through original
     * price, and a current-price button that starts a purchase.
     */
    class PackageAdapter extends MyBaseAdapter {

        public PackageAdapter(Context context) {
            super(context);
        }

        private List<PPackage> packages;

        public void setPackages(List<PPackage> packages) {
            this.packages = packages;
        }

        @Override
        public int getCount() {
            return packages != null ? packages.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return packages != null ? packages.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every row is inflated anew; convertView is not reused.
            View view = inflater
                    .inflate(R.layout.privilege_package_item, null);
            TextView name = (TextView) view.findViewById(R.id.package_name);
            TextView desc = (TextView) view.findViewById(R.id.package_desc);
            TextView original_price = (TextView) view
                    .findViewById(R.id.original_price);
            TextView current_price = (TextView) view
                    .findViewById(R.id.current_price);
            final PPackage p = (PPackage) getItem(position);
            name.setText(p.getName());
            desc.setText(p.getDescription());
            original_price.setText("原价￥" + p.getOriginalPrice());
            // Draws the original price struck through. setFlags sets the paint's flags to exactly
            // this one value.
            original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            // A price of 30 makes the button read "30元开通".
            current_price.setText(p.getPrice() + "元开通");
            current_price.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pay dialog opens only when openLoginIfNeed returns false; a true result
                    // ends the click here.
                    if (!OpenHandler.openLoginIfNeed(context)) {
                        OpenHandler.openPayDialog(getActivity(), p, new PayDialog.OnPayResultListener() {
                            @Override
                            public void onPayResult(boolean isPaySuccess) {
                                // A failed payment does nothing here. A success sends a broadcast
                                // limited to this app's package, so only receivers inside the app
                                // get it, and then closes the host activity.
                                if (isPaySuccess) {
                                    // 通知购买成功
                                    Intent intent = new Intent("intent.action.PAY_SUCCESS");
                                    intent.setPackage(context.getPackageName());
                                    context.sendBroadcast(intent);
                                    getActivity().finish();
                                }
                            }
                        });
                    }
                }
            });
            return view;
        }

        class ViewHolder {
            public TextView name;
            public TextView desc;
            public TextView original_price;
            public TextView current_price;
        }

    }
}
