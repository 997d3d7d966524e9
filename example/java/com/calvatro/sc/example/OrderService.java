/*
 * Serves a fixed in-memory list of 25 orders, filtered by status and cut into 1-based pages, as
 * the bean that the example's template calls.
 */
package com.calvatro.sc.example;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

/**
 * The business bean that the example's export template names: 25 orders of its own, every third
 * one unpaid, read a page at a time.
 */
@Service
public class OrderService {

	private final List<Order> orders = new ArrayList<>();

	public OrderService() {
		for (int i = 1; i <= 25; i++) {
			// Orders 3, 6, …, 24 are UNPAID, 8 of the 25, which leaves 17 PAID. The amount is ten
			// times the order number.
			orders.add(new Order("NO" + i, i % 3 == 0 ? "UNPAID" : "PAID", i * 10));
		}
	}

	public OrderPage query(OrderQuery query) {
		List<Order> matching = orders.stream()
				.filter(o -> query.getStatus() == null || query.getStatus().equals(o.status))
				.collect(Collectors.toList());
		// currentPage must be at least 1. A page past the end is clamped to an empty list: page 3
		// at 10 per page over 17 paid orders gives from = min(20, 17) = 17 and to = 17.
		int from = Math.min((query.getCurrentPage() - 1) * query.getItemsPerPage(), matching.size());
		int to = Math.min(from + query.getItemsPerPage(), matching.size());
		return new OrderPage(new ArrayList<>(matching.subList(from, to)));
	}

	public static class Order {
		private final String orderNo;
		private final String status;
		private final int amount;

		public Order(String orderNo, String status, int amount) {
			this.orderNo = orderNo;
			this.status = status;
			this.amount = amount;
		}
	}

	public static class OrderPage {
		private final List<Order> listObj;

		public OrderPage(List<Order> listObj) {
			this.listObj = listObj;
		}

		public List<Order> getListObj() {
			return listObj;
		}
	}
}
