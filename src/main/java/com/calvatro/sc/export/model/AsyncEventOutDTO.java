/*
 * Carries the reply for an event: a message, the event id and the AsyncTaskPO records held under
 * blocking. The list is stored and returned as given, so changes made by either side are shared.
 */
package com.calvatro.sc.export.model;

import java.io.Serializable;
import java.util.List;

public class AsyncEventOutDTO implements Serializable {
	
	private String msg;
	private Long eventId;
	private List<AsyncTaskPO> blocking;
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public Long getEventId() {
		return eventId;
	}
	public void setEventId(Long eventId) {
		this.eventId = eventId;
	}
	public List<AsyncTaskPO> getBlocking() {
		return blocking;
	}
	public void setBlocking(List<AsyncTaskPO> blocking) {
		this.blocking = blocking;
	}	
}
