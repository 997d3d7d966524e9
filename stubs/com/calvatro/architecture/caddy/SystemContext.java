// Stand-in for the maker's request context, which no registry serves: keeps the company id of
// the current thread.
package com.calvatro.architecture.caddy;

public class SystemContext {

	private static final ThreadLocal<Long> COMPANY_ID = new ThreadLocal<>();

	private SystemContext() {
	}

	public static void setCompanyId(Long companyId) {
		COMPANY_ID.set(companyId);
	}
}
