/*
 * Renders a property against a list of values, with one named placeholder per array element and
 * the relation text, such as " in ", between the property and the list.
 */
package com.melrolix.base.query.condition;

import java.util.HashMap;
import java.util.Map;

public class InOrNotExpression extends AbstractExpresstion {
    public Object[] values = null;

    /**
     * The value must be an Object array; anything else fails this cast with ClassCastException.
     */
    public InOrNotExpression(String propertyName, Object value, String op) {
        super(propertyName, value, op);
        this.values = (Object[]) value;
    }

    public String expression(String alias) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < values.length; i++) {
            // Property a.b in condition 7 with two values gives ":a_b_7_0,:a_b_7_1".
            buf.append(new StringBuffer(":").append(getPropertyArgu()).append(i).append(","));
        }
        // Drops the trailing comma; an empty array leaves the list empty, giving "a.b in ()".
        if (buf.length() > 0) {
            buf.deleteCharAt(buf.length() - 1);
        }
        return new StringBuffer(aliasProperty(alias)).append(relation).append("(").append(buf.toString()).append(")").toString();
    }

    public Map paraValues() {
        Map paraMap = new HashMap(1);
        for (int i = 0; i < values.length; i++) {
            // Each key matches its placeholder from expression, minus the leading colon, so every
            // element binds by its index.
            paraMap.put(new StringBuffer(getPropertyArgu()).append(i).toString(), values[i]);
        }
        return paraMap;
    }

}
