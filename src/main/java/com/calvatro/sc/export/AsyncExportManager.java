/*
 * Sets up and returns the shared AsyncExcel singleton. On first use it installs an
 * ExcelAsyncHandler, which starts the export worker thread, and then attaches a Spring context.
 * One overload takes that context as an argument; the other uses the one AutoConfig stored in
 * MyApplicationContextUtil.
 */
package com.calvatro.sc.export;

import com.calvatro.sc.export.core.AsyncExcel;
import com.calvatro.sc.export.core.ExcelAsyncHandler;
import com.calvatro.sc.export.core.IAsyncExcelHandler;
import com.calvatro.sc.export.util.MyApplicationContextUtil;

import org.springframework.context.ApplicationContext;

/**
 * 异步导出管理类
 *
 */
public class AsyncExportManager {

	/**
	 * 单例模式获取
	 *
	 * @param context Spring上下文
	 * @return 异步对象
	 */
	public static AsyncExcel getInstance(ApplicationContext context) {

		// A null context marks the singleton as not yet set up. Each getInstance call builds a new
		// AsyncExcel, but only the first one ever passed in is kept.
		if (null == AsyncExcel.getInstance(new AsyncExcel()).getContext()) {

			//可自定义
			IAsyncExcelHandler standardHandler = new ExcelAsyncHandler();

			try {
				AsyncExcel.getInstance(new AsyncExcel()).setHandler(standardHandler);
				AsyncExcel asyncExcel = AsyncExcel.getInstance(new AsyncExcel());
				asyncExcel.setContext(context);
			} catch (Exception e) {
				// Setup errors are only printed, so the singleton is still returned, possibly with
				// no context attached.
				e.printStackTrace();
			}
		}
		return AsyncExcel.getInstance(new AsyncExcel());
	}

	/**
	 * 单例模式获取
	 *
	 * @return 异步对象
	 */
	public static AsyncExcel getInstance() {

		// If the stored context is still null, every later call repeats this block; setHandler
		// then does nothing because a handler is already set, so no second thread starts.
		if (null == AsyncExcel.getInstance(new AsyncExcel()).getContext()) {

			//可自定义
			IAsyncExcelHandler standardHandler = new ExcelAsyncHandler();

			try {
				AsyncExcel.getInstance(new AsyncExcel()).setHandler(standardHandler);
				AsyncExcel asyncExcel = AsyncExcel.getInstance(new AsyncExcel());
				asyncExcel.setContext(MyApplicationContextUtil.getContext());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return AsyncExcel.getInstance(new AsyncExcel());
	}

}
