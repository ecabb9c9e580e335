/*
 * Robolectric tests for the app's xUtils setup. The first test builds PaintMainActivity through
 * its lifecycle and checks that the view found by the canvas id is the same object getDrawView
 * returns. The second test takes the application's DbManager through a round of FontResponseInfo
 * rows: save, find, a refused duplicate, saveOrUpdate and delete.
 */
package cn.vellelor.edu.paint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

import java.util.Arrays;
import java.util.List;

import cn.vellelor.edu.paint.system.PaintApplication;
import cn.vellelor.edu.ui.activity.PaintMainActivity;
import cn.welrara.baselib.bean.FontResponseInfo;

@RunWith(RobolectricTestRunner.class)
public class XUtilsTest {
    /**
     * The md5 is built from the name, so font(url, "b") carries "md5-b". The test treats the url
     * as the row's id.
     */
    private static FontResponseInfo font(String url, String name) {
        FontResponseInfo info = new FontResponseInfo();
        info.setFontUrl(url);
        info.setName(name);
        info.setMd5("md5-" + name);
        return info;
    }

    @Test
    public void injectsTheLayoutViewsIntoTheActivity() {
        // setup() takes the activity through create, start and resume, so its layout exists before
        // findViewById runs.
        PaintMainActivity activity = Robolectric.buildActivity(PaintMainActivity.class).setup().get();
        assertSame(activity.findViewById(R.id.img_canvans), activity.getDrawView());
    }

    @Test
    public void appDatabaseSavesFindsAndDeletes() throws DbException {
        DbManager db = ((PaintApplication) x.app()).getDbManager();
        db.save(Arrays.asList(font("http://h/a.ttf", "a"), font("http://h/b.ttf", "b")));
        List<FontResponseInfo> all = db.findAll(FontResponseInfo.class);
        assertEquals(2, all.size());
        // The test does not rely on findAll returning rows in any order, so it picks the "b" row
        // by name from either position.
        FontResponseInfo b = all.get(0).getName().equals("b") ? all.get(0) : all.get(1);
        assertEquals("http://h/b.ttf", b.getFontUrl());
        assertEquals("md5-b", b.getMd5());

        // A plain save with a url that is already stored must throw. Reaching fail() means the
        // insert went through.
        try {
            db.save(font("http://h/a.ttf", "again"));
            fail("a second row with the same id is refused");
        } catch (DbException expected) {
        }
        // This replaces the "a" row rather than adding one. After b is deleted, one row named
        // "renamed" is left.
        db.saveOrUpdate(font("http://h/a.ttf", "renamed"));
        db.delete(b);
        all = db.findAll(FontResponseInfo.class);
        assertEquals(1, all.size());
        assertEquals("renamed", all.get(0).getName());

        // Deleting by class removes every FontResponseInfo row.
        db.delete(FontResponseInfo.class);
        assertEquals(0, db.findAll(FontResponseInfo.class).size());
    }
}
