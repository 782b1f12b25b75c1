/*
 * Keeps the app's local SQLite file, XSSchool.db, through SQLiteOpenHelper: it creates the cache
 * tables and runs raw SQL that callers pass in. Nothing is opened until the first
 * getReadableDatabase call from query, execsql or IsExist, and that first open triggers onCreate
 * or onUpgrade. Callers build complete SQL strings themselves. The helper only runs them, returns
 * open cursors from query, and reduces existence checks to a row count.
 */
package norvilix.xinsheng.xsschool.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataHelper extends SQLiteOpenHelper {
    /**
     * Name of the database file in the app's private database directory; changing it makes the
     * helper start an empty database and leave the old file in place.
     */
    private static final String DB_NAME = "XSSchool.db";
    /**
     * Schema version given to SQLiteOpenHelper. Raising it above the version stored in the file
     * makes the next open call onUpgrade. Lowering it makes the open fail, because onDowngrade is
     * not overridden and the default one throws.
     */
    private static final int version = 11; //数据库版本


    /**
     * Closes the open database object; a later call to query, execsql or IsExist opens it again
     * through getReadableDatabase.
     */
    @Override
    public synchronized void close() {
        super.close();
    }

    /**
     * Only records the name and version; nothing is opened or created until the first database
     * call. The null argument selects the default cursor factory.
     */
    public DataHelper(Context context) {
        super(context, DB_NAME, null, version);
    }


    /**
     * Runs when the file does not exist yet, and again from onUpgrade. Every statement uses IF NOT
     * EXISTS, so on a populated database it only adds missing tables and leaves existing rows and
     * columns as they are.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
//初始表
        db.execSQL("CREATE  TABLE IF NOT EXISTS teacher(id int,user_name VARCHAR, id_card VARCHAR,cell_phone VARCHAR,sign_content VARCHAR,gender VARCHAR,birthday VARCHAR,education_id VARCHAR,role_set VARCHAR ,college VARCHAR,head_img VARCHAR,head_img_cover VARCHAR,duty_name VARCHAR,localimage VARCHAR,brief_introduction VARCHAR,profession VARCHAR )");
        // Parameter rows with a param name and up to four values. Unlike the insertdate columns
        // below, updatedate has no default, so it holds a value only when the inserting SQL sets
        // one.
        db.execSQL("CREATE  TABLE IF NOT EXISTS SystemParam(ID VARCHAR,param VARCHAR,val VARCHAR,val1 VARCHAR,val2 VARCHAR,val3 VARCHAR,type VARCHAR,updatedate DATETIME)");
        // autoinc is not an SQLite keyword, so ID here is an ordinary nullable column with no
        // primary key and no automatic numbering; it holds only what an insert writes. insertdate
        // defaults to the moment of insert in device local time, as YYYY-MM-DD HH:MM:SS text.
        db.execSQL("CREATE  TABLE IF NOT EXISTS friendQuan(ID autoinc,imagegroup VARCHAR,url VARCHAR,imagetpye VARCHAR,localpath VARCHAR,imageid VARCHAR,insertdate  DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')))");
        db.execSQL("CREATE  TABLE IF NOT EXISTS cookbook(ID autoinc,cook_id VARCHAR,cook_day VARCHAR,week VARCHAR,meal_name VARCHAR,food_name VARCHAR,ingredients VARCHAR,figure VARCHAR,px VARCHAR, insertdate  DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')))");
        db.execSQL("CREATE  TABLE IF NOT EXISTS cookbookImage(ID autoinc,cook_id VARCHAR,img VARCHAR,img_cover VARCHAR,memo VARCHAR, insertdate  DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')))");
        db.execSQL("CREATE  TABLE IF NOT EXISTS students(ID autoinc,student_id VARCHAR,student_name VARCHAR,student_gender VARCHAR,student_age VARCHAR,student_birthday VARCHAR,student_code VARCHAR,home_address VARCHAR,food_allergy VARCHAR,blood_type VARCHAR,class_id VARCHAR,school_id VARCHAR,grade_id VARCHAR,i_delete VARCHAR,i_graduate VARCHAR,age_detail VARCHAR,nick_name VARCHAR,head_img VARCHAR,head_img_cover VARCHAR, nation_name VARCHAR,class_name VARCHAR,class_numbers VARCHAR,school_name VARCHAR,year VARCHAR,month VARCHAR,day VARCHAR, insertdate  DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')))");
        // Same columns as students in the same order, so a SELECT written for one table also runs
        // against the other.
        db.execSQL("CREATE  TABLE IF NOT EXISTS homepageStudents(ID autoinc,student_id VARCHAR,student_name VARCHAR,student_gender VARCHAR,student_age VARCHAR,student_birthday VARCHAR,student_code VARCHAR,home_address VARCHAR,food_allergy VARCHAR,blood_type VARCHAR,class_id VARCHAR,school_id VARCHAR,grade_id VARCHAR,i_delete VARCHAR,i_graduate VARCHAR,age_detail VARCHAR,nick_name VARCHAR,head_img VARCHAR,head_img_cover VARCHAR, nation_name VARCHAR,class_name VARCHAR,class_numbers VARCHAR,school_name VARCHAR,year VARCHAR,month VARCHAR,day VARCHAR, insertdate  DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')))");
        db.execSQL("CREATE  TABLE IF NOT EXISTS Article(ID autoinc,article_id VARCHAR,content_id VARCHAR,school_id VARCHAR,title VARCHAR,key_words VARCHAR,description VARCHAR,writer VARCHAR,source_url VARCHAR,create_id VARCHAR,create_user VARCHAR,publishing_time VARCHAR,sort_cover VARCHAR,cover_thumb VARCHAR,comment_numbers VARCHAR,praised_numbers VARCHAR,read_numbers VARCHAR,i_top VARCHAR,i_forwarded VARCHAR,i_recommended VARCHAR,i_deleted VARCHAR,i_type VARCHAR, insertdate  DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')))");
        db.execSQL("CREATE  TABLE IF NOT EXISTS SchoolInfo(ID autoinc,school_id VARCHAR,school_name VARCHAR,cover VARCHAR,cover_thumb VARCHAR,telephone VARCHAR,address VARCHAR,content VARCHAR,i_top VARCHAR,i_type VARCHAR,i_delete VARCHAR,img1 VARCHAR,img2 VARCHAR,img3 VARCHAR,img4 VARCHAR,img5 VARCHAR,img6 VARCHAR,img7 VARCHAR,img8 VARCHAR,img9 VARCHAR,img10 VARCHAR, insertdate  DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')))");
        db.execSQL("CREATE  TABLE IF NOT EXISTS Album(ID autoinc,name VARCHAR,description VARCHAR,photo_numbers VARCHAR,photo_cover_url VARCHAR,modified_id VARCHAR,status VARCHAR,album_id VARCHAR,class_id VARCHAR,url VARCHAR,ffrom VARCHAR, insertdate  DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')))");
        db.execSQL("CREATE  TABLE IF NOT EXISTS AlbumPhotos(ID autoinc,album_id VARCHAR,url VARCHAR,create_time VARCHAR, insertdate  DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')))");
        db.execSQL("CREATE  TABLE IF NOT EXISTS user(ID autoinc,user_id VARCHAR,user_name VARCHAR,head_img VARCHAR,head_img_cover VARCHAR,id_card VARCHAR,cell_phone VARCHAR,standby_phone VARCHAR,sign_content VARCHAR,brief_introduction VARCHAR,gender VARCHAR,birthday VARCHAR,education_id VARCHAR,role_set VARCHAR,college VARCHAR,profession VARCHAR,politics_id VARCHAR,marital_id VARCHAR,nation_id VARCHAR,i_deleted VARCHAR,workplace VARCHAR,home_address VARCHAR,kin VARCHAR, insertdate  DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')))");
        // The counter column is named ID1 because SQLite column names ignore case, so a column
        // named ID would clash with the id column.
        db.execSQL("CREATE  TABLE IF NOT EXISTS circle(ID1 autoinc,id VARCHAR,i_role VARCHAR,user_name VARCHAR,user_id VARCHAR,tag VARCHAR,content VARCHAR,create_time VARCHAR,head_img VARCHAR, insertdate  DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')))");
        db.execSQL("CREATE  TABLE IF NOT EXISTS circleImage(ID autoinc,circle_id VARCHAR,image VARCHAR,image_cover VARCHAR,memo1 VARCHAR, insertdate  DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')))");
        db.execSQL("CREATE  TABLE IF NOT EXISTS circleComment(ID autoinc,comment_id VARCHAR,circle_id VARCHAR,type VARCHAR,i_role VARCHAR,user_id VARCHAR,user_name VARCHAR,comment VARCHAR,memo1 VARCHAR, insertdate  DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')))");
        // Same layout as circle; circleImage2 and circleComment2 likewise copy circleImage and
        // circleComment column for column.
        db.execSQL("CREATE  TABLE IF NOT EXISTS circle2(ID1 autoinc,id VARCHAR,i_role VARCHAR,user_name VARCHAR,user_id VARCHAR,tag VARCHAR,content VARCHAR,create_time VARCHAR,head_img VARCHAR, insertdate  DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')))");
        db.execSQL("CREATE  TABLE IF NOT EXISTS circleImage2(ID autoinc,circle_id VARCHAR,image VARCHAR,image_cover VARCHAR,memo1 VARCHAR, insertdate  DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')))");
        db.execSQL("CREATE  TABLE IF NOT EXISTS circleComment2(ID autoinc,comment_id VARCHAR,circle_id VARCHAR,type VARCHAR,i_role VARCHAR,user_id VARCHAR,user_name VARCHAR,comment VARCHAR,memo1 VARCHAR, insertdate  DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')))");
        db.execSQL("CREATE  TABLE IF NOT EXISTS messages(ID autoinc,msg_id VARCHAR,user_id VARCHAR,title VARCHAR,message VARCHAR,message_type VARCHAR,create_time VARCHAR,status VARCHAR,read VARCHAR, insertdate  DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')))");
        // The messages columns plus detail_id.
        db.execSQL("CREATE  TABLE IF NOT EXISTS messagesDetail(ID autoinc,msg_id VARCHAR,user_id VARCHAR,title VARCHAR,message VARCHAR,message_type VARCHAR,create_time VARCHAR,status VARCHAR,read VARCHAR,detail_id VARCHAR, insertdate  DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')))");
        db.execSQL("CREATE  TABLE IF NOT EXISTS relationship(ID autoinc,rel_id VARCHAR,kin VARCHAR, insertdate  DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')))");
        db.execSQL("CREATE  TABLE IF NOT EXISTS myFamily(ID autoinc,student_id VARCHAR,user_id VARCHAR,class_id VARCHAR,grade_id VARCHAR,school_id VARCHAR,kin_id VARCHAR,user_name VARCHAR,head_img VARCHAR,head_img_cover VARCHAR,id_card VARCHAR,cell_phone VARCHAR,standby_phone VARCHAR,sign_content VARCHAR,brief_introduction VARCHAR,gender VARCHAR,birthday VARCHAR,education_id VARCHAR,role_set VARCHAR,college VARCHAR,profession VARCHAR,workplace VARCHAR,home_address VARCHAR,kin VARCHAR, insertdate  DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')))");
        db.execSQL("CREATE  TABLE IF NOT EXISTS department(ID autoinc,department_id VARCHAR,pid VARCHAR,name VARCHAR,type VARCHAR,description VARCHAR, insertdate  DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')))");
        db.execSQL("CREATE  TABLE IF NOT EXISTS qjrecord(ID autoinc,record_id VARCHAR,title VARCHAR,create_time VARCHAR,start_time VARCHAR,end_time VARCHAR,i_complete VARCHAR,reply VARCHAR,head_url VARCHAR, insertdate  DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')))");
        db.execSQL("CREATE  TABLE IF NOT EXISTS classtable(ID autoinc,name VARCHAR,date VARCHAR,active VARCHAR,data VARCHAR, insertdate  DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')))");
        db.execSQL("CREATE  TABLE IF NOT EXISTS bgmusic(ID autoinc,category_name VARCHAR,music_name VARCHAR,url VARCHAR,category_id VARCHAR, insertdate  DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')))");
        db.execSQL("CREATE  TABLE IF NOT EXISTS liveMenu(ID autoinc,menu_name VARCHAR,icon_url VARCHAR,page_type_android VARCHAR,page_url_android VARCHAR,memo VARCHAR,memo1 VARCHAR,memo2 VARCHAR, insertdate  DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')))");

    }

    /**
     * Ignores both version numbers and just reruns onCreate. An older file therefore only gains
     * the tables it lacks, and a column added to an existing table's CREATE statement never
     * reaches a device that already has that table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    /**
     * Runs a SELECT with ? placeholders bound from selectionArgs (null when there are none) and
     * returns the live cursor. The caller owns that cursor and must close it; the database stays
     * open for later calls.
     */
    public Cursor query(String sql, String[] selectionArgs) {

        return this.getReadableDatabase().rawQuery(sql, selectionArgs);

    }

    /**
     * Runs one non-SELECT statement with no bound values, so any data must already be written into
     * the SQL text. getReadableDatabase returns the writable connection unless the file could only
     * be opened read-only, and in that case a write here throws.
     */
    public void execsql(String sql) {
        SQLiteDatabase db = this.getReadableDatabase();
        db.execSQL(sql);

    }

    /**
     * Returns true when the query yields at least one row. getCount walks the whole result, so a
     * check like SELECT * FROM students WHERE student_id='5' returns true for 1 or 10 matches and
     * false for 0. The cursor is closed before the method returns.
     */
    public boolean IsExist(String sql) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        int count = cursor.getCount();
        cursor.close();
        if (count == 0) {
            return false;
        } else {
            return true;
        }
    }


}
