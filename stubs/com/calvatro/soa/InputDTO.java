// Stand-in for the maker's SOA library, which no registry serves: the request wrapper, with only
// the members this project calls.
package com.calvatro.soa;

import java.io.Serializable;

public class InputDTO<T> implements Serializable {

	private T data;

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
