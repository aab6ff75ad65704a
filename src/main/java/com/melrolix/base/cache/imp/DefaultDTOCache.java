/*
 * Caches the entities of one class in a HashMap keyed by the value of their identifier field,
 * which is read by reflection. refresh replaces the whole contents from a collection, put and
 * remove keep single entries in step, and getBeans filters a snapshot by comparing one declared
 * field per pass with equals. If the identifier field cannot be found in the constructor, it stays
 * null and id reads return null.
 */
package com.melrolix.base.cache.imp;

import com.melrolix.base.cache.Cache;
import com.melrolix.base.cache.DTOCache;
import com.melrolix.common.exception.AppException;
import com.melrolix.common.model.dto.DtoSupport;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 默认的Cache实现
 */
public class DefaultDTOCache implements DTOCache {
	private static final Logger log = Logger.getLogger(DefaultDTOCache.class); // log4j记录器

	/**
	 * id must name a field declared on cls itself; an inherited field is not found, and the
	 * failure is only logged.
	 */
	public DefaultDTOCache(Class cls, String id) {
		this.cls = cls;
		try {
			identified = cls.getDeclaredField(id);
			identified.setAccessible(true);
		} catch (Exception e) {
			e.printStackTrace();
			log.error(e.getMessage());
		}
	}

	private Class cls = null;
	private Field identified = null; // id 的标识

	/**
	 * 以实体对象的id为key缓存的实体对象
	 */
	private final Map cache = new HashMap();

	/**
	 * 通过属性的名称和值过滤出缓存中的所有实体对象
	 * 
	 * @param property
	 *            String[] 属性名称
	 * @param value
	 *            Object[] 属性值
	 * @return List
	 */
	public List getBeans(String[] property, Object[] value) {
		// Each pass narrows the previous result, so property[i] pairs with value[i] and value
		// needs at least as many items as property; e.g. {"status","type"} with {1,"A"} keeps
		// entries whose status equals 1 and whose type equals "A".
		List temp = cacheList();
		for (int i = 0; i < property.length; i++) {
			temp = filter(temp, property[i], value[i]);
		}
		return temp;
	}

	public Collection all() {
		// Returns the map's live values view, not a copy as cacheList does.
		return cache.values();
	}

	/**
	 * 通过属性的名称和值过滤出缓存中的所有实体对象
	 * 
	 * @param property
	 *            String
	 * @param value
	 *            Object
	 * @return List
	 */
	public List getBeans(String property, Object value) {
		if (cache.size() == 0)
			return new ArrayList();
		return filter(cache.values(), property, value);
	}

	/**
	 * 通过属性的名称和值过滤出缓存中的第一个实体对象
	 * 
	 * @param property
	 *            String
	 * @param value
	 *            Object
	 * @return DtoSupport
	 */
	public DtoSupport getTopBean(String property, Object value) {
		List list = getBeans(property, value);
		// The order follows HashMap iteration, so when several entries match, which one comes
		// first is not predictable.
		return (DtoSupport) (list.size() > 0 ? list.get(0) : null);
	}

	private List filter(Collection coll, String property, Object value) {
		Field field = null;
		List result = new LinkedList();
		try {
			// 用第一个元素的类取得要比较的属性
			Iterator temp = coll.iterator();
			DtoSupport dto = null;
			// The field is taken from the first element's class; with an empty collection field
			// stays null, the exception is caught and the result is empty.
			if (temp.hasNext()) {
				dto = (DtoSupport) temp.next();
				field = dto.getClass().getDeclaredField(property);
			}

			Iterator iter = coll.iterator();
			Object obj = null;
			DtoSupport element = null;
			field.setAccessible(true);
			while (iter.hasNext()) {
				element = (DtoSupport) iter.next();
				obj = field.get(element);
				// null matches only null; otherwise value.equals decides, so the types must agree,
				// e.g. Long 5 does not equal Integer 5.
				if ((value == null && obj == null)
						|| (value != null && value.equals(obj))) {
					result.add(element);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 通过id获取缓存对象，duplicate为true时返回其副本
	 * 
	 * @param id
	 * @param duplicate
	 * @return DtoSupport
	 */
	public DtoSupport getBean(Serializable id, boolean duplicate)
			throws AppException {
		// With duplicate true the caller gets a shallow copy, so changing its fields leaves the
		// cached object untouched.
		if (duplicate)
			return (DtoSupport) clone(cache.get(id));
		else
			return (DtoSupport) cache.get(id);
	}

	public DtoSupport getBean(Serializable id) {
		return (DtoSupport) get(id);
	}

	/**
	 * 把被缓存的对象逐个字段复制出一个副本
	 * 
	 * @param value
	 *            Object
	 * @throws AppException
	 * @return Object
	 */
	protected Object clone(Object value) throws AppException {
		if (value == null)
			return null;
		Object targer = null;
		try {
			// Needs an accessible no-arg constructor. Only instance fields declared on the runtime
			// class are copied; inherited fields keep their defaults.
			targer = value.getClass().newInstance();
			Field[] flds = value.getClass().getDeclaredFields();
			for (int i = 0; i < flds.length; i++) {
				if (Modifier.isStatic(flds[i].getModifiers()))
					continue;
				flds[i].setAccessible(true);
				flds[i].set(targer, flds[i].get(value));
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new AppException(new StringBuffer("创建对象副本发生异常,原因:")
					.append(e.getMessage()).toString(), e);
		}
		return targer;
	}

	/**
	 * On failure this returns null, which the callers then use as the map key.
	 */
	private Serializable getID(DtoSupport dto) {
		try {
			return (Serializable) identified.get(dto);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 返回缓存器的集合
	 * 
	 * @return List
	 */
	public List cacheList() {
		// The values are copied, so callers can change the list without touching the cache.
		return new ArrayList(cache.values());
	}

	public Cache refresh(Collection coll) {
		List result = new ArrayList(coll);
		synchronized (cache) {
			cache.clear();
			DtoSupport dto;
			// Entries with equal ids overwrite each other, so the last one in the collection wins.
			for (int i = 0; i < result.size(); i++) {
				dto = (DtoSupport) result.get(i);
				cache.put(getID(dto), dto);
			}
		}
		return this;
	}

	public Object get(Serializable key) {
		return cache.get(key);
	}

	public void put(Serializable key, Object value) {
		log.info(new StringBuffer(" update cache from cache ").append(cls)
				.append(" by Object id= ").append(key).toString());
		cache.put(key, value);
	}

	public void remove(Serializable key) {
		log.info(new StringBuffer(" remove object from cache ").append(cls)
				.append(" by Object id= ").append(key).toString());
		cache.remove(key);
	}

	public void remove(DtoSupport dto) {
		remove(getID(dto));
	}

	public void put(DtoSupport dto) {
		// The entry is keyed by the dto's own id, so putting an id that is already cached replaces
		// that object.
		put(getID(dto), dto);
	}

	public void clearCache() {
		cache.clear();
	}

	public Class getCls() {
		return cls;
	}
}
