/*
 * Builds the rows of the feedback FAQ list, inflating each row once and reusing it through a
 * ViewHolder stored in the row's tag.
 */
package com.torvevo.pandatv.ui.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.bean.Content;

import java.util.ArrayList;

/**
 * 意见反馈的常见问题adapter. Each item is a question from JsonParser.listQa: the question is the
 * content's title and the answer its subtitle. setList replaces the items.
 */
public class FeedBackQuesAdapter extends BaseAdapter {

	private ArrayList<Content> queslist;
	private LayoutInflater layoutinflater;

	class ViewHolder {
		private TextView title;
		private TextView answer;
	}

	public FeedBackQuesAdapter(Context context) {
		layoutinflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the caller's list itself and does not notify observers, so a notifyDataSetChanged must
	 * follow for the list to redraw.
	 */
	public void setList(ArrayList<Content> ctlist) {
		this.queslist = ctlist;
	}

	@Override
	public int getCount() {
		return queslist == null ? 0 : queslist.size();
	}

	@Override
	public Object getItem(int position) {
		return queslist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order and change when setList brings
		// a new list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Passing parent with attachToRoot false lets the layout's root params resolve against
			// the list while the list itself adds the row.
			convertView = layoutinflater.inflate(R.layout.user_feedback_ques_item, parent, false);
			holder.title = (TextView) convertView.findViewById(R.id.ques_title);
			holder.answer = (TextView) convertView.findViewById(R.id.ques_answer);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A recycled row keeps its holder, so only the two texts are set again here.
		Content content = (Content) getItem(position);
		holder.title.setText("问：" + content.getTitle());
		holder.answer.setText("答：" + content.getSubtitle());
		return convertView;
	}

}
