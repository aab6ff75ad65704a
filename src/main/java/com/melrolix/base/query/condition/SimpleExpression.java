/*
 * Single comparison between a property and one bound value; the relation text from Restrict sits
 * between the property and a named placeholder.
 */
package com.melrolix.base.query.condition;

import java.util.HashMap;
import java.util.Map;

public class SimpleExpression extends AbstractExpresstion {

    SimpleExpression() {
    }

    /**
     * constructor
     * @param property
     * @param value
     * @param relation
     */
    SimpleExpression(String property,Object value,String relation){
        this.property=property;
        this.value=value;
        this.relation=relation;
    }

    /**
     * expression
     */
    public String expression(String alias) {
        // A relation that trims to "in" wraps the single placeholder in parentheses, so " in " on
        // a.b in condition 7 gives "a.b in (:a_b_7_)"; a null relation throws NullPointerException
        // here.
        if("in".equals(relation.trim())){
            return new StringBuffer(aliasProperty(alias))
                    .append(relation).append("(:")
                    .append(getPropertyArgu()).append(")")
                    .toString();
        }else{
            // eq on a.b in condition 7 gives "a.b=:a_b_7_".
            return new StringBuffer(aliasProperty(alias))
                    .append(relation).append(":").append(getPropertyArgu())
                    .toString();
        }
    }

    /**
     * return Map paraValues
     */
    public Map paraValues() {
        Map paraMap=new HashMap(1);
        // The key equals the placeholder name without its colon, so the value binds to the text
        // that expression produces.
        paraMap.put(getPropertyArgu(),value);
        return paraMap;
    }
}
