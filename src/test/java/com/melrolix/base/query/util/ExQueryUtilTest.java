/*
 * Tests how ExQueryUtil turns request parameters with the table prefix "log" into a CriteraQuery.
 * log_p sets the page, log_crd the rows per page, log_f_<path> adds a filter and log_s_<path> a
 * sort direction, and the last argument, 15, is the default row count. A filter value starting
 * with "=" becomes equality, other values become like with % on both sides, and unusable paths or
 * directions are dropped.
 */
package com.melrolix.base.query.util;

import com.melrolix.base.query.QueryBody;
import com.melrolix.base.query.imp.CriteraQuery;
import com.melrolix.bms.adm.model.dto.TBmsLogDTO;

import java.util.Arrays;

import junit.framework.TestCase;

import org.springframework.mock.web.MockHttpServletRequest;

public class ExQueryUtilTest extends TestCase {

	private static final String FROM = "SELECT dto FROM " + TBmsLogDTO.class.getName() + " dto";

	/**
	 * This field is reassigned in one test, and query() always reads the current value.
	 */
	private MockHttpServletRequest request = new MockHttpServletRequest();

	private ExQueryUtil util = new ExQueryUtil();

	private CriteraQuery query() {
		return util.getQuery(request, "log", TBmsLogDTO.class, 15);
	}

	public void testTableRequestGivesQuery() {
		request.addParameter("log_p", "3");
		request.addParameter("log_crd", "20");
		// "a" is not a property of the entity; the second test shows that such a filter adds
		// nothing.
		request.addParameter("log_f_a", "fa");
		request.addParameter("log_f_theirApplication", "=bms");
		request.addParameter("log_f_entry.name", "ab");
		request.addParameter("log_s_id", "desc");
		CriteraQuery query = query();
		assertEquals(3, query.getLimit().getCurrentPage());
		assertEquals(20, query.getLimit().getPageRows());
		QueryBody body = query.getQueryBody();
		assertTrue(body.statement(), body.statement().startsWith(FROM + " where (dto."));
		assertTrue(body.statement().endsWith(") order by dto.id desc"));
		assertTrue(body.statement().indexOf("dto.theirApplication=?") > 0);
		assertTrue(body.statement().indexOf("dto.entry.name like ?") > 0);
		// Only membership is checked, because the tests do not fix the order in which filters are
		// added.
		assertTrue(Arrays.asList(body.paraValues()).containsAll(Arrays.asList(new Object[] { "bms", "%ab%" })));
	}

	public void testBadPathsAndOrdersDropped() {
		request.addParameter("log_f_a", "fa");
		// A path with spaces and extra text is dropped, an unknown direction adds no sort, and
		// without log_crd the row count stays at 15.
		request.addParameter("log_f_id or 1=1", "x");
		request.addParameter("log_s_id", "sideways");
		CriteraQuery query = query();
		assertEquals(15, query.getLimit().getPageRows());
		assertEquals(FROM, query.getQueryBody().statement());

		request = new MockHttpServletRequest();
		// A semicolon in the sort path is enough for the sort to be left out entirely.
		request.addParameter("log_s_id;drop", "asc");
		assertNull(query().getSort());
	}

	public void testStatusPutsTotalRows() {
		CriteraQuery query = query();
		query.getLimit().setTotalRows(42);
		// handExQueryStatus copies the total row count into the request attribute "totalRows" as
		// an Integer.
		util.handExQueryStatus(request, query);
		assertEquals(new Integer(42), request.getAttribute("totalRows"));
	}
}
