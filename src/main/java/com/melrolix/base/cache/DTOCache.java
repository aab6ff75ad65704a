package com.melrolix.base.cache;

import com.melrolix.common.model.dto.DtoSupport;

import java.io.Serializable;
import java.util.List;

/**
 * Cache of DtoSupport entities keyed by id, with filtering by field name and value.
 */
public interface DTOCache extends Cache
{


    /**
     * 通过属性的名称和值过滤出缓存中的所有实体对象
     * 
     * @param propertyNames
     *            属性名称
     * @param values
     *            属性值
     * @return List
     */
    List getBeans(String[] propertyNames, Object[] values);

    /**
     * 通过属性的名称和值过滤出缓存中的所有实体对象
     * 
     * @param propertyName
     *            属性名称
     * @param property
     *            属性值
     * @return List
     */
    List getBeans(String propertyName, Object property);


    /**
     * 通过id获取缓存对象
     * 
     * @param id
     * @return DtoSupport
     */
    DtoSupport getBean(Serializable id);


    /**
     * 清空缓存
     */
    void clearCache();

	/**
	 * Returns a list of the cached entities, independent of the cache itself.
	 */
	public List cacheList();



}
