/*
 * Runs Hibernate queries for subclasses through the inherited HibernateTemplate: each method wraps
 * its work in a HibernateCallback, so the template supplies the session. The HQL helpers bind
 * parameters by name from a Map and page with a zero-based row offset. listWithQuery sends an
 * SQLQuery to the native path and any other query to the HQL path. On both paths a Limit with
 * pageRows above zero first triggers a row count through getCountRecord. The totals are written
 * back into that Limit, and the page is then cut from a one-based current page. Positional values
 * from the query body are bound in array order.
 */
package com.melrolix.common.model.dao;

import com.melrolix.base.query.AbstractQuery;
import com.melrolix.base.query.Limit;
import com.melrolix.base.query.imp.SQLQuery;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.engine.SessionFactoryImplementor;
import org.hibernate.hql.ast.QueryTranslatorImpl;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class DaoSupport extends HibernateDaoSupport {
	 /**
	  * Passes namedParam to createQuery, so it must be a full HQL statement. Each map entry is
	  * bound to the named parameter with the same key. A null or empty map skips binding.
	  */
	 public List listWithNamePrams(final String namedParam,final Map params){
		 
		 return (List)getHibernateTemplate().execute(new HibernateCallback(){
			public Object doInHibernate(Session s) throws HibernateException, SQLException{
			 Query query = s.createQuery(namedParam);
			 
			 if(params!=null && params.size()>0){
				query.setProperties(params);
			  }
			 
			 return query.list();
		}
		 
	  });
	}


	/**
	 * rowStart is a zero-based offset: rowStart 20 with pagePerRow 10 returns rows 21 to 30 of the
	 * full result.
	 */
	public List listWithLimit(final String hql,final int rowStart,final int pagePerRow){
		
		return (List)this.getHibernateTemplate().execute(new HibernateCallback(){

			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				Query query = session.createQuery(hql);
				query.setFirstResult(rowStart);
				query.setMaxResults(pagePerRow);
				
				return query.list();
			}
			
		});
	}
	/**
	 * Pages like the three-argument overload, binding named parameters from the map first when it
	 * is non-empty.
	 */
	public List listWithLimit(final String hql,final Map params,final int rowStart,final int pagePerRow){
		return (List)this.getHibernateTemplate().execute(new HibernateCallback(){

			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				Query query = session.createQuery(hql);
				if(params!=null && params.size()>0){
					query.setProperties(params);
				}
				query.setFirstResult(rowStart);
				query.setMaxResults(pagePerRow);
				
				return query.list();
			}
			
		});
	}
	
	
