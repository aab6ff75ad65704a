package com.melrolix.base.cache.factory;

import com.melrolix.common.model.dto.DtoSupport;

import org.hibernate.event.PostDeleteEvent;
import org.hibernate.event.PostDeleteEventListener;
import org.hibernate.event.PostInsertEvent;
import org.hibernate.event.PostInsertEventListener;
import org.hibernate.event.PostUpdateEvent;
import org.hibernate.event.PostUpdateEventListener;

/**
 * Hibernate post-insert, update and delete listener that mirrors entity changes into the caches
 * held by FactoryDtoCache. Entities not extending DtoSupport are ignored.
 */
public class DtoSynchListener implements PostInsertEventListener,
		PostUpdateEventListener,
		PostDeleteEventListener {

   
    private static final long serialVersionUID = 1L;
	static Class dtoSupportClass;

	/**
	 * @param evt  
	 * @see org.hibernate.event.PostInsertEventListener#onPostInsert(org.hibernate.event.PostInsertEvent)
	 */
	public void onPostInsert(PostInsertEvent evt) {
		// 当一个Dto类的对象被新增的时候，把它加入缓存
		// isAssignableFrom accepts subclasses. FactoryDtoCache, however, finds caches by the exact
		// runtime class name, so only classes whose cache already exists are touched.
		if (DtoSupport.class.isAssignableFrom(evt.getEntity().getClass())) {
			FactoryDtoCache.synchInsert((DtoSupport) evt.getEntity());
		}
	}

	/**
	 * @param evt
	 * @see org.hibernate.event.PostUpdateEventListener#onPostUpdate(org.hibernate.event.PostUpdateEvent)
	 */
	public void onPostUpdate(PostUpdateEvent evt) {
		// 当一个Dto类的对象被更新的时候，更新缓存中的值
		if (DtoSupport.class.isAssignableFrom(evt.getEntity().getClass())) {
			FactoryDtoCache.synchUpdate((DtoSupport) evt.getEntity());
		}
	}
    public void onPostDelete(PostDeleteEvent evt)
    {
		// 当一个Dto类的对象被删除的时候，从缓存中移出
		if (DtoSupport.class.isAssignableFrom(evt.getEntity().getClass())) {
			FactoryDtoCache.synchDelete((DtoSupport) evt.getEntity());
		}
    }
}
