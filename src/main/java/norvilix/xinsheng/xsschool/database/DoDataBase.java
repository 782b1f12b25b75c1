/*
 * Static entry point to one shared DataHelper, so callers can insert, update, select and check for
 * rows without holding a helper. Every member is static, so INSTANCE carries no state.
 */
package norvilix.xinsheng.xsschool.database;

import android.database.Cursor;

import norvilix.xinsheng.xsschool.MyApplication;

public enum DoDataBase {
    INSTANCE;


    //数据库操作类
    private static DataHelper helper = new DataHelper(MyApplication.getContext());



    //数据库
    public static  boolean execSQL_insert(String checksql,String sql,String sql2,String sql3){
        boolean b = true;
        if (checksql.equals("")){
            helper.execsql(sql);
        }else {
            //新增根据id来，如果存在，另处理
            if (!helper.IsExist(checksql)){
                helper.execsql(sql);
            }else{
                //如果存在
                if (!sql2.equals("")){
                    helper.execsql(sql2);
                }
                if (!sql3.equals("")){
                    helper.execsql(sql3);
                    helper.execsql(sql);
                }
                b = false;
            }
        }
        return b;
    }
    public static  void  execSQL_update(String sql){
        helper.execsql(sql);
    }
    public static  Cursor  execSQL_select(String sql){
      return  helper.query(sql,null);
    }
    //带参数的查询和执行
    public static  Cursor  execSQL_select(String sql,String[] args){
      return  helper.query(sql,args);
    }
    /**
     * Binds args to the ? placeholders and runs on the writable database, unlike the
     * single-argument overload, which goes through execsql.
     */
    public static  void  execSQL_update(String sql,Object[] args){
        helper.getWritableDatabase().execSQL(sql,args);
    }
    public static  boolean  isExist(String checksql){
        return  helper.IsExist(checksql);
    }

}