//	3.计算总行数
	public int countHql(final String hql){
		
		 // The hql must start at its from clause because "select count(*) " is prepended: "from
		 // User u where u.age > 18" counts the matching rows. The Long result is narrowed to int.
		 Long l = (Long)getHibernateTemplate().execute(new HibernateCallback() {
					public Object doInHibernate(Session session) throws HibernateException, SQLException {
						Query tmpquery = session.createQuery(new StringBuffer("select count(*) ").append(hql).toString());
						return tmpquery.uniqueResult();
					}
				});
		return l.intValue();
		
	}
	/**
	 * Counts as the one-argument overload does, binding named parameters only when the map has
	 * entries.
	 */
	public int countHql(final String hql,final Map params){
		
      Long l = (Long)getHibernateTemplate().execute(new HibernateCallback() {
				public Object doInHibernate(Session session) throws HibernateException, SQLException {
					Query tmpquery = session.createQuery(new StringBuffer("select count(*) ").append(hql).toString());
					if(params!=null && params.size()>0){
						tmpquery.setProperties(params);
					  }
					return tmpquery.uniqueResult();
				 }
		});
	  return l.intValue();
	  
}
	
	/*
	 * QueryBody
	 * Limit
	 */
	public List listWithQuery(final AbstractQuery query){
		//判断是否为hql或者sql
		if(query instanceof SQLQuery)
		return listBySQL(query);
		else
			return listByHQL(query);
	}
	
	/**
	 * The Limit is updated in place with the total rows and pages, so callers read the counts back
	 * from the same object they passed in.
	 */
	protected List listBySQL(final AbstractQuery query){
		return (List)getHibernateTemplate().execute(new HibernateCallback(){

			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				//1.prepare query. include where,limit clause
				String sql = query.getQueryBody().statement();
				
				 org.hibernate.SQLQuery	 rsSql = session.createSQLQuery(sql);
				//1-1 limit
				 
				if(query.getLimit() != null && query.getLimit().getPageRows() > 0){
					
				  // Counts the unpaged statement with the same positional values, so the totals
				  // cover every matching row, not just the page.
				  long count = getCountRecord(sql,query.getQueryBody().paraValues());
				  
				  //1.total page, total rows
				   int rs = query.getLimit().getPageRows();
				   query.getLimit().setTotalRows(count);
				   // Total pages round up: 21 rows at 10 per page gives 3 pages, and 20 rows gives
				   // 2.
				   int countPage = (int)((count%rs == 0)? (count/rs):(count/rs+1));
				   query.getLimit().setTotalPages(countPage);
				  
				   //2.currentpage and pagerows,
				   
				   rsSql.setFirstResult(rs * (query.getLimit().getCurrentPage() - 1));
				   // The offset above treats currentPage as one-based: page 3 at 10 rows per page
				   // reads offsets 20 to 29.
				   rsSql.setMaxResults(query.getLimit().getPageRows());
				   
				   
				}
				   //1-2 where
				   if(query.getQueryBody().paraValues() != null) {
					   
					   // bound by position, as the values follow the statement's placeholders
					   Object[] paraValues = query.getQueryBody().paraValues();
					   for (int i = 0; i < paraValues.length; i++) {
						   rsSql.setParameter(i, paraValues[i]);
					   }
				   }
				   
				   
				   return rsSql.list();
			}
		});
	}
		
		/**
		 * Pages and binds values like listBySQL, but parses the statement as HQL.
		 */
		protected List listByHQL(final AbstractQuery query){
			return (List)getHibernateTemplate().execute(new HibernateCallback(){
				public Object doInHibernate(Session session) throws HibernateException, SQLException {
					//1.get QueryBody and prepare hql and parameter
					String hqlStr = query.getQueryBody().statement();
					Query rsHql = session.createQuery(hqlStr);
					Object [] paraValues = query.getQueryBody().paraValues();
					
					Limit limit = query.getLimit();
					//2. limit clause
					if(limit != null && limit.getPageRows() > 0){
						 // Compiles the HQL into SQL so the count can reuse getCountRecord's
						 // native subquery, binding the same positional values in order.
						 QueryTranslatorImpl queryTranslator =
				             new QueryTranslatorImpl(hqlStr, hqlStr, Collections.EMPTY_MAP,
				                     (SessionFactoryImplementor) getSessionFactory());
				  queryTranslator.compile(Collections.EMPTY_MAP,false);
				  	long count = getCountRecord(queryTranslator.getSQLString(),paraValues);
				  	 //1.total page ,total rows
					   int rs = limit.getPageRows();
					   limit.setTotalRows(count);
					   int countPage = (int)((count%rs == 0)? (count/rs):(count/rs+1));
					   limit.setTotalPages(countPage);
					   //2.currentpage and pagerows,
					   rsHql.setFirstResult(rs * (query.getLimit().getCurrentPage() - 1));
					   // The offset uses the one-based current page, as the SQL path does.
					   rsHql.setMaxResults(rs);
				   }
					//3. set param values
					if ( paraValues != null ) {//just support orderd params
						// Binds by zero-based position after paging is set; this path binds no
						// named parameters.
						for ( int i=0; i<paraValues.length; i++ ) {
							rsHql.setParameter ( i, paraValues[i] );
						}
					}
					//4.execute the query
					  return rsHql.list();
					}
			});
			
	}
	
		
	/**
	 * Wraps the SQL in a derived table and counts its rows: "select a from t where b=?" becomes
	 * "select count(1) from (select a from t where b=?) tmp_count_t". The result is read as Number
	 * because the numeric type comes from the database driver.
	 */
	long getCountRecord(final String sql, final Object[] paraValues) {
		Number count = (Number)getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				String countSql = new StringBuffer("select count(1) from (").append(sql).append(") tmp_count_t").toString();
				org.hibernate.SQLQuery sqlQuery = session.createSQLQuery(countSql);
				
				if ( paraValues != null ) {
					for ( int i=0; i<paraValues.length; i++ ) {
						sqlQuery.setParameter ( i, paraValues[i] );
					}
				}
				return sqlQuery.uniqueResult();
			}
		});
		return count.longValue();
	}

}
