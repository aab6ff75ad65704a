/*
 * Wraps a caller-supplied HQL string and parameter array as a query. The inner HqlStatement
 * returns both fields as they are on each call, so values set through the setters after
 * construction are what the query body reports.
 */
package com.melrolix.base.query.imp;

import com.melrolix.base.query.AbstractQuery;
import com.melrolix.base.query.QueryBody;

/**
 * HQL方式
 */
public class HQLQuery extends AbstractQuery {

	private static final long serialVersionUID = -3894135268495142112L;

	private String hql;
	
	private Object[] paraValues;
	
	public HQLQuery(){
		queryBody = new HqlStatement();
	}
	
	public HQLQuery(String hql) {
		queryBody = new HqlStatement();
		this.hql = hql;
	}
	
	public HQLQuery(String hql,Object[] paraValues) {
		queryBody = new HqlStatement();
		this.hql = hql;
		this.paraValues = paraValues;
	}
	
	/**
	 * Reads the outer fields on every call, so it never holds a copy of its own.
	 */
	class HqlStatement implements QueryBody {

		public Object[] paraValues() {
			return paraValues;
		}

		public String statement() {
			return hql;
		}	
	}

	public String getHql() {
		return hql;
	}

	public Object[] getParaValues() {
		return paraValues;
	}

	public void setParaValues(Object[] paraValues) {
		this.paraValues = paraValues;
	}

	public void setHql(String hql) {
		this.hql = hql;
	}

}
