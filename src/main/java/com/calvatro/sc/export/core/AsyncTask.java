/*
 * Worker loop: calls the handler's saveExcel, then sleeps five seconds, and repeats forever.
 */
package com.calvatro.sc.export.core;

public class AsyncTask implements Runnable {
	private IAsyncExcelHandler handler = null;

	public AsyncTask(IAsyncExcelHandler customerHandler) {
		handler = customerHandler;
	}

	public void run() {
		while (true) {
			try {
				
				// If saveExcel throws, the sleep is skipped and the call is retried at once.
				// Interruptions are also caught, so the loop never exits.
				handler.saveExcel();
				Thread.sleep(5000);// ms

			} catch (Exception e1) {
				e1.printStackTrace();
			}

		}
	}
}
