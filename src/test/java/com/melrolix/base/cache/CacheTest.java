/*
 * Integration tests for a cache of TBmsLogDTO records, run against a Spring context read from the
 * web app's config files. setUp builds the context, takes the cache from the static
 * FactoryDtoCache.cacheInstance, and keeps the factory bean and a HibernateTemplate for tests that
 * reload or write data. tearDown closes the context, so each test starts with a fresh one. The
 * assertions depend on the stored data: 120 records in all, 60 of them with theirApplication set
 * to "bms".
 */
package com.melrolix.base.cache;

import com.melrolix.base.cache.factory.FactoryDtoCache;
import com.melrolix.base.cache.imp.DefaultDTOCache;
import com.melrolix.bms.adm.model.dto.TBmsLogDTO;
import com.melrolix.common.exception.AppException;
import com.melrolix.common.model.dao.DaoSupport;

import java.util.Collections;
import java.util.List;

import junit.framework.TestCase;

import org.springframework.context.support.FileSystemXmlApplicationContext;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * Loads the project's Spring context before each test. The context must
 * define a bean named factoryCache of type FactoryDtoCache, otherwise the lookup or cast fails in
 * setUp.
 */
public class CacheTest extends TestCase {
	DTOCache cache = null;

	protected void setUp() throws Exception {
		super.setUp();

		String[] paths = {
				"src/main/webapp/WEB-INF/spring-cfg/applicationContext.xml" };
		
		ctx = new FileSystemXmlApplicationContext(paths);
		// The factory bean is kept only so that testRefresh can reload the cache through it.
		FactoryDtoCache factoryCache = (FactoryDtoCache) ctx
				.getBean("factoryCache");
		cache = FactoryDtoCache.cacheInstance(TBmsLogDTO.class);
		this.factoryCache = factoryCache;
		template = ((DaoSupport) ctx.getBean("daoSupport")).getHibernateTemplate();
	}

	FactoryDtoCache factoryCache;

	FileSystemXmlApplicationContext ctx;

	HibernateTemplate template;

	protected void tearDown() throws Exception {
		super.tearDown();
		cache = null;
		ctx.close();
	}

	public final void testGetBeans() throws AppException {
		List beans = cache.getBeans("theirApplication", "bms");
		// The count is tied to the data set and fails if the rows change.
		assertEquals(60, beans.size());
		for (int i = 0; i < beans.size(); i++)
			assertEquals("bms", ((TBmsLogDTO) beans.get(i)).getTheirApplication());
		assertTrue(cache.getBeans("theirApplication", "none").isEmpty());
	}

	public final void testGetBeanWithTop() throws AppException {
		TBmsLogDTO top = (TBmsLogDTO) ((DefaultDTOCache) cache).getTopBean(
				"theirApplication", "cms");
		assertEquals("cms", top.getTheirApplication());
		assertNull(((DefaultDTOCache) cache).getTopBean("theirApplication", "none"));
	}

	public final void testGetBean() throws AppException {
		TBmsLogDTO dto = (TBmsLogDTO) cache.getBean(new Long(7));
		assertEquals(new Long(7), dto.getId());
		// Passing true is expected to return a separate object holding the same values as the
		// cached one.
		TBmsLogDTO copy = (TBmsLogDTO) ((DefaultDTOCache) cache).getBean(new Long(7), true);
		assertNotSame(dto, copy);
		assertEquals(dto.getTheirApplication(), copy.getTheirApplication());
	}

	public final void testRefresh() throws AppException {
		TBmsLogDTO one = new TBmsLogDTO();
		one.setId(new Long(1000));
		// A refresh with one DTO is expected to replace the whole cache content. The factory
		// refresh below is expected to restore all 120 records.
		cache.refresh(Collections.singletonList(one));
		assertEquals(1, cache.all().size());
		assertSame(one, cache.get(new Long(1000)));
		factoryCache.refresh((DefaultDTOCache) cache);
		assertEquals(120, cache.cacheList().size());
	}

	public final void testgetBeans() throws AppException {
		List beans = cache.getBeans(new String[] { "theirApplication", "id" },
				new Object[] { "bms", new Long(8) });
		assertEquals(1, beans.size());
		assertEquals(new Long(8), ((TBmsLogDTO) beans.get(0)).getId());
		assertTrue(cache.getBeans(new String[] { "theirApplication", "id" },
				new Object[] { "cms", new Long(8) }).isEmpty());
		// Empty name and value arrays apply no filter, so every record is expected.
		assertEquals(120, cache.getBeans(new String[0], new Object[0]).size());
	}

	public final void testSynchWithHibernate() {
		TBmsLogDTO dto = new TBmsLogDTO();
		dto.setTheirApplication("new");
		template.save(dto);
		// The saved instance itself is expected in the cache under its generated id, so Hibernate
		// writes must reach the cache.
		assertSame(dto, cache.get(dto.getId()));

		TBmsLogDTO changed = new TBmsLogDTO();
		changed.setId(dto.getId());
		changed.setTheirApplication("changed");
		template.update(changed);
		assertSame(changed, cache.get(dto.getId()));

		template.delete(changed);
		assertNull(cache.get(dto.getId()));
		assertEquals(120, cache.all().size());
	}
}
