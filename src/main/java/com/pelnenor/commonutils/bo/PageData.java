/*
 * Carries one page of results of type T with its position and size. The fields are only assigned,
 * so nothing here checks that data holds at most pageSize items or that pageNumber lies within
 * totalPages.
 */
package com.pelnenor.commonutils.bo;

import java.util.List;

/**
 * One page of a paged list.
 */
public class PageData<T> {

	/**
	 * Leaves data null and the three counts at 0.
	 */
	public PageData() {
	}

	public PageData(List<T> data, int pageNumber, int pageSize, int totalPages) {
		this.data = data;
		this.pageNumber = pageNumber;
		this.pageSize = pageSize;
		this.totalPages = totalPages;
	}

	private List<T> data;

	private int pageNumber;

	private int pageSize;

	private int totalPages;

	public List<T> getData() {
		return data;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getTotalPages() {
		return totalPages;
	}

	public void setData(List<T> data) {
		this.data = data;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}
}
