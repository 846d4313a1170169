// Stand-in for LitePal: base of stored entities; save() inserts a new row or updates this one.
package org.litepal.crud;

import org.litepal.LitePal;

import java.util.List;

/**
 * Always returns true here, whereas LitePal's own save() returns false when the write fails.
 */
public class LitePalSupport {
    private long baseObjId;

    public boolean save() {
        synchronized (LitePal.class) {
            @SuppressWarnings("unchecked")
            List<LitePalSupport> rows = (List<LitePalSupport>) LitePal.findAll(getClass());
            long maxId = 0;
            for (int i = 0; i < rows.size(); i++) {
                if (baseObjId != 0 && rows.get(i).baseObjId == baseObjId) {
                    rows.set(i, this);
                    LitePal.store(getClass(), rows);
                    return true;
                }
                maxId = Math.max(maxId, rows.get(i).baseObjId);
            }
            if (baseObjId == 0) {
                baseObjId = maxId + 1;
            }
            rows.add(this);
            LitePal.store(getClass(), rows);
            return true;
        }
    }
}
