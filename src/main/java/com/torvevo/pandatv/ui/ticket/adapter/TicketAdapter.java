/*
 * Renders each SingleProduct as a ticket row and lets the user open or delete it. The list comes
 * from setList and is kept by reference. getCount, getItem and getItemId treat a null list as
 * empty. getView reuses rows through a ViewHoder tag and picks an icon by product type. A status
 * of 1 shows a watch action, and any other status shows a delete action. A delete the server
 * confirms removes the product from the shared list and redraws the rows.
 */
package com.torvevo.pandatv.ui.ticket.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.api.Api;
import com.torvevo.pandatv.api.JsonParser;
import com.torvevo.pandatv.bean.Channel;
import com.torvevo.pandatv.bean.Content;
import com.torvevo.pandatv.bean.SingleProduct;
import com.torvevo.pandatv.ui.adapter.MyBaseAdapter;
import com.torvevo.pandatv.ui.handler.OpenHandler;
import com.torvevo.pandatv.utils.ToastUtils;

import java.util.List;

public class TicketAdapter extends MyBaseAdapter {

	/**
	 * Null until setList is called.
	 */
	private List<SingleProduct> list;

	public TicketAdapter(Context context) {
		super(context);
	}

	public void setList(List<SingleProduct> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the ListView draws nothing before the first load.
		return this.list == null ? 0 : this.list.size();
	};

	/**
	 * Clears in place, so the caller that passed the list in sees it emptied too.
	 */
	public void clearList() {
		if (this.list != null) {
			this.list.clear();
		}
	}

	@Override
	public Object getItem(int position) {
		return this.list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return this.list == null ? 0 : position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHoder holder;
		// A new row looks up its five text views once and stores them in the tag, so recycled rows
		// skip the lookups.
		if (convertView == null) {

			holder = new ViewHoder();

			convertView = inflater.inflate(R.layout.ticket_item, null);

			holder.name = (TextView) convertView.findViewById(R.id.ticket_name);
			holder.state = (TextView) convertView
					.findViewById(R.id.ticket_state);
			holder.time = (TextView) convertView
					.findViewById(R.id.ticket_valid_time);
			holder.watch = (TextView) convertView
					.findViewById(R.id.ticket_watch);
			holder.delete = (TextView) convertView
					.findViewById(R.id.ticket_delete);

			convertView.setTag(holder);
		} else {
			holder = (ViewHoder) convertView.getTag();
		}

		final SingleProduct product = (SingleProduct) getItem(position);

		holder.name.setText(product.getName());
		holder.time.setText("有效期至" + product.getValidTime());
		Resources res = context.getResources();
		if (product.isVod()) {
			Drawable leftDrawable = res.getDrawable(R.drawable.icon_movie_ticket);
			// setCompoundDrawables draws with the drawable's own bounds, so the icon is sized here
			// to 90 by 90 pixels.
			leftDrawable.setBounds(0, 0, 90, 90);
			holder.name.setCompoundDrawables(leftDrawable, null, null, null);
		} else if (product.isLive()) {
			Drawable leftDrawable = res.getDrawable(R.drawable.icon_live_ticket);
			leftDrawable.setBounds(0, 0, 90, 90);
			holder.name.setCompoundDrawables(leftDrawable, null, null, null);
		} else {
			// Clears the icon so a recycled row that last showed a vod or live product does not
			// keep that icon.
			holder.name.setCompoundDrawables(null, null, null, null);
		}
		// Only status 1 counts as valid. Both branches set the colours and the visibility of both
		// buttons because a recycled row may carry the other state.
		if (product.getStatus() == 1) {
			holder.state.setText("当前有效");
			holder.state.setTextColor(res.getColor(R.color.base_color));
			holder.name.setTextColor(res.getColor(R.color.title_color));
			holder.watch.setVisibility(View.VISIBLE);
			holder.delete.setVisibility(View.GONE);
			// A new listener is attached on each bind and captures this row's product, so a
			// recycled row acts on the product it now shows.
			holder.watch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A product that is neither vod nor live does nothing when clicked.
					if (product.isVod()) {
						Content content = new Content();
						content.setId(product.getNodeId());
						content.addCrumb("影券", 1);
						OpenHandler.openVodActivity(context, content);
					} else if (product.isLive()) {
						Channel channel = new Channel();
						channel.setId(product.getNodeId());
						channel.addCrumb("影券", 1);
						OpenHandler.openLiveActivity(context, channel);
					}
				}
			});
		} else {
			holder.state.setText("当前无效");
			holder.state.setTextColor(res.getColor(R.color.base_grey_color));
			holder.name.setTextColor(res.getColor(R.color.base_grey_title_color));
			holder.watch.setVisibility(View.GONE);
			holder.delete.setVisibility(View.VISIBLE);
			holder.delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Api.deleteSingleProductOrderById(product.getId(),
							new RequestCallBack<String>() {

								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									// A successful HTTP reply is not enough, because the response
									// body must also report success.
									boolean isSuccess = JsonParser
											.isSucessful(responseInfo.result);
									if (isSuccess) {
										ToastUtils.showToast("已删除");
										try {
											if (TicketAdapter.this.list != null) {
												// Removes the first element equal to product.
												// Because the activity holds the same list, its copy
												// shrinks as well.
												TicketAdapter.this.list.remove(product);
												TicketAdapter.this.notifyDataSetChanged();
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									} else {
										ToastUtils.showToast("删除失败");
									}
								}

								@Override
								public void onFailure(HttpException error,
										String msg) {
									ToastUtils.showToast("删除失败");
								}
							});
				}
			});
		}

		return convertView;
	}

	/**
	 * Cached in each row's tag so getView can rebind without repeating the findViewById calls.
	 */
	class ViewHoder {
		private TextView delete;
		private TextView name;
		private TextView state;
		private TextView time;
		private TextView watch;
	}

}
