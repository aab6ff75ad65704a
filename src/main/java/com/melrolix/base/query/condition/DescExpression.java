/*
 * Condition that needs no bound value: the property, with any alias prefix, followed directly by
 * fixed text such as " is null".
 */
package com.melrolix.base.query.condition;

import java.util.Collections;
import java.util.Map;

public class DescExpression extends AbstractExpresstion {
    private String desc;

    /**
     * expression
     */
    public String expression(String alias) {
        // The text is appended as given, so it must bring its own leading space; alias t on name
        // gives "t.name is null".
        return new StringBuffer(aliasProperty(alias))
                .append(desc)
                .toString();
    }

    /**
     * no parameters
     */
    public Map paraValues() {
        return Collections.EMPTY_MAP;
    }

    /**
     * constructor
     * @param property
     * @param desc
     */
    public DescExpression(String property,String desc){
        this.property=property;
        this.desc=desc;
    }
}
