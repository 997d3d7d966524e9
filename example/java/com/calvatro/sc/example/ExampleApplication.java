/*
 * A Spring Boot host that imports the library's auto-configuration and runs a single export from
 * start to finish. Data moves from the template rows written here, through a customer-info map
 * that names the template code, user and file name, into the AsyncExportManager singleton. The
 * task rows that singleton keeps are then polled back. storeTemplate and waitForTasks are public
 * static so the tests can reuse them to seed templates and wait for task rows.
 */
package com.calvatro.sc.example;

import com.calvatro.sc.export.AsyncExportManager;
import com.calvatro.sc.export.config.AutoConfig;
import com.calvatro.sc.export.core.AsyncExcel;
import com.calvatro.sc.export.model.AsyncTaskPO;

import java.sql.PreparedStatement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Import;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;

/**
 * A host service of the library: stores a template for OrderService's orders, exports the paid
 * ones, waits for the worker thread and prints the user's tasks.
 */
@SpringBootApplication
@Import(AutoConfig.class)
public class ExampleApplication {

	/**
	 * The company id written into every template that storeTemplate stores; the store test
	 * compares it with the template lookup's result.
	 */
	public static final long COMPANY_ID = 156L;

	public static void main(String[] args) throws Exception {
		ConfigurableApplicationContext context = SpringApplication.run(ExampleApplication.class, args);
		storeTemplate(context.getBean(JdbcTemplate.class), "orders",
				new String[]{"orderNo", "status", "amount"}, new String[]{"订单编号", "状态", "金额"});

		Map<String, String> customerInfo = new HashMap<>();
		customerInfo.put("template_code", "orders");
		customerInfo.put("userId", "1001");
		customerInfo.put("fileName", "paid-orders");
		AsyncExcel excel = AsyncExportManager.getInstance();
		// The JSON text is read into the template's parameter class, OrderQuery, so only PAID
		// orders are exported. The boolean result, which the tests see as false when an export is
		// refused, is ignored here.
		excel.asyncExportExcel(customerInfo, "{\"status\":\"PAID\"}");

		List<AsyncTaskPO> tasks = waitForTasks(excel, 1001L, 60000);
		for (AsyncTaskPO task : tasks) {
			System.out.println("task " + task.getId() + ": async_status " + task.getAsyncStatus()
					+ ", records " + task.getRecords() + ", down_path " + task.getDownPath());
		}
		System.exit(SpringApplication.exit(context));
	}

	/**
	 * Stores an export template of OrderService.query, a row per field, and returns its id.
	 */
	public static long storeTemplate(JdbcTemplate jdbc, String code, String[] fields, String[] displayNames) {
		// Receives the generated id column, so the field rows can refer to the new template.
		KeyHolder key = new GeneratedKeyHolder();
		jdbc.update(con -> {
			PreparedStatement ps = con.prepareStatement("INSERT INTO export_template (template_code, bean_name,"
					+ " function_name, param_name, company_id, sheet_name, task_type, page_size)"
					+ " VALUES (?, 'orderService', 'query', ?, ?, 'orders', 'orderExport', 10)", new String[]{"id"});
			ps.setString(1, code);
			ps.setString(2, OrderQuery.class.getName());
			ps.setLong(3, COMPANY_ID);
			return ps;
		}, key);
		long id = key.getKey().longValue();
		// sort_no is the array index, starting at 0. displayNames must be at least as long as
		// fields, or indexing throws.
		for (int i = 0; i < fields.length; i++) {
			jdbc.update("INSERT INTO export_template_field (template_id, sort_no, field, display_name) VALUES (?, ?, ?, ?)",
					id, i, fields[i], displayNames[i]);
		}
		return id;
	}

	/**
	 * Polls the user's tasks until none is unfinished (async_status 0), or the time is up.
	 */
	public static List<AsyncTaskPO> waitForTasks(AsyncExcel excel, Long userId, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		List<AsyncTaskPO> tasks = excel.getAsyncInfo(userId);
		// An empty list ends the loop at once. After the deadline the last list is returned with
		// tasks still at 0, so callers must check each status themselves. The comparison unboxes
		// asyncStatus, so every task must have one.
		while (tasks.stream().anyMatch(t -> t.getAsyncStatus() == 0) && System.currentTimeMillis() < end) {
			Thread.sleep(200);
			tasks = excel.getAsyncInfo(userId);
		}
		return tasks;
	}
}
