/*
 * Notification that CollectHandler calls after a server reply has been parsed and the Content
 * updated.
 */
package com.torvevo.pandatv.ui.handler;

public interface Callback {
	void onComplete();
}
