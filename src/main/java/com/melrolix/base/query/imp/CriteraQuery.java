/*
 * Builds an HQL-style SELECT statement from a DTO class, an alias, optional selected properties, a
 * distinct flag, an Expression condition and the inherited sort, and hands it out through the
 * inner CriterStatement that both constructors install as queryBody. The statement is built lazily
 * on the first statement() call and then cached in a field. The parameter values collected while
 * the where clause is rewritten are cached with it. paraValues() returns null until statement()
 * has run, and setters called after that first call no longer change the cached text.
 */
package com.melrolix.base.query.imp;

import com.melrolix.base.query.AbstractQuery;
import com.melrolix.base.query.QueryBody;
import com.melrolix.base.query.condition.Expression;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class CriteraQuery extends AbstractQuery {

	private static final long serialVersionUID = 6653439314528968619L;

	private final Class dtoClass;
	
	private String alias = "dto";
	
	private boolean distinct;
	
	private String[] selProperties;
	
	private Expression condition;
	
	public CriteraQuery(Class dtoClass) {
		this.dtoClass = dtoClass;
		init();
	}
	
	public CriteraQuery(Class dtoClass,String alias) {
		this.dtoClass = dtoClass;
		this.alias = alias;
		init();
	}
	
	public String[] getSelProperties() {
		return selProperties;
	}

	public void setSelProperties(String[] selProperties) {
		this.selProperties = selProperties;
	}
	
	public void setSelProperty(String selProperty) {
		this.selProperties = new String[]{selProperty};
	}

	private void init() {
		queryBody = new CriterStatement();
	}
	
	public void setCondition(Expression condition) {
		this.condition = condition;
	}
	
	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}
	
	public Class getDtoClass() {
		return dtoClass;
	}

	/**
	 * The select list defaults to the bare alias. With selProperties ["name","age"] and alias
	 * "dto" it becomes "dto.name,dto.age", and the result reads "SELECT  dto.name,dto.age FROM
	 * <class name> dto".
	 */
	private void execQueryBefore() {
		StringBuffer selSt = new StringBuffer(alias);
		if(selProperties!=null) {
			// Clearing the buffer drops the default alias, so only the qualified properties remain
			// in the select list.
			selSt.delete(0, selSt.length());
			for(int i=0;i<selProperties.length;i++) {
				if(i>0) {
					selSt.append(",");
				}
				selSt.append(new StringBuffer(alias).append(".").append(selProperties[i]));
			}
		}		
		selSt.insert(0, new StringBuffer("SELECT ").append((distinct?" distinct ":"")).toString())
		.append(" FROM ").append(dtoClass.getName()).append(" ").append(alias);
		if(condition!=null) {
			String where = condition.expression(alias);
			if(StringUtils.isNotBlank(where)) {
				// replace each named parameter with "?" and collect its value in order
				Matcher matcher = pattern.matcher(where);
				Map map = condition.paraValues();
				// The array is sized by the number of map keys, and the loop stops at that count.
				// Any later named parameters stay in the text, because appendTail copies
				// everything after the last replacement.
				paraValues = new Object[map.keySet().size()];			
				int i = 0;
				StringBuffer sb = new StringBuffer();
				while(matcher.find()&&i<paraValues.length) {
					matcher.appendReplacement(sb,"?");
					// substring(1) drops the leading colon to get the map key.
					paraValues[i++] = map.get(matcher.group().substring(1));
				}
				matcher.appendTail(sb);
				selSt.append(" where ").append(sb);	
			}
					
				
		}
		
		   
		// The sort property is prefixed with the alias, for example " order by dto.name asc".
		if(sort!=null) {
			selSt.append(new StringBuffer(" order by ").append(alias).append(".").append(sort.getProperty()).toString()).append(" ").append(sort.getSortOrder());
		}		
		statement = selSt.toString();

	}
	
	private Object[] paraValues = null;
	
	private String statement;

	/**
	 * Reads and fills the outer query's fields, so it needs no state of its own.
	 */
	class CriterStatement implements QueryBody {

		public Object[] paraValues() {
			return paraValues;
		}

		public String statement() {
			if(statement==null) {
				execQueryBefore();
			}
			return statement;
		}
		
	}

	/**
	 * A parameter is a colon, a letter or underscore, then any word characters.
	 */
	final static Pattern pattern = Pattern.compile(":[a-z_A-Z]\\w*");

	/**
	 * @return Returns the distinct.
	 */
	public boolean isDistinct() {
		return distinct;
	}


	/**
	 * @param distinct The distinct to set.
	 */
	public void setDistinct(boolean distinct) {
		this.distinct = distinct;
	}
	
	public static void main(String[] args) {
		// Unlike the class pattern, this one captures the name in group 1 and needs at least two
		// characters after the colon. It prints each captured name, then the string with every
		// match replaced by "?".
		Pattern p = Pattern.compile(":([a-z_A-Z]\\w+)");
		Matcher m = p.matcher("(dto.caller=:caller and dto.entry.state in (:entry_state))"); 
		StringBuffer sb = new StringBuffer();
		while(m.find()) {
			m.appendReplacement(sb,"?");
			System.out.println(m.group(1));
		}
		m.appendTail(sb);
		System.out.println(sb.toString());
	} 
	
	
	
	public Expression getCondition() {
		return condition;
	}

}
