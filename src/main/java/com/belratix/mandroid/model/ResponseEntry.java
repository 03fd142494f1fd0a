/*
 * Response holder for a type, a data object, a status, a description and a thread-safe attribute
 * map that grows through put.
 */
package com.belratix.mandroid.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ResponseEntry {

	private int type = 1;
	private Object data = null;
	private int status = 0;
	private String description = "";// 返回的信息

	private Map attributes = new ConcurrentHashMap();

	public ResponseEntry(int type, String description, Object addData) {

		this.description = description;

		// Only type 6 is stored, and it discards the data. Any other type keeps the default type 1
		// and stores addData. Status is 1 after every construction.
		if (type == 6) {
			this.type = 6;
			this.data = null;
		} else {
			this.data = addData;
		}
		this.status = 1;
	}

	public void put(String key, Object value) {

		// ConcurrentHashMap rejects null keys and values, so put throws NullPointerException for
		// either.
		this.attributes.put(key, value);
	}

	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * @return the data
	 */
	public Object getData() {
		return data;
	}

	/**
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}
}
