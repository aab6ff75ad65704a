/*
 * Turns an extremecomponents table request into a CriteraQuery: paging comes from the table limit,
 * a filter condition from its filter set, and ordering from its sort. After the query has run,
 * handExQueryStatus pushes the total row count to the request and to the same Limit. That Limit
 * lives in an instance field set by getQuery, so getQuery must run first on the same instance, and
 * each getQuery call replaces it.
 */
package com.melrolix.base.query.util;

import com.melrolix.base.query.AbstractQuery;
import com.melrolix.base.query.condition.Expression;
import com.melrolix.base.query.condition.Restrict;
import com.melrolix.base.query.imp.CriteraQuery;

import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.extremecomponents.table.context.Context;
import org.extremecomponents.table.context.HttpServletRequestContext;
import org.extremecomponents.table.limit.Filter;
import org.extremecomponents.table.limit.Limit;
import org.extremecomponents.table.limit.LimitFactory;
import org.extremecomponents.table.limit.Sort;
import org.extremecomponents.table.limit.TableLimit;
import org.extremecomponents.table.limit.TableLimitFactory;

public class ExQueryUtil {

	private Limit limit;
	
	/**
	 * Matches a dotted chain of identifiers, such as "entry.state". Text like "name desc" does not
	 * match.
	 */
	private static final Pattern PROPERTY_PATH = Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
	
	private static boolean isPropertyPath(String property) {
		return property != null && PROPERTY_PATH.matcher(property).matches();
	}
	
	/**
	 * 从视图请求中获取查询请求并输出查询语句
	 * @param request
	 * @param tableId  视图ID
	 * @param dtoCls 查询对应的DTO类
	 * @param defaultRowNum
	 */
	public CriteraQuery getQuery(HttpServletRequest request,String tableId,Class dtoCls,int defaultRowNum) {
		// A blank table id falls back to "ec", which also sets the parameter prefix used below.
		tableId = StringUtils.isBlank(tableId)?"ec":tableId;
		CriteraQuery query = new CriteraQuery(dtoCls);
		Context context = new HttpServletRequestContext(request);
		LimitFactory limitFactory = new TableLimitFactory(context,tableId);
		limit = new TableLimit(limitFactory);
		if (!limit.isExported()) {
			// Rows per page come from the "<tableId>_crd" parameter, such as "ec_crd". A
			// non-numeric value makes Integer.parseInt throw NumberFormatException. Exported
			// tables get no pagination.
			String rws = context.getParameter(new StringBuffer(tableId).append("_").append("crd").toString());
			int rowNum = StringUtils.isNotBlank(rws)?Integer.parseInt(rws):defaultRowNum;
			query.setPagination(limit.getPage(),rowNum);
		}
		if(limit.isFiltered()) {
			Filter[] filters = limit.getFilterSet().getFilters();
			Expression ex = null;
			for(int i=0;i<filters.length;i++) {
				String v = filters[i].getValue();
				String p = filters[i].getProperty();
				// Filters with no value, or whose property is not a plain property path, are
				// skipped.
				if(v == null || !isPropertyPath(p)) {
					continue;
				}
				// A value such as "=5" gives an equality test on "5". Any other value, such as
				// "abc", gives a like test on "%abc%". The tests are joined with and, in filter
				// order.
				Expression tmp = v.startsWith("=")?Restrict.eq(p,v.substring(1)):Restrict.like(p,new StringBuffer("%").append(v).append("%").toString());
				ex = ex==null?tmp:ex.and(tmp);
			}
			// If every filter was skipped, ex is null and no where clause is generated.
			query.setCondition(ex);
		}
		if(limit.isSorted()) {
			Sort sort = limit.getSort();
			String order = sort.getSortOrder();
			// The sort is applied only for a property path with "asc" or "desc" in any case.
			// Otherwise the statement gets no order by.
			if(isPropertyPath(sort.getProperty())
					&& ("asc".equalsIgnoreCase(order) || "desc".equalsIgnoreCase(order))) {
				query.setSortInfo(sort.getProperty(),order);
			}
		}
		return query;
	}
	
	public void handExQueryStatus(HttpServletRequest request,AbstractQuery query) {
		// The long total is narrowed to int for both the request attribute and the Limit.
		long tn = query.getLimit().getTotalRows();
		int rn = query.getLimit().getPageRows();
		request.setAttribute("totalRows",new Integer((int)tn));
		this.limit.setRowAttributes((int)tn,rn);
	}
}
