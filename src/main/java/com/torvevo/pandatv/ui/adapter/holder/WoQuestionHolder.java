/*
 * Shows one question as an expandable item whose title row toggles the content row open or closed.
 * setData stores the question as a tag on the title row, which onClick reads back, and the click
 * writes the new state to the question with setClose. A recycled holder that rebinds the same
 * object therefore shows it the same way. The arrow turns to 180 degrees when open and 0 when
 * closed.
 */
package com.torvevo.pandatv.ui.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.beans.WoQuestion;
import com.torvevo.pandatv.ui.widget.CustomFontTextView;

import org.xutils.view.annotation.ViewInject;

public class WoQuestionHolder extends BaseRecylerHolder<WoQuestion>
        implements View.OnClickListener {

    @ViewInject(R.id.ll_feedback_title)
    private View vTitle;
    @ViewInject(R.id.tv_feedback_title)
    private CustomFontTextView tvTitle;
    @ViewInject(R.id.iv_feedback_arrow)
    private ImageView ivArrow;
    @ViewInject(R.id.ll_feedback_content)
    private View vContent;
    @ViewInject(R.id.tv_feedback_content)
    private CustomFontTextView tvContent;

    public WoQuestionHolder(Context context, View itemView) {
        super(context, itemView);
        vTitle.setOnClickListener(this);
    }

    @Override
    public void setData(WoQuestion woQuestion) {
        // A null question or type 0 clears the tag so clicks do nothing, while the texts and
        // visibility stay as the previous bind left them.
        if (woQuestion == null || woQuestion.getType() == 0) {
            vTitle.setTag(R.id.adapter_item_data_key, null);
            return;
        }

        vTitle.setTag(R.id.adapter_item_data_key, woQuestion);

        tvTitle.setText(woQuestion.getTitle());
        tvContent.setText(woQuestion.getContent());

        if (woQuestion.isClose()) {
            vContent.setVisibility(View.GONE);
            ivArrow.setRotation(0F);
        } else {
            vContent.setVisibility(View.VISIBLE);
            ivArrow.setRotation(180F);
        }
    }

    @Override
    public void onClick(View view) {
        WoQuestion question = (WoQuestion) vTitle.getTag(R.id.adapter_item_data_key);
        if (question == null)
            return;
        // Toggles from the content view's current visibility rather than from isClose, then
        // records the resulting state on the question.
        if (vContent.getVisibility() == View.VISIBLE) {
            vContent.setVisibility(View.GONE);
            question.setClose(true);
            ivArrow.setRotation(0F);
        } else {
            vContent.setVisibility(View.VISIBLE);
            question.setClose(false);
            ivArrow.setRotation(180F);
        }
    }
}
