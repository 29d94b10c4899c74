/*
 * xUtils string callback for responses whose body is a JSON object envelope. It parses the text
 * into a NetResponseJsonObject and hands OK envelopes to onNetSuc. Server errors and null results
 * are shown as a toast, and error and cancel paths only end loading.
 */
package com.torvevo.pandatv.http.xutils.response;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.torvevo.pandatv.http.NetResponseJsonObject;

import org.xutils.common.Callback;

public abstract class StringCommonCallBack implements Callback.CommonCallback<String> {

	private Context context;

	public StringCommonCallBack(Context context){
		this.context = context;
	}
	
	@Override
	public void onSuccess(String result) {
		Gson gson = getGGson();
		if(gson == null){
			gson = new Gson();
		}
		// A null entity, which Gson returns for an empty body, is treated as a data error.
		NetResponseJsonObject entity = gson.fromJson(result, NetResponseJsonObject.class);
		if(entity == null){
			toast("获取数据错误");
			onLoadEnd();
		}else{
			if(entity.isNetOk()){
				// onLoadEnd is not called on this path, so an onNetSuc implementation has to end
				// loading itself.
				onNetSuc(result, entity);
			}else{
				toast(entity.getError());
				onLoadEnd();
			}
		}
	}

	@Override
	public void onError(Throwable ex, boolean isOnCallback) {
		if(ex != null)
			ex.printStackTrace();
		// The failure is logged, not toasted, and loading state is still closed.
		onLoadEnd();
	}

	@Override
	public void onCancelled(CancelledException cex) {
		onLoadEnd();
	}

	@Override
	public void onFinished() {
		
	}
	
	protected abstract void onNetSuc(String result, NetResponseJsonObject entity);
	
	protected abstract void onLoadEnd();
	
	/**
	 * A null error text is ignored instead of showing an empty toast.
	 */
	protected void toast(String str){
		if(str != null){
			Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
		}
	}
	
	public abstract Gson getGGson();
	
}
