/*
 * Result whose data is a single object of type E; the protected constructor makes subclasses
 * supply the first value.
 */
package com.melleren.app.widgets.entities;

/**
 * Data 为单条数据的结果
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
}
