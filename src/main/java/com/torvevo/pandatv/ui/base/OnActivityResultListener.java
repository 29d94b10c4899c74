/*
 * Receives each result that BaseActivity gets in onActivityResult.
 */
package com.torvevo.pandatv.ui.base;

import android.content.Intent;

public interface OnActivityResultListener {
	abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
