/*
 * Joins two conditions with " and " or " or " and wraps the pair in parentheses, so nested
 * combinations keep their grouping.
 */
package com.melrolix.base.query.condition;

import java.util.HashMap;
import java.util.Map;

public class LogicalExpression extends AbstractExpresstion {

    private Expression exl;
    private Expression exr;

    LogicalExpression(Expression exl,Expression exr,String operator){
        this.exl=exl;
        this.exr=exr;
        this.relation=operator;
    }

    public String expression(String alias) {
        return new StringBuffer("(").append(exl.expression(alias)).append(relation).append(exr.expression(alias)).append(")").toString();
    }

    public Map paraValues() {
        Map expMap=new HashMap();
        // Keys carry each condition's own number, so entries from the two sides normally differ;
        // if one key appears on both sides, the right side's value wins.
        expMap.putAll(exl.paraValues());
        expMap.putAll(exr.paraValues());
        return expMap;
    }
}
