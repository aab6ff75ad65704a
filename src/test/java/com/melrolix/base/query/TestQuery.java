/*
 * JUnit tests that load the Spring context from files, take a DaoSupport bean from it, and pass
 * SQL, HQL and criteria query objects through listWithQuery against the bms_log table. They check
 * row counts, totals, result types and filtered column values. setUp runs before each test and
 * tearDown after it.
 */
package com.melrolix.base.query;

import com.melrolix.base.query.condition.Restrict;
import com.melrolix.base.query.imp.CriteraQuery;
import com.melrolix.base.query.imp.HQLQuery;
import com.melrolix.base.query.imp.SQLQuery;
import com.melrolix.bms.adm.model.dto.TBmsLogDTO;
import com.melrolix.common.model.dao.DaoSupport;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;

public class TestQuery extends TestCase {

    /**
     * If the context holds no DaoSupport bean, this stays null and every test fails with a
     * NullPointerException.
     */
    private DaoSupport daoSupport;

    protected void setUp() throws Exception {
        super.setUp();
        // the project's context, relative to the project folder that Maven runs the tests in
        String webPath = "src/main/webapp/WEB-INF/spring-cfg/";

        String[] springFiles = new String[]{webPath + "applicationContext.xml"};

        // A new context is built for every test method, because setUp runs before each one.
        ApplicationContext ctx = new FileSystemXmlApplicationContext(springFiles);
        Map beans = ctx.getBeansOfType(DaoSupport.class);
        // take the first DaoSupport bean only
        for (Iterator iter = beans.values().iterator(); iter.hasNext();) {
            daoSupport = (DaoSupport) iter.next();
            break;
        }

    }

    protected void tearDown() throws Exception {
        super.tearDown();

        daoSupport = null;
    }

    public void testSQLQuery() {
        SQLQuery query = new SQLQuery("select * from bms_log");
        query.setPagination(2, 50);

        List list = daoSupport.listWithQuery(query);

        // Assumes the table holds enough rows to fill the requested second page of 50.
        assertEquals(list.size(), 50);
    }

    public void testSQLQueryWithValues() {
        // The single ? placeholder takes its value from the Object array.
        SQLQuery query = new SQLQuery("select * from bms_log where their_application=?", new Object[]{"bms"});
        query.setPagination(1, 100);

        List list = daoSupport.listWithQuery(query);
        assertEquals(60, list.size());
        // A total of 60 equal to the list size means every matching row fits within the page of
        // 100.
        assertEquals(60, query.getLimit().getTotalRows());
        for (int i = 0; i < list.size(); i++) {
            // SQL rows come back as Object arrays, and the second column is expected to hold the
            // filter value.
            assertEquals("bms", ((Object[]) list.get(i))[1]);
        }
    }

    public void testHQLQuery() {
        HQLQuery query = new HQLQuery("FROM TBmsLogDTO dto ");
        // Sorting uses the HQL alias dto and a property name, not the SQL column name.
        query.setSortInfo("dto.theirApplication", "asc");

        List list = daoSupport.listWithQuery(query);
        // Throws if the table is empty, since get(0) needs one row.
        assertTrue(list.get(0) instanceof TBmsLogDTO);
    }

    public void testCriteraQuery() {
        CriteraQuery query = new CriteraQuery(TBmsLogDTO.class);
        // The restriction names the mapped property theirApplication, not the column
        // their_application.
        query.setCondition(Restrict.eq("theirApplication", "bms"));
        query.setDistinct(true);
        List list = daoSupport.listWithQuery(query);
        // An empty result passes, as no row is checked.
        for (int i = 0; i < list.size(); i++) {
            TBmsLogDTO dto = (TBmsLogDTO) list.get(i);
            assertEquals(dto.getTheirApplication(), "bms");
        }
    }
}
