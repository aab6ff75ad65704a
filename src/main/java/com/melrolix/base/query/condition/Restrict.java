/*
 * Static factory for every condition type. Each method picks the Expression class and the relation
 * text, and and/or combine two conditions into a LogicalExpression.
 */
package com.melrolix.base.query.condition;

import java.util.Collection;

public class Restrict {

    Restrict() {
    }

    /**
     * Symbol relations carry no spaces, so eq("a.b", 5) renders "a.b=:a_b_N_", where N is the new
     * condition's number.
     */
    public static Expression eq(String propertyName, Object value) {
        return new SimpleExpression(propertyName, value, "=");
    }

    public static Expression ne(String propertyName, Object value) {
        return new SimpleExpression(propertyName, value, "<>");
    }

    /**
     * Word relations are padded with spaces because they are appended directly between the
     * property and the placeholder.
     */
    public static Expression like(String propertyName, Object value) {
        return new SimpleExpression(propertyName, value, " like ");
    }

    public static Expression gt(String propertyName, Object value) {
        return new SimpleExpression(propertyName, value, ">");
    }

    public static Expression lt(String propertyName, Object value) {
        return new SimpleExpression(propertyName, value, "<");
    }

    public static Expression le(String propertyName, Object value) {
        return new SimpleExpression(propertyName, value, "<=");
    }

    public static Expression ge(String propertyName, Object value) {
        return new SimpleExpression(propertyName, value, ">=");
    }

    /**
     * lo and hi bind to separate min and max parameters; no order between them is checked.
     */
    public static Expression between(String propertyName, Object lo, Object hi) {
        return new BetweenExpression(propertyName, lo, hi);
    }

    public static Expression in(String propertyName, Object[] values) {
        return new InOrNotExpression(propertyName, values, " in ");
    }

    public static Expression notIn(String propertyName, Object[] values) {
        return new InOrNotExpression(propertyName, values, " not in ");
    }

    /**
     * The collection is copied to an array and handled like the array form; a null collection
     * throws NullPointerException.
     */
    public static Expression in(String propertyName, Collection values) {
        return in(propertyName, values.toArray());
    }

    /**
     * Needs no value, so this condition adds no parameters.
     */
    public static Expression isNull(String propertyName) {
        return new DescExpression(propertyName," is null");
    }

    public static Expression isNotNull(String propertyName) {
        return new DescExpression(propertyName," is not null");
    }

    /**
     * Each call builds a new node, so a.and(b).or(c) renders the shape "((A and B) or C)".
     */
    public static Expression and(Expression lhs, Expression rhs) {
        return new LogicalExpression(lhs, rhs, " and ");
    }

    public static Expression or(Expression lhs, Expression rhs) {
        return new LogicalExpression(lhs, rhs, " or ");
    }
}
