package com.torvevo.pandatv.bean;

/**
 * Paging of a list request: the page to ask for (from 1) and how many items a page holds.
 */
public class Page {

	public static final int FIRST_PAGE = 1;
	public static final int DEFAULT_PAGE_SIZE = 20;

	private int currentPage = FIRST_PAGE;
	private int pageSize;

	public Page() {
		this(DEFAULT_PAGE_SIZE);
	}

	public Page(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public boolean isFirstPage() {
		return currentPage == FIRST_PAGE;
	}

	/**
	 * Back to the first page, for a refresh.
	 */
	public void setFirstPage() {
		currentPage = FIRST_PAGE;
	}

	public void nextPage() {
		currentPage++;
	}

	/**
	 * Undoes nextPage when that page brought nothing, so the next load asks for it again. Never
	 * goes below the first page.
	 */
	public void rollBackPage() {
		if (currentPage > FIRST_PAGE) {
			currentPage--;
		}
	}
}
