/*
 * Builds SQL text by concatenation. Values passed to appendAnd(String) go through escape, which
 * doubles each single quote, so it's becomes it''s.
 */
package com.valvirel.watasiha.timerecorderex;

public class mQuery {
	static String createTable(String table, String arg) {
		return "CREATE TABLE " + table + arg + ";" ;
	}

	static String escape(String arg) {
		if(arg == null) return null;
		return arg.replaceAll("'", "''");
	}

	public static String appendAnd(String sql, String column, String value) {
		// A null or empty value adds no condition.
		if((value == null) || value.equals("")) return sql;
		return sql += " and " + column + "='" + escape(value) + "'";
	}

	static String appendAnd(String sql, String column, int value) {
		return sql += " and " + column + "=" + value;
	}
}
