// Stand-in for LitePal: a query of "column=?" conditions joined by "and".
package org.litepal;

import java.lang.reflect.Field;
import java.util.List;

public class FluentQuery {
    private final String[] conditions;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public <T> T findFirst(Class<T> modelClass) {
        for (T row : LitePal.findAll(modelClass)) {
            if (matches(row)) {
                return row;
            }
        }
        return null;
    }

    /**
     * Only column=? conditions joined by and work here, compared as strings; LitePal hands the
     * clause to SQLite.
     */
    private boolean matches(Object row) {
        String[] parts = conditions[0].split("(?i)\\s+and\\s+");
        try {
            for (int i = 0; i < parts.length; i++) {
                Field field = row.getClass().getDeclaredField(parts[i].split("=")[0].trim());
                field.setAccessible(true);
                if (!String.valueOf(field.get(row)).equals(conditions[i + 1])) {
                    return false;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(conditions[0], e);
        }
        return true;
    }
}
