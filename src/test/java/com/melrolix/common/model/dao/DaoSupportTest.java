/*
 * Integration tests for DaoSupport, run against the database set up by the application's Spring
 * context. They expect 120 bms_log rows, 60 of them with application "bms", and ids laid out so
 * that offset 10 starts at id 11 overall and at id 22 among "bms" rows. They cover named
 * parameters, offset and limit, counting, paged criteria queries, and BpoSupport finding its DAO
 * through a subclass field.
 */
package com.melrolix.common.model.dao;

import com.melrolix.base.query.condition.Restrict;
import com.melrolix.base.query.imp.CriteraQuery;
import com.melrolix.base.query.imp.HQLQuery;
import com.melrolix.bms.adm.model.dto.TBmsLogDTO;
import com.melrolix.common.exception.AppException;
import com.melrolix.common.model.bpo.BpoSupport;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

import org.springframework.context.support.FileSystemXmlApplicationContext;

public class DaoSupportTest extends TestCase {

	private static DaoSupport dao;

	protected void setUp() throws Exception {
		// JUnit 3 creates a new instance for each test, so the static field loads the context only
		// once for the whole class.
		if (dao == null)
			dao = (DaoSupport) new FileSystemXmlApplicationContext(
					"src/main/webapp/WEB-INF/spring-cfg/applicationContext.xml").getBean("daoSupport");
	}

	private static final String BMS = "from TBmsLogDTO dto where dto.theirApplication=:app";

	/**
	 * Binds the named parameter :app in BMS.
	 */
	private static final Map APP = Collections.singletonMap("app", "bms");

	public void testNamedParams() {
		assertEquals(60, dao.listWithNamePrams(BMS, APP).size());
		// A null parameter map runs the query without bindings and returns every row.
		assertEquals(120, dao.listWithNamePrams("from TBmsLogDTO", null).size());
	}

	public void testListWithLimit() {
		// The arguments are offset 10 and at most 5 rows.
		List list = dao.listWithLimit("from TBmsLogDTO dto order by dto.id", 10, 5);
		assertEquals(5, list.size());
		assertEquals(new Long(11), ((TBmsLogDTO) list.get(0)).getId());
		list = dao.listWithLimit(BMS + " order by dto.id", APP, 10, 5);
		assertEquals(5, list.size());
		assertEquals(new Long(22), ((TBmsLogDTO) list.get(0)).getId());
	}

	public void testCountHql() {
		assertEquals(120, dao.countHql("from TBmsLogDTO"));
		assertEquals(60, dao.countHql(BMS, APP));
	}

	public void testCriteriaQueryPages() {
		CriteraQuery query = new CriteraQuery(TBmsLogDTO.class);
		query.setCondition(Restrict.eq("theirApplication", "bms"));
		query.setPagination(3, 25);
		// Page 3 of 25 rows over 60 matches covers rows 51 to 60, which gives 10 rows, and 60/25
		// rounded up gives 3 pages.
		assertEquals(10, dao.listWithQuery(query).size());
		assertEquals(60, query.getLimit().getTotalRows());
		assertEquals(3, query.getLimit().getTotalPages());
	}

	/**
	 * The DaoSupport held in this subclass's private field is what BpoSupport is expected to query
	 * through; the anonymous subclass below has no such field and must fail with AppException.
	 */
	public static class LogBpo extends BpoSupport {
		private DaoSupport logDao = dao;
	}

	public void testBpoQueriesThroughItsDaoField() throws AppException {
		assertEquals(120, new LogBpo().query(new HQLQuery("FROM TBmsLogDTO")).size());
		try {
			new BpoSupport() {
			}.query(new HQLQuery("FROM TBmsLogDTO"));
			fail();
		} catch (AppException e) {
		}
	}
}
