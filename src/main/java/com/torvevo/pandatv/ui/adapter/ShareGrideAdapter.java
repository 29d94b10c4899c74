/*
 * Grid adapter for share targets built on the convertView pattern. A new cell inflates item_share
 * and creates a ShareHolder. A recycled cell gets its holder back from the view's tag. Each cell
 * then shows the item's icon and a name, chosen by a fixed order of fallbacks.
 */
package com.torvevo.pandatv.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.beans.ShareItem;
import com.torvevo.pandatv.ui.adapter.holder.ShareHolder;

import java.util.List;

public class ShareGrideAdapter extends BaseAbstractAdapter<ShareItem> {
    public ShareGrideAdapter(Context context, List<ShareItem> datas) {
        super(context, datas);
    }

    public ShareGrideAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShareHolder holder;
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_share,parent,false);
            holder = new ShareHolder(convertView);
        }else{
            // A recycled view must carry a ShareHolder as its tag, or this cast throws.
            holder = (ShareHolder) convertView.getTag();
        }
        final ShareItem item = datas.get(position);
        holder.img.setImageResource(item.getIconRes());
        // A non-empty string name wins first, then a string resource id. A resource id of 0 falls
        // back to the fixed placeholder text.
        if (TextUtils.isEmpty(item.getItemName())){
            if (item.getItemNameRes() == 0){
                holder.itemName.setText("<未命名>");
            }else{
                holder.itemName.setText(item.getItemNameRes());
            }
        }else{
            holder.itemName.setText(item.getItemName());
        }
        return convertView;
    }
}
