// Stand-in for xUtils 2's Selector: which rows of an entity's table DbUtils reads, and in which order. where and
// and add conditions joined with AND: column op ?, with the value bound as a parameter (booleans as 1/0, Dates as
// milliseconds, like DbUtils stores them); a null value with = or != becomes IS NULL / IS NOT NULL. Each orderBy
// adds a sort key, descending when desc is true.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class Selector {
    private static final Set<String> OPERATORS = new HashSet<String>(Arrays.asList(
            "=", "!=", "<>", "<", ">", "<=", ">=", "LIKE", "NOT LIKE"));

    private final Class<?> entityType;
    private final StringBuilder where = new StringBuilder();
    private final List<String> whereArgs = new ArrayList<String>();
    private final StringBuilder orderBy = new StringBuilder();

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String columnName, String op, Object value) {
        return and(columnName, op, value);
    }

    public Selector and(String columnName, String op, Object value) {
        String operator = op.trim().toUpperCase(Locale.US);
        if (!OPERATORS.contains(operator)) {
            throw new IllegalArgumentException("unknown operator " + op);
        }
        if (where.length() > 0) {
            where.append(" AND ");
        }
        where.append(quote(columnName));
        if (value == null && (operator.equals("=") || operator.equals("!=") || operator.equals("<>"))) {
            where.append(operator.equals("=") ? " IS NULL" : " IS NOT NULL");
        } else {
            where.append(' ').append(operator).append(" ?");
            whereArgs.add(toArg(value));
        }
        return this;
    }

    public Selector orderBy(String columnName) {
        return orderBy(columnName, false);
    }

    public Selector orderBy(String columnName, boolean desc) {
        if (orderBy.length() > 0) {
            orderBy.append(", ");
        }
        orderBy.append(quote(columnName)).append(desc ? " DESC" : " ASC");
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** The WHERE clause without the keyword, with ? for each value; null without conditions. */
    public String getWhereClause() {
        return where.length() > 0 ? where.toString() : null;
    }

    public String[] getWhereArgs() {
        return whereArgs.toArray(new String[whereArgs.size()]);
    }

    /** The ORDER BY clause without the keywords; null when unsorted. */
    public String getOrderBy() {
        return orderBy.length() > 0 ? orderBy.toString() : null;
    }

    private static String quote(String columnName) {
        return "\"" + columnName.replace("\"", "\"\"") + "\"";
    }

    private static String toArg(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value ? "1" : "0";
        }
        if (value instanceof Date) {
            return String.valueOf(((Date) value).getTime());
        }
        return String.valueOf(value);
    }
}
