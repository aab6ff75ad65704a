package com.melrolix.base.cache;

import com.melrolix.base.cache.factory.FactoryDtoCache;
import com.melrolix.common.exception.AppException;

import junit.framework.TestCase;

import org.springframework.context.support.FileSystemXmlApplicationContext;

/**
 * Loads the Spring context from three absolute file paths before each test. The context must
 * define a bean named factoryCache of type FactoryDtoCache, otherwise the lookup or cast fails in
 * setUp.
 */
public class CacheTest extends TestCase {
	DTOCache cache = null;

	protected void setUp() throws Exception {
		super.setUp();

		String[] paths = {
				"E:/projects/cms3.5fjcip/web/WEB-INF/spring-cfg/applicationContext.xml",
				"E:/projects/cms3.5fjcip/web/WEB-INF/spring-cfg/applicationContext-cms.xml",
				"E:/projects/cms3.5fjcip/web/WEB-INF/spring-cfg/applicationContext-bms.xml" };
		
		FileSystemXmlApplicationContext ctx = new FileSystemXmlApplicationContext(
				paths);
		FactoryDtoCache factoryCache = (FactoryDtoCache) ctx
				.getBean("factoryCache");
		
	}

	protected void tearDown() throws Exception {
		super.tearDown();
		cache = null;
	}

	public final void testGetBeans() throws AppException {

	}

	public final void testGetBeanWithTop() throws AppException {

	}

	public final void testGetBean() {

	}

	public final void testRefresh() throws AppException {

	}

	public final void testgetBeans() throws AppException {

	}
}
