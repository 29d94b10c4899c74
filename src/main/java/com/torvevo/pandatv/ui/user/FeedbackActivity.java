/*
 * A feedback form where the user picks one question type, enters content and contact info, and
 * submits. onCreate injects the views, prepares the FAQ adapter and two icons, then starts two
 * independent requests. One request fills the type selector and the other fills the
 * common-questions list, and each one hides the loading overlay when it returns. The selector
 * calls onClick(int, ArrayList), which keeps typeId, the checked flags and the icons in step.
 * commitFeed refuses to send while typeId is 0, and a successful submit clears the fields and
 * unchecks every type.
 */
package com.torvevo.pandatv.ui.user;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gridsum.mobiledissector.MobileAppTracker;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.api.Api;
import com.torvevo.pandatv.api.JsonParser;
import com.torvevo.pandatv.bean.Content;
import com.torvevo.pandatv.bean.Result;
import com.torvevo.pandatv.bean.User;
import com.torvevo.pandatv.ui.base.BaseActivity;
import com.torvevo.pandatv.ui.user.adapter.FeedBackQuesAdapter;
import com.torvevo.pandatv.view.FeedBackTipsGroupView;
import com.torvevo.pandatv.view.MyListView;
import com.torvevo.pandatv.view.OnFeedBackTypeClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener,OnFeedBackTypeClick{
	
	@ViewInject(R.id.input_content)
	private EditText input_content;
	
	@ViewInject(R.id.input_info)
	private EditText input_info;
	
	@ViewInject(R.id.loading_layout)
	private RelativeLayout progress;
	
	@ViewInject (R.id.ques_ans)
	private MyListView queListView;
	
	@ViewInject(R.id.feedback_types)
	private FeedBackTipsGroupView type_view;
	
	private User user;
	
	/**
	 * 0 means no type is selected. Submission is blocked while it is 0, and it returns to 0 on
	 * deselect or after a successful submit.
	 */
	private int typeId=0;
	
	private FeedBackQuesAdapter adapter;
	
	
	/**
	 * topDrawable1 is applied to unchecked types and topDrawable2 to the checked one.
	 */
	private Drawable topDrawable1;
	private Drawable topDrawable2;
	
	private ArrayList<Content> qas;
	
	/**
	 * Index i here and index i in textViews refer to the same type.
	 */
	private ArrayList<Content> quesTypes;
	
	/**
	 * Supplied by the type selector on each click. It is set before typeId can become nonzero, so
	 * the reset loop after a submit can use it.
	 */
	private ArrayList<TextView> textViews;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		ViewUtils.inject(this);
		init();
		//初始化反馈类型和常见问题
		getAllFeedbackTypes();
		listQa();

	}
	@Override
	public void onResume() {
		super.onResume();
		 MobclickAgent.onResume(this);
		 MobileAppTracker.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		String title = new String(new byte[]{(byte)0xe6,(byte)0x84,(byte)0x8f,(byte)0xe8,(byte)0xa7,(byte)0x81,(byte)0xe5,(byte)0x8f,(byte)0x8d,(byte)0xe9,(byte)0xa6,(byte)0x88});
		MobileAppTracker.onPause(this, title);
	}
	
	private void init() {
		user=User.getInstance();
		adapter=new FeedBackQuesAdapter(this);
		queListView.setAdapter(adapter);
		
		topDrawable1=getResources().getDrawable(R.drawable.ic_feedback_user_normal);
		// Bounds are set to the minimum size because setCompoundDrawables draws with the bounds
		// already on the drawable.
		topDrawable1.setBounds(0, 0, topDrawable1.getMinimumWidth(), topDrawable1.getMinimumHeight());
		topDrawable2=getResources().getDrawable(R.drawable.ic_feedback_user_selected);
		topDrawable2.setBounds(0, 0, topDrawable2.getMinimumWidth(), topDrawable2.getMinimumHeight());
	}
	/**
	 * 获取所有反馈类型
	 */
	private void getAllFeedbackTypes(){
		Api.getAllFeedbackTypes(new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// Whichever request returns first hides the overlay, even if the other request
					// is still pending.
					progress.setVisibility(View.GONE);
					String json =responseInfo.result;
					quesTypes = JsonParser.getAllFeedbackTypes(json);
					// A null or empty result leaves the selector unfilled.
					if(quesTypes!=null&&quesTypes.size()>0){
						type_view.initViews(quesTypes, FeedbackActivity.this);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				progress.setVisibility(View.GONE);
			}
		});
	}
	/**
	 * 获取常见问题列表
	 */
	private void listQa(){
		Api.listQa(new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					progress.setVisibility(View.GONE);
					String json =responseInfo.result;
					qas = JsonParser.listQa(json);
					// An empty result leaves the adapter's current list untouched.
					if(qas!=null&&qas.size()>0){
						adapter.setList(qas);
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				progress.setVisibility(View.GONE);
			}
		});
	}
	
	@Override
	@OnClick({R.id.user_back_btn,R.id.commit})
	public void onClick(View view){
		switch (view.getId()) {
		case R.id.user_back_btn:
			this.finish();
			break;
		case R.id.commit:
			commitFeed();
			break;
		default:
			break;
		}
	}
	/**
	 * 提交反馈
	 */
	private void commitFeed(){
		String content=input_content.getEditableText().toString();
		String information=input_info.getEditableText().toString();
		// Only the type is checked here, so content and contact info may be sent empty.
		if(typeId==0){
			showToast("请勾选问题类型");
		}else{
			Api.addFeedback(typeId, content, user.getUserId(), user.getUsername(), information, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						String json =responseInfo.result;
						// A reply counts as success only when it parses to a non-null Result whose
						// status is the string "1". Anything else shows the failure toast.
						Result result=JsonParser.memberRegister(json);
						
						if(result!=null){
							if(result.getStatus().equals("1")){
								showToast("提交成功");
								input_content.setText("");
								input_info.setText("");
								typeId=0;
								// Walks quesTypes and textViews by the same index, so textViews
								// must be at least as long as quesTypes.
								for (int i = 0; i < quesTypes.size(); i++) {
									TextView textView=textViews.get(i);
									Content content = quesTypes.get(i);
									textView.setCompoundDrawables(topDrawable1, null, null, null);
									content.setChecked(false);
								}
							}else{
								showToast("提交失败");
							}
						}else{
							showToast("提交失败");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					showToast("提交失败");
				}
			});
		}
	}
	
	@Override
	public void onClick(int position, ArrayList<TextView> textViews) {
		this.textViews=textViews;
		 Content currentcontent = quesTypes.get(position);
		 TextView currentView=textViews.get(position);
		for (int i = 0; i < quesTypes.size(); i++) {
			TextView textView=textViews.get(i);
			Content content = quesTypes.get(i);
			// Compares by reference and skips the tapped view, so its checked flag is still intact
			// for the toggle below.
			if(textView!=currentView){
				textView.setCompoundDrawables(topDrawable1, null, null, null);
				content.setChecked(false);
			}
		}
		if (currentcontent.isChecked()) {
			typeId = 0;
			currentcontent.setChecked(false);
			currentView.setCompoundDrawables(topDrawable1, null, null, null);
		} else {
			typeId = currentcontent.getId();
			currentcontent.setChecked(true);
			currentView.setCompoundDrawables(topDrawable2, null, null, null);
		}
	}

}
