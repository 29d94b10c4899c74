/*
 * Binds a WoColumn into a tile with an icon, a name and a lock badge, and reports through
 * IDragableListener whether the tile may be dragged. canDrag reads only the badge visibility that
 * setData sets, so dragging follows the locked flag of the item last bound.
 */
package com.torvevo.pandatv.ui.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.beans.WoColumn;
import com.torvevo.pandatv.ui.util.IDragableListener;
import com.torvevo.pandatv.ui.widget.CustomFontTextView;
import com.torvevo.pandatv.utils.GlideUtil;

import org.xutils.view.annotation.ViewInject;

public class ColumnHolder extends BaseRecylerHolder<WoColumn> implements IDragableListener{

	@ViewInject(R.id.item_column_img)
	protected ImageView img;
	@ViewInject(R.id.item_column_name)
	protected CustomFontTextView name;
	@ViewInject(R.id.item_column_locked)
	protected ImageView locked;

	public ColumnHolder(Context context, View itemView) {
		super(context, itemView);
	}

	@Override
	public void setData(WoColumn data) {	
		// A non-zero test image is used as a local drawable resource and takes precedence over
		// loading the icon URL.
		if (data.getTestImage() != 0) {
            img.setImageResource(data.getTestImage());
        } else {
        	GlideUtil.loadImgWithSmallHorDef(context, data.getIconUrl(),img);
        }
		name.setText(data.getName());
		locked.setVisibility(data.isLocked() ? View.VISIBLE : View.GONE);
	}
	
	protected boolean isValued(WoColumn homeItem) {
		return false;
	}

	@Override
	public boolean canDrag() {
		// Locked columns show the badge, so only unlocked ones can be dragged.
		return locked.getVisibility() == View.GONE;
	}
}
