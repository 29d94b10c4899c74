/*
 * Binds Content items to grid cells that show the full title and subtitle, a two-part grade, the
 * first keyword and a logo image loaded with a fade-in listener. setList replaces the list,
 * setListAdd appends to it and clearList empties it in place. getCount reports zero while no list
 * is set. Rows are recycled through a ViewHolder, so each visible field is rewritten on every
 * bind.
 */
package com.torvevo.pandatv.ui.boutique.movietype.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.AnimateFirstDisplayListener;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.bean.Content;
import com.torvevo.pandatv.ui.adapter.MyBaseAdapter;
import com.torvevo.pandatv.utils.Utils;

import java.util.List;

public class ContentMovieVIPGridViewAdapter extends MyBaseAdapter {

    private List<Content> list;

    public ContentMovieVIPGridViewAdapter(Context context) {
        super(context);
    }

    /**
     * When a list is already held, the new items are added into that same object, which may be a
     * list the caller first passed in.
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

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final Content p = list.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.boutique_movie_vip_more_list_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.first_title);
            holder.intro = (TextView) convertView.findViewById(R.id.first_intro);
            holder.grade = (TextView) convertView.findViewById(R.id.tv_grade);
            holder.tvGradeBig = (TextView) convertView.findViewById(R.id.tvGrade_dot_big);
            holder.keyword = (TextView) convertView.findViewById(R.id.tv_key_word);
            holder.ivImage = (ImageView) convertView.findViewById(R.id.first_img_logo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(p.getTitle());
        holder.intro.setText(p.getSubtitle());
        // Splits the grade into a large first character and the remainder, dropping the last
        // character when the grade contains 分, so "9.1分" gives "9" and ".1".
        if (!TextUtils.isEmpty(p.getGrade())) {
            String strGrade = p.getGrade();
            holder.tvGradeBig.setText(strGrade.charAt(0) + "");
            String stgrade = "";
            if (strGrade.contains("分")) {
                stgrade = strGrade.substring(1, strGrade.length() - 1);
            } else {
                stgrade = strGrade.substring(1, strGrade.length());
            }
            holder.grade.setText(stgrade);
        } else {
            // Cleared here so that a recycled row does not keep an old grade.
            holder.tvGradeBig.setText("");
            holder.grade.setText("");
        }
        // The empty check comes first because getKeywordStr calls contains on its argument and
        // would fail on null.
        if (!TextUtils.isEmpty(p.getKeyword())) {
            holder.keyword.setText(getKeywordStr(p.getKeyword()));
            holder.keyword.setVisibility(View.VISIBLE);
        } else {
            holder.keyword.setVisibility(View.GONE);
        }

        imageLoader.displayImage(p.getImg(), holder.ivImage, options, new AnimateFirstDisplayListener());
        Utils.setViewRate(holder.ivImage, 3, 4);
        return convertView;
    }
    /**
     * Returns the text before the first comma, or the whole string when there is no comma.
     */
    private String getKeywordStr(String str) {
        if(str.contains(",")) {
            str=str.split(",")[0].toString();
        }
        return str;
    }

    class ViewHolder {
        private TextView title;
        private TextView sub;
        private TextView grade;
        private TextView intro;
        private ImageView ivImage;
        private TextView more;
        private TextView keyword;
        private TextView tvGradeBig;
    }

}
