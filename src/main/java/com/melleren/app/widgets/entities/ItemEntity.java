package com.melleren.app.widgets.entities;

/**
 * An answer whose Data is one item; a new entity holds an empty item to fill in.
 */
public class ItemEntity<E> extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private E data;

	protected ItemEntity(E data) {
		this.data = data;
	}

	public E getData() {
		return data;
	}

	public void setData(E data) {
		this.data = data;
	}

	@Override
	public int getDataSize() {
		return 1;
	}

	@Override
	public Object getDataItem(int position) {
		return data;
	}
}
