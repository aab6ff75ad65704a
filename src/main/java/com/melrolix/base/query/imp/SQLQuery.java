/*
 * Wraps a caller-supplied SQL string and parameter array as a query. The inner SqlStatement
 * returns both fields as they are on each call, so later setter calls take effect in the query
 * body.
 */
package com.melrolix.base.query.imp;

import com.melrolix.base.query.AbstractQuery;
import com.melrolix.base.query.QueryBody;

/**
 * SQL查询
 */
public class SQLQuery extends AbstractQuery {

	private String sql;
	
	private Object[] paraValues;
	
	public SQLQuery(){
		queryBody = new SqlStatement();
	}
	
	public SQLQuery(String sql) {
		queryBody = new SqlStatement();
		this.sql = sql;
	}
	
	public SQLQuery(String sql,Object[] paraValues) {
		queryBody = new SqlStatement();
		this.sql = sql;
		this.paraValues = paraValues;
	}
	
	/**
	 * Reads the outer fields on every call and holds no state of its own.
	 */
	class SqlStatement implements QueryBody {

		public Object[] paraValues() {
			return paraValues;
		}

		public String statement() {
			return sql;
		}	
	}

	public String getSql() {
		return sql;
	}

	public Object[] getParaValues() {
		return paraValues;
	}

	public void setParaValues(Object[] paraValues) {
		this.paraValues = paraValues;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}
}
