package com.torvevo.pandatv.ui.base;

/**
 * Asked first when back is pressed. Returning true consumes the key event.
 */
public interface OnClickBackKeyListener {
	/**
	 * onClick back key
	 * 
	 * @return true will intercept back key event
	 */
	abstract boolean onClickBackKey();
}
