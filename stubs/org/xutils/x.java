// A small replacement for xUtils3, written for this project: the entry points the app calls.
package org.xutils;

import android.app.Application;

import org.xutils.db.DbManagerImpl;
import org.xutils.ex.DbException;

import java.util.HashMap;
import java.util.Map;

public final class x {
    private static Application app;
    private static final ViewInjector viewInjector = new ViewInjector();
    private static final Map<String, DbManager> dbs = new HashMap<>();

    private x() {
    }

    /** The Application given to {@link Ext#init}. */
    public static Application app() {
        // Gives null before Ext.init, while xUtils3 throws a RuntimeException asking for
        // x.Ext.init.
        return app;
    }

    public static ViewInjector view() {
        return viewInjector;
    }

    /** Opens the database named in the config, once per name; later calls get the same manager. */
    public static synchronized DbManager getDb(DbManager.DaoConfig config) throws DbException {
        DbManager db = dbs.get(config.getDbName());
        if (db == null) {
            db = DbManagerImpl.open(app, config);
            dbs.put(config.getDbName(), db);
        }
        return db;
    }

    public static final class Ext {
        private Ext() {
        }

        public static void init(Application application) {
            app = application;
        }
    }
}
