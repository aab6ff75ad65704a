package com.melrolix.base.query.condition;

import java.util.HashMap;
import java.util.Map;

/**
 * Renders "property between :minX and :maxX" with two named parameters.
 */
public class BetweenExpression extends AbstractExpresstion {
    private Object minValue;
    private Object maxValue;

    /**
     * expression
     */
    public String expression(String alias) {
        // Property a.b in condition 7 yields "a.b between :mina_b_7_ and :maxa_b_7_".
        return new StringBuffer(aliasProperty(alias))
                .append(" between :")
                .append(getMinKey())
                .append(" and :")
                .append(getMaxKey())
                .toString();
    }

    /**
     * return Map paraValues
     */
    public Map paraValues() {
        // Keys carry this condition's number, so two between conditions on one property keep
        // their own values when merged.
        Map paraMap=new HashMap(2);
        paraMap.put(getMinKey(),minValue);
        paraMap.put(getMaxKey(),maxValue);
        return paraMap;
    }

    /**
     * constructor
     * @param property
     * @param minValue
     * @param maxValue
     */
    public BetweenExpression(String property, Object minValue,  Object maxValue) {
        this.property = property;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    private String getMinKey(){
        return new StringBuffer("min").append(getPropertyArgu()).toString();
    }

    private String getMaxKey(){
        return new StringBuffer("max").append(getPropertyArgu()).toString();
    }
}
