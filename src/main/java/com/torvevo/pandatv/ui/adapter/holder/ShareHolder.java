/*
 * Holds the icon and name views of one share item, looked up once by id, and stores itself as the
 * item view's tag so a recycled view can hand the holder back.
 */
package com.torvevo.pandatv.ui.adapter.holder;

import android.view.View;
import android.widget.ImageView;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.ui.widget.CustomFontTextView;

public class ShareHolder {

    public ImageView img;

    public CustomFontTextView itemName;

    public ShareHolder(View itemView) {

        img = (ImageView) itemView.findViewById(R.id.item_share_icon);
        itemName = (CustomFontTextView) itemView.findViewById(R.id.item_share_name);

        itemView.setTag(this);

    }
}
