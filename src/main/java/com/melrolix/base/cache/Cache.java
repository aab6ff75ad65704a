package com.melrolix.base.cache;

import java.io.Serializable;
import java.util.Collection;

/**
 * 缓存接口
 * 
 * 
 */
public interface Cache {
    /**刷新缓存数据
     * @param coll
     * @return Cache
     */
    Cache refresh(Collection coll);
    
    /**
     * 通过id获取缓存对象
     * @param id
     * @return Object
     */
    Object get(Serializable id);
    
    /**
     * 增加缓存对象
     * @param key Serializable
     * @param value Object
     */
    void put(Serializable key,Object value);
    /**
     * 移出缓存对象
     * @param key Serializable
     */
    void remove(Serializable key);
    
    /**
     * 返回缓存器的集合
     * @return Collection
     */
    Collection all();
}
