/*
 * Result whose data is a list, starting empty, with size and index lookup that the base class
 * answers as 0 and null.
 */
package com.melleren.app.widgets.entities;

import java.util.ArrayList;
import java.util.List;

/**
 * Data 为列表的结果
 */
public class ListEntity<E> extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private List<E> data = new ArrayList<E>();

	public List<E> getData() {
		return data;
	}

	public void setData(List<E> data) {
		this.data = data;
	}

	@Override
	public int getDataSize() {
		// After setData(null), this and getDataItem throw NullPointerException; getDataItem also
		// throws for an index outside 0 to size minus 1.
		return data.size();
	}

	@Override
	public Object getDataItem(int position) {
		return data.get(position);
	}
}
