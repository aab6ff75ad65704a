/*
 * Immutable pair of a property name and a sort order; both are null when built with no arguments.
 */
package com.melrolix.base.query;

public final class Sort {

    private final String property;
    private final String sortOrder;

    public Sort() {
        this.property = null;
        this.sortOrder = null;
    }

    public Sort(String property, String sortOrder) {
        this.property = property;
        this.sortOrder = sortOrder;
    }

    public String getProperty() {
        return property;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    /**
     * Only sortOrder decides this: Sort("name", null) reports unsorted, while Sort(null, "desc")
     * reports sorted.
     */
    public boolean isSorted() {
        if (sortOrder != null){
            return true;
        }
        else{
            return false;
        }
    }

    /**
     * The two parts are joined with no separator, so Sort("name", "desc") prints "property:
     * namesortOrder: desc".
     */
    public String toString(){
        StringBuffer result = new StringBuffer();
        result.append(new StringBuffer("property: ").append(property)
                .toString());
        result.append(new StringBuffer("sortOrder: ").append(sortOrder)
                .toString());

        return result.toString();
    }
}
