package com.melrolix.base.query.condition;

import org.apache.commons.lang.StringUtils;

/**
 * Base for single-property conditions; subclasses fill property, value and relation.
 */
public abstract class AbstractExpresstion implements Expression {

    protected String property;

    protected String relation;

    protected Object value;

    private static long created = 0;

    // tells this condition's parameters from those of another on the same property
    private final long seq = nextSeq();

    private static synchronized long nextSeq() {
        return created++;
    }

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
     * Parameter name derived from the property, with dots replaced by underscores, and this
     * condition's number.
     */
    protected String getPropertyArgu(){
        // Null property throws NullPointerException; dto.name in condition 7 gives dto_name_7_.
        return new StringBuffer(property.replace('.','_')).append("_").append(seq).append("_").toString();
    }
}
