package com.torvevo.pandatv.view.libs;

/**
 * MenuCreator, used to add a new menu for each item in list.
 */
public interface SwipeMenuCreator {

	/**
	 * Implementations fill the given menu, called once for each list item.
	 */
	void create(SwipeMenu menu);

}
