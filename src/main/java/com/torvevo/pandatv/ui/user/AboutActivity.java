/*
 * Shows the app's version name on an about screen with a back button, and reports resume and pause
 * to two analytics trackers.
 */
package com.torvevo.pandatv.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gridsum.mobiledissector.MobileAppTracker;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.ui.base.BaseActivity;
import com.torvevo.pandatv.utils.Utils;
import com.umeng.analytics.MobclickAgent;

@ContentView(R.layout.activity_about)
public class AboutActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.current_build)
	private TextView current_build;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 ViewUtils.inject(this);
		 // If the version lookup throws, the exception is printed and the text view keeps its
		 // layout text.
		 try {
			current_build.setText(Utils.getVersionName(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	@OnClick({R.id.back_btn})
	public void onClick(View view){
		 switch (view.getId()) {
		 case R.id.back_btn:
			 finish();
			 break;
		 default:
			 break;
		 }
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
		// The page label given to MobileAppTracker is built from these bytes using the platform's
		// default charset.
		String aboutUs = new String(new byte[]{(byte)0xe5,(byte)0x85,(byte)0xb3,(byte)0xe4,(byte)0xba,(byte)0x8e,(byte)0xe6,(byte)0x88,(byte)0x91,(byte)0xe4,(byte)0xbb,(byte)0xac});
		MobileAppTracker.onPause(this, aboutUs);
	}
}
