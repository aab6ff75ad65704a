package com.melrolix.base.query.condition;

import org.apache.commons.lang.StringUtils;

/**
 * Base for single-property conditions; subclasses fill property, value and relation.
 */
public abstract class AbstractExpresstion implements Expression {

    protected String property;

    protected String relation;

    protected Object value;

    public AbstractExpresstion() {
    }

    public AbstractExpresstion(String property, Object value, String relation) {
        this.property = property;
        this.value = value;
        this.relation = relation;
    }

    /**
     * Blank alias leaves the bare property; alias t with name gives t.name.
     */
    protected String aliasProperty(String alias) {
        if (StringUtils.isNotBlank(alias)) {
            return new StringBuffer(alias).append(".").append(property)
                    .toString();
        } else {
            return property;
        }
    }

    /**
     * This expression becomes the left operand.
     */
    public Expression and(Expression rhs) {
        return Restrict.and(this, rhs);
    }

    public Expression or(Expression rhs) {
        return Restrict.or(this, rhs);
    }

    /**
     * Parameter name derived from the property, with dots replaced by underscores.
     */
    protected String getPropertyArgu(){
        // Null property throws NullPointerException; dto.name gives dto_name.
        return property.replace('.','_');
    }
}
