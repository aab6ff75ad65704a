/*
 * Contract for condition nodes: expression renders text with named placeholders, and paraValues
 * maps those same names to their values.
 */
package com.melrolix.base.query.condition;

import java.util.Map;

public interface Expression {

    public String expression(String alias);

    public Map paraValues();

    /*
     * and
     */
    public Expression and(Expression rhs);

    /*
     * or
     */
    public Expression or(Expression rhs);
}
