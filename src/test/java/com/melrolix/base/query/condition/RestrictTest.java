/*
 * Checks the HQL text and parameter array that CriteraQuery builds from a Restrict condition tree,
 * a select list, the distinct flag and a sort. The default alias is "dto", and a second
 * constructor argument replaces it.
 */
package com.melrolix.base.query.condition;

import com.melrolix.base.query.QueryBody;
import com.melrolix.base.query.imp.CriteraQuery;
import com.melrolix.bms.adm.model.dto.TBmsLogDTO;

import java.util.Arrays;

import junit.framework.TestCase;

public class RestrictTest extends TestCase {

	public void testStatementAndValueOrder() {
		CriteraQuery query = new CriteraQuery(TBmsLogDTO.class);
		// Each and/or wraps its two sides in parentheses. Values follow the placeholders from left
		// to right: eq adds one, in adds one per element, between adds two and isNull adds none,
		// which gives bms, i1, i2, lo, hi.
		query.setCondition(Restrict.eq("theirApplication", "bms")
				.and(Restrict.in("id", new Object[] { "i1", "i2" }).or(
						Restrict.between("entry.day", "lo", "hi")))
				.and(Restrict.isNull("memo")));
		query.setSelProperties(new String[] { "id", "theirApplication" });
		query.setDistinct(true);
		query.setSortInfo("id", "desc");

		QueryBody body = query.getQueryBody();
		// The comparison is exact, including the two spaces after SELECT that appear when distinct
		// is on.
		assertEquals("SELECT  distinct dto.id,dto.theirApplication FROM "
				+ TBmsLogDTO.class.getName() + " dto where ((dto.theirApplication=?"
				+ " and (dto.id in (?,?) or dto.entry.day between ? and ?)) and dto.memo is null)"
				+ " order by dto.id desc", body.statement());
		assertEquals(Arrays.asList(new Object[] { "bms", "i1", "i2", "lo", "hi" }),
				Arrays.asList(body.paraValues()));
	}

	public void testTwoConditionsOnOneProperty() {
		CriteraQuery query = new CriteraQuery(TBmsLogDTO.class);
		// Two conditions on the same property must keep separate placeholders and values, here 1,
		// 5, 10 and 20, and must not be merged.
		query.setCondition(Restrict.between("id", "1", "5").or(Restrict.between("id", "10", "20")));
		QueryBody body = query.getQueryBody();
		assertEquals("SELECT dto FROM " + TBmsLogDTO.class.getName()
				+ " dto where (dto.id between ? and ? or dto.id between ? and ?)", body.statement());
		assertEquals(Arrays.asList(new Object[] { "1", "5", "10", "20" }),
				Arrays.asList(body.paraValues()));
	}

	public void testWithoutCondition() {
		QueryBody body = new CriteraQuery(TBmsLogDTO.class, "t").getQueryBody();
		assertEquals("SELECT t FROM " + TBmsLogDTO.class.getName() + " t", body.statement());
		// Without a condition there is no where clause, and paraValues is null rather than an
		// empty array.
		assertNull(body.paraValues());
	}
}
