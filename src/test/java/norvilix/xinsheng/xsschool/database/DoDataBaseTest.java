/*
 * Checks how DoDataBase.execSQL_insert treats its check query on the relationship table. With no
 * check, or a check that finds no row, the insert runs and true comes back. When the check finds a
 * row, false comes back: a given update runs in place of the insert, and with an empty update the
 * fourth statement clears the row so only the new insert's values remain.
 */
package norvilix.xinsheng.xsschool.database;

import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** execSQL_insert's three branches, on the app's own database under MyApplication. */
@RunWith(RobolectricTestRunner.class)
public class DoDataBaseTest {

    /**
     * Runs before every test, since rows left by an earlier test would shift the names() string of
     * the next.
     */
    @Before
    public void clear() {
        // The helper is a static of the sandbox, kept from one test to the next.
        DoDataBase.execSQL_update("delete from relationship");
    }

    /**
     * Joins kin in rel_id order, each followed by ';', so two rows read as "爸爸;妈妈;" and an empty
     * table as the empty string.
     */
    private static String names() {
        Cursor c = DoDataBase.execSQL_select("select kin from relationship order by rel_id");
        StringBuilder s = new StringBuilder();
        while (c.moveToNext()) s.append(c.getString(0)).append(';');
        c.close();
        return s.toString();
    }

    @Test
    public void insertsWithoutCheckAndWhenCheckFindsNothing() {
        assertTrue(DoDataBase.execSQL_insert("", "insert into relationship(rel_id,kin) values('1','爸爸')", "", ""));
        assertTrue(DoDataBase.execSQL_insert("select * from relationship where rel_id='2'",
                "insert into relationship(rel_id,kin) values('2','妈妈')", "update relationship set kin='x'", ""));
        assertEquals("爸爸;妈妈;", names());
    }

    @Test
    public void checkFindingARowRunsTheUpdateOrTheReplace() {
        DoDataBase.execSQL_insert("", "insert into relationship(rel_id,kin) values('1','爸爸')", "", "");
        assertFalse(DoDataBase.execSQL_insert("select * from relationship where rel_id='1'",
                "insert into relationship(rel_id,kin) values('1','父亲')", "update relationship set kin='爷爷' where rel_id='1'", ""));
        assertEquals("爷爷;", names());
        assertFalse(DoDataBase.execSQL_insert("select * from relationship where rel_id='1'",
                "insert into relationship(rel_id,kin) values('1','奶奶')", "", "delete from relationship where rel_id='1'"));
        assertEquals("奶奶;", names());
    }
}
