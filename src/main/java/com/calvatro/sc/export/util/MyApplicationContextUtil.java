/*
 * Keeps one application context in a static field. getContext returns null until a context is set,
 * and each set replaces the previous one.
 */
package com.calvatro.sc.export.util;

import org.springframework.context.ApplicationContext;

/**
 * Spring上下文持有类；AutoConfig启动时设置，AsyncExportManager.getInstance()读取
 */
public class MyApplicationContextUtil {

	private static ApplicationContext context = null;

	private MyApplicationContextUtil(){}

	public static void setApplicationContext(ApplicationContext applicationContext) {
		context = applicationContext;
	}

	public static ApplicationContext getContext() {
		return context;
	}
}
