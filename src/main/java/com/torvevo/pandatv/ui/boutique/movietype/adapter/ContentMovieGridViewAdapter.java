/*
 * Binds Content items to grid cells that show a shortened title and subtitle, a two-part grade,
 * the first keyword and a poster image. The list is replaced with setList, grown with setListAdd
 * and emptied in place with clearList. getCount and getItem treat a null list as empty, but
 * getView reads the list directly, so cells are only requested once a list exists. Each cell's
 * clickable area carries its Content as a tag and forwards clicks to the listener given in
 * setOnGridItemClick. Row views are recycled through a ViewHolder, so every field set in getView
 * is rewritten for each position.
 */
package com.torvevo.pandatv.ui.boutique.movietype.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.bean.Content;
import com.torvevo.pandatv.ui.adapter.MyBaseAdapter;
import com.torvevo.pandatv.utils.Utils;

import java.util.List;

public class ContentMovieGridViewAdapter extends MyBaseAdapter {

    private List<Content> list;
    private int coulmnType;
    private View.OnClickListener onGridItemClick;
    private int item_height;

    public ContentMovieGridViewAdapter(Context context) {
        super(context);
    }

    /**
     * Appends into the list already held, which after a first call is the caller's own list
     * object, so that list grows too. With no list held yet, the given list is adopted as is.
     */
    public void setListAdd(List<Content> mlist) {
        if (list != null) {
            list.addAll(mlist);
        } else {
            list = mlist;
        }
    }

    public void setList(List<Content> mlist) {
        list = mlist;
    }

    public void setCoulmnType(int coulmnType) {
        this.coulmnType = coulmnType;
    }

    public void setOnGridItemClick(View.OnClickListener onGridItemClick) {
        this.onGridItemClick = onGridItemClick;
    }

    /**
     * Only cells inflated after this call get the fixed image height, because the height is
     * applied when a row view is first created.
     */
    public void setItem_height(int item_height) {
        this.item_height = item_height;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : (coulmnType == 2 ? list.size() : list.size());
    }

    /**
     * Empties the held list in place, which also empties any list object the caller passed in.
     */
    public void clearList() {
        if (list != null) {
            list.clear();
        }
    }

    @Override
    public Object getItem(int position) {
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return list == null ? 0 : position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final Content p = list.get(position);
        String stgrade = "";
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.boutique_movie_content_list_item, null);
            holder.relItem = (RelativeLayout) convertView.findViewById(R.id.rel_images);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.subTitle = (TextView) convertView.findViewById(R.id.subtitle);
            holder.image = (ImageView) convertView.findViewById(R.id.first_img);
            // A value of zero or less keeps the image height from the layout file.
            if (item_height > 0) {
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, item_height);
                holder.image.setLayoutParams(param);
            }
            Utils.setViewRate(holder.image, 3, 4);
            holder.tvCollectNum = (TextView) convertView.findViewById(R.id.tv_collect_num);
            holder.tvGrade = (TextView) convertView.findViewById(R.id.tvGrade_dot);
            holder.tvGradeBig = (TextView) convertView.findViewById(R.id.tvGrade_dot_big);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(p.getTitleSubtring(10));
        holder.subTitle.setText(p.getSubtitleSubtring(10));
        // The grade is split into its first character and the rest, and the last character is
        // dropped when it contains 分. "8.5分" shows "8" large and ".5" small, "7.9" shows "7" and
        // ".9", and a one-character grade leaves the small part empty.
        String strGrade = p.getGrade();
        if(!TextUtils.isEmpty(strGrade)){
            holder.tvGradeBig.setText(strGrade.charAt(0) + "");
            if (p.getGrade().contains("分")) {
                stgrade = p.getGrade().substring(1, p.getGrade().length() - 1);
            } else {
                stgrade = p.getGrade().substring(1, p.getGrade().length());
            }
            holder.tvGrade.setText(stgrade);
        } else {
            // Both grade views are cleared so that a recycled cell does not keep the previous
            // item's grade.
            holder.tvGradeBig.setText("");
            holder.tvGrade.setText("");
        }
        // A null or empty keyword hides the label; otherwise only the part before the first comma
        // is shown.
        String keyword = getKeywordStr(p.getKeyword());
        if (!TextUtils.isEmpty(keyword)) {
            holder.tvCollectNum.setVisibility(View.VISIBLE);
            holder.tvCollectNum.setText(keyword);
        } else {
            holder.tvCollectNum.setVisibility(View.GONE);
        }
        // Tagging the clickable area with its Content lets the shared click listener tell which
        // item was tapped.
        holder.relItem.setTag(p);
        holder.relItem.setOnClickListener(onGridItemClick);
        // The URL tag records which image this view should show now. The callback below compares
        // against it, so a late load for a view that has since been recycled is not applied.
        holder.image.setTag(p.getImg());
        ImageView image = holder.image;

        imageLoader.displayImage(p.getImg(), holder.image, options);
        // For the first cell the bitmap is also fetched separately and set by hand, but only while
        // the view's tag still equals this item's URL.
        if (position == 0) {
            imageLoader.loadImage(p.getImg(), options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    if (p.getImg() != null && p.getImg().equals(image.getTag())) {
                        image.setImageBitmap(loadedImage);
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                }
            });
        } else {
            imageLoader.displayImage(p.getImg(), holder.image, options);
        }
        return convertView;
    }

    /**
     * A null keyword comes back null, which TextUtils.isEmpty treats as empty.
     */
    private String getKeywordStr(String str) {
        if (str != null && str.contains(",")) {
            str = str.split(",")[0].toString();
        }
        return str;
    }

    class ViewHolder {
        private TextView title;
        private TextView subTitle;
        private ImageView image;
        private RelativeLayout relItem;
        private TextView tvCollectNum;
        private TextView tvGrade;
        private TextView tvGradeBig;
    }

}
