/*
 * Shows a list of feedback questions fetched from the server and a button that opens
 * FeedBackCommitActivity. onCreate sets up the RecyclerView and adapter first and then requests
 * the list, so the adapter exists when the callback hands it data. The callback marks each
 * question as type 1 and puts a type 0 header item in front before passing the list to the
 * adapter.
 */
package com.torvevo.pandatv.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.base.BaseActivity;
import com.torvevo.pandatv.beans.WoQuestion;
import com.torvevo.pandatv.http.AbsListNetCallback;
import com.torvevo.pandatv.http.NetUtils;
import com.torvevo.pandatv.ui.adapter.FeedBackAdapter;
import com.torvevo.pandatv.ui.util.RBaseItemDecoration;
import com.torvevo.pandatv.ui.util.TitleUtils;
import com.torvevo.pandatv.utils.DensityUtil;
import com.torvevo.pandatv.utils.TypeUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 意见反馈的Activity
 */
@ContentView(R.layout.activity_feedback)
public class FeedbackActivity extends BaseActivity{

    @ViewInject(R.id.rv_feedback_list)
    private RecyclerView rvList;
    @ViewInject(R.id.tv_feedback_commit)
    private View vCommitFeedBackMsg;
    private LinearLayoutManager manager;
    /**
     * Null until the first successful response; later responses clear and refill the same list.
     */
    private ArrayList<WoQuestion> questions;
    private FeedBackAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new TitleUtils(this).setTitle("意见反馈");
        init();
        initData();
    }

    private void initData(){
        NetUtils.getInstance().getAdapter().getFeedbackQuestionList(new AbsListNetCallback<WoQuestion>(TypeUtils.getFeedbackQuestionListType()) {
            @Override
            public void onSuc(List<WoQuestion> woQuestions) {
                if(questions==null){
                    questions = new ArrayList<>();
                }else {
                    // Reuses the list object already given to the adapter, replacing only its
                    // contents.
                    questions.clear();
                }
                for(WoQuestion woQuestion:woQuestions){
                    woQuestion.setType(1);
                    questions.add(woQuestion);
                }
                // 列表头部的标题项
                questions.add(0,new WoQuestion(0));
                // Example: with three questions returned the adapter gets four items, the type 0
                // header at position 0 and the questions at 1 to 3.
                adapter.setData(questions);
            }
        });
    }

    private void init(){
        manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
        rvList.setLayoutManager(manager);
        rvList.setItemAnimator(new DefaultItemAnimator());
        rvList.addItemDecoration(new RBaseItemDecoration(DensityUtil.dip2px(this,1.0F),ContextCompat.getColor(this,R.color.colorDivider)));
        // questions is still null at this point; real data arrives later through setData.
        adapter = new FeedBackAdapter(this, questions);
        rvList.setAdapter(adapter);
    }

    /**
     * Opens the feedback input page with no login check; that check happens on submit.
     */
    @Event(R.id.ll_feedback_commit)
    private void onClick(View v){
        switch (v.getId()){
            case R.id.ll_feedback_commit:
                Intent intent = new Intent(this, FeedBackCommitActivity.class);
                startActivity(intent);
                break;
        }
    }
}
