/*
 * Lets subclasses run queries through a DaoSupport that they hold in one of their own fields,
 * found by reflection on first use. The hasFindDao flag means the field scan happens at most once,
 * and the query is retried once after it. If no DAO was found, AppException is thrown on that call
 * and on every later one.
 */
package com.melrolix.common.model.bpo;

import com.melrolix.base.query.AbstractQuery;
import com.melrolix.common.exception.AppException;
import com.melrolix.common.model.dao.DaoSupport;

import java.lang.reflect.Field;
import java.util.List;

public class BpoSupport {

	private boolean hasFindDao;

	private DaoSupport daoSupport;

	public List query(AbstractQuery query) throws AppException {
		if (daoSupport != null) {
			return daoSupport.listWithQuery(query);
		} else {
			if (!hasFindDao) {
				setDaoSupport();
				hasFindDao = true;
				// The retry either reaches the DAO or, because hasFindDao is now true, throws
				// instead of recursing again.
				return query(query);
			}
			throw new AppException(new StringBuffer().append(getClass()).append(
					" 类中未找到任何类开型为 com.melrolix.common.model.dao.DaoSupport 的字段 ，无法进行查询!").toString());
		}

	}

	protected void setDaoSupport() {
		// getDeclaredFields covers only fields declared in the runtime class itself, not those
		// inherited from its superclasses.
		Field[] field = getClass().getDeclaredFields();
		for (int i = 0; i < field.length; i++) {
			if (DaoSupport.class.isAssignableFrom(field[i].getType())) {
				field[i].setAccessible(true);
				try {
					// The first matching field that can be read wins. If it holds null, daoSupport
					// stays null and query throws AppException.
					daoSupport = (DaoSupport) field[i].get(this);
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}
}
