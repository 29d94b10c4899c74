/*
 * Holds the comments in its own list and shows each one as a row with avatar, nickname, time and
 * text. It relies on the inflater, imageLoader and options that MyBaseAdapter provides. A refresh
 * calls clear and then addComments, and each later page goes through addComments alone.
 */
package com.torvevo.pandatv.ui.vod.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.bean.Comment;
import com.torvevo.pandatv.ui.adapter.MyBaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments of one content, page after page: each load appends its page, and a refresh clears
 * the list first.
 */
public class CommentAdapter extends MyBaseAdapter {
    /**
     * This list starts non-null and is never replaced, so getCount never has to check for null.
     */
    private List<Comment> comments = new ArrayList<Comment>();

    public CommentAdapter(Context context) {
        super(context);
    }

    /**
     * Appends a loaded page. A null page adds nothing.
     */
    public void addComments(List<Comment> comments) {
        if (comments != null) {
            // addAll copies the entries, so later changes to the caller's list do not reach the
            // adapter.
            this.comments.addAll(comments);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        comments.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so the same comment gets a new id after a clear.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row finds its four views once and keeps them in a holder stored as its tag. A
        // recycled row reads that holder back.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.vod_comment_item, null);
            holder.head = (ImageView) convertView.findViewById(R.id.comment_head);
            holder.nickname = (TextView) convertView.findViewById(R.id.comment_nickname);
            holder.time = (TextView) convertView.findViewById(R.id.comment_time);
            holder.text = (TextView) convertView.findViewById(R.id.comment_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field is set on each call, because a recycled row would otherwise keep showing the
        // comment it last held.
        Comment comment = comments.get(position);
        imageLoader.displayImage(comment.getUimg(), holder.head, options);
        holder.nickname.setText(comment.getNickname());
        holder.time.setText(comment.getTime());
        holder.text.setText(comment.getText());
        return convertView;
    }

    class ViewHolder {
        public ImageView head;
        public TextView nickname;
        public TextView time;
        public TextView text;
    }
}
