/*
 * Maps a payment-record query response: the top-level data object holds a list of records and a
 * total amount. There are no setters, so Gson fills the private fields directly, and only getters
 * are exposed.
 */
package com.miledex.sixteenhourapp.entity;

import java.util.List;

/**
 * 收款记录查询结果（LoadScanPayRecord），由 Gson 按字段名填充，字段名即 JSON 键。
 */
public class QueryResult {

	/**
	 * Null when the response has no data key, so callers must check it before reading the list.
	 */
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {

		/**
		 * The field name matches the JSON key and reuses the nested type's name; the total amount
		 * is kept as text.
		 */
		private List<RecordList> RecordList;
		private String TotalAmount;

		public List<RecordList> getRecordList() {
			return RecordList;
		}

		public String getTotalAmount() {
			return TotalAmount;
		}

		/**
		 * 一条收款记录。Gson 会把数字值读成文本。
		 */
		public static class RecordList {

			private String Id;
			private String PayType;
			private String PayTime;
			private String PayState;
			private String Money;
			private String StoreName;

			public String getId() {
				return Id;
			}

			public String getPayType() {
				return PayType;
			}

			public String getPayTime() {
				return PayTime;
			}

			public String getPayState() {
				return PayState;
			}

			public String getMoney() {
				return Money;
			}

			public String getStoreName() {
				return StoreName;
			}
		}
	}
}
