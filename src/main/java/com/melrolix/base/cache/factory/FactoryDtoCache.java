/*
 * Holds one DefaultDTOCache per entity class, keyed by full class name, and loads each one on
 * first request with the HQL query " FROM <class>" run through the support given to setSupport,
 * which must be set first. The synch methods, driven by Hibernate insert, update and delete
 * events, touch only caches that were already built.
 */
package com.melrolix.base.cache.factory;

import com.melrolix.base.cache.imp.DefaultDTOCache;
import com.melrolix.common.model.dto.DtoSupport;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class FactoryDtoCache {
	private static final Map map = Collections.synchronizedMap(new HashMap());

	/**
	 * 获得指定类的缓存
	 * 
	 * @param dtoCls
	 * @return
	 */
	public static DefaultDTOCache cacheInstance(Class dtoCls) {
		String key = dtoCls.getName();
		// Check, load and put run under one lock, so a class is never loaded into two caches at
		// once.
		synchronized (map) {
			if (map.containsKey(key))
				return (DefaultDTOCache) map.get(key);
			else {
				String hql = new StringBuffer(" FROM ").append(
						dtoCls.getName()).toString();
				// The cache key field is the identifier property name that Hibernate's metadata
				// reports for the class.
				DefaultDTOCache cache = new DefaultDTOCache(dtoCls, key(dtoCls));
				cache.refresh(execHQL(hql));
				map.put(key, cache);
				return cache;
			}
		}
	}

	/**
	 * 刷新缓存中的某类数据
	 * 
	 * @param cache
	 * @return
	 */
	public DefaultDTOCache refresh(DefaultDTOCache cache) {
		// An instance method that uses only static state; it replaces every entry with a fresh
		// load.
		String hql = new StringBuffer(" FROM ").append(cache.getCls().getName())
				.toString();
		return (DefaultDTOCache) cache.refresh(execHQL(hql));
	}

	/**
	 * 当Dto类被修改的时候，对应的缓存数据的对象也被修改
	 * 
	 * @param dto
	 */
	static void synchUpdate(DtoSupport dto) {
		// With no cache yet for this class there is nothing to update, and a later cacheInstance
		// call loads the current rows.
		DefaultDTOCache dtoCache = (DefaultDTOCache) map.get(dto.getClass().getName());
		if (dtoCache != null)
			dtoCache.put(dto);
	}
	static void synchDelete(DtoSupport dto) {
		DefaultDTOCache dtoCache = (DefaultDTOCache) map.get(dto.getClass().getName());
		if (dtoCache != null)
			dtoCache.remove(dto);
	}
	static void synchInsert(DtoSupport dto) {
		DefaultDTOCache dtoCache = (DefaultDTOCache) map.get(dto.getClass().getName());
		if (dtoCache != null)
			dtoCache.put(dto);
	}

	private static HibernateDaoSupport support = null;

	public static void setSupport(HibernateDaoSupport support) {
		FactoryDtoCache.support = support;
	}

	private static List execHQL(String hql) {
		return support.getHibernateTemplate().find(hql);
	}

	private static String key(Class cls) {
		return support.getSessionFactory().getClassMetadata(cls)
				.getIdentifierPropertyName();
	}

}
