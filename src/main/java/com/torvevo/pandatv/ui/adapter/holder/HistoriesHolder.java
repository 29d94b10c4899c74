/*
 * Binds timeshow list items (title, image and relative time) and adds an edit mode that shows a
 * checkbox on each row. Edit mode is not stored separately: isEditing reads the checkbox
 * visibility, which the editing-aware setData overloads set. In edit mode, tapping the row toggles
 * the checkbox, and the resulting change is forwarded to the check-changed listener. Outside edit
 * mode, a tap goes to the internal click listener along with the adapter position.
 */
package com.torvevo.pandatv.ui.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.jiongbull.jlog.JLog;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.ui.util.ITimeshowListData;
import com.torvevo.pandatv.ui.widget.CustomCheckBox;
import com.torvevo.pandatv.ui.widget.CustomFontTextView;
import com.torvevo.pandatv.utils.DateUtils;
import com.torvevo.pandatv.utils.GlideUtil;

import org.xutils.view.annotation.ViewInject;

public class HistoriesHolder<T extends ITimeshowListData>  extends BaseRecylerHolder<T> implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	@ViewInject(R.id.item_histories_img)
	protected ImageView img;
	@ViewInject(R.id.item_histories_title)
	protected CustomFontTextView title;
	@ViewInject(R.id.item_histories_time)
	protected CustomFontTextView time;
	@ViewInject(R.id.item_histories_select)
	protected CustomCheckBox select;
	private boolean isEditing;
	public HistoriesHolder(Context context, View itemView) {
		super(context, itemView);
		select.setOnCheckedChangeListener(this);
		itemView.setOnClickListener(this);
	}

	 @Override
    public void setData(T data) {
        title.setText(data.getTitle());
        GlideUtil.getGlideWithSmallHorDef(context, data.getImage()).into(img);

		if(TextUtils.isEmpty(data.getDateString())) {
			time.setText("");
		} else {
			// A non-empty date string is converted to a date and shown as elapsed time. An empty
			// one clears the text, so a recycled row keeps no old value.
			time.setText(DateUtils.timeAgo(DateUtils.getDataDate(data)));
		}
    }

    @Override
    public void setData(T data, boolean isEditing) {
        super.setData(data, isEditing);
    	select.setVisibility(isEditing ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setData(T data, int pos, boolean isSelected, boolean isEditing) {
        // The base chain reaches the three-argument override below, which sets the check state
        // before the visibility is applied here.
        super.setData(data, pos, isSelected, isEditing);
        select.setVisibility(isEditing ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setData(T data, int pos, boolean isSelected) {
        super.setData(data, pos, isSelected);
        // The check state is restored on every bind, so a recycled row reflects the selection of
        // its own position.
        select.setChecked(isSelected, false);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Changes are reported only while the checkbox is visible, so checks set outside edit mode
        // reach no listener.
        if (isEditing() && internalCheckChangedListener != null) {
            internalCheckChangedListener.onItemInternalCheckedChanged(itemView, buttonView, getAdapterPosition(), isChecked);
        }
    }

    @Override
    public boolean isEditing() {
        return select.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onClick(View v) {
        if (isEditing()) {
            JLog.e("will call select's on click position=" + getAdapterPosition());
            // Toggling through the checkbox, rather than calling the listener directly, keeps a
            // row tap on the same path as a tap on the checkbox itself.
            select.setChecked(!select.isChecked());
        } else {
            if (internalClick != null) {
                internalClick.onItemInternalClick(itemView, v, getAdapterPosition());
            }
        }
    }
}
