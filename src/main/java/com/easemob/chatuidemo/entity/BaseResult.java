/*
 * Holds a response's error code (0 by default), a message (empty by default) and a typed data
 * payload.
 */
package com.easemob.chatuidemo.entity;

import java.io.Serializable;

public class BaseResult<T> implements Serializable{
	public int error = 0;
	public String msg = "";
	public T data;
}
