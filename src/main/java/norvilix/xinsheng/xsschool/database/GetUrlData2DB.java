/*
 * Pulls data from the school server's REST endpoints into local SQLite tables, and sends
 * parent-side actions such as posts, comments, likes, leave requests and profile edits. Each
 * method builds a parameter map and calls HttpSend.execApi with a token. A HttpSend.getError
 * result equal to "异常" counts as failure; otherwise the JSON is parsed, the target table is
 * usually cleared, and one row per item is inserted through DoDataBase.INSTANCE.execSQL_insert.
 * Values from responses or callers are escaped with sqlText before being spliced into SQL, and
 * isnull turns missing fields into empty strings. Some calls depend on order: GetAlbumPhotos reads
 * the Album rows that GetAlbum wrote, and several methods read the token, user_id and school_id
 * kept as publicUse system parameters.
 */
package norvilix.xinsheng.xsschool.database;

import android.database.Cursor;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.widget.Toast;

import com.luck.picture.lib.entity.LocalMedia;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import norvilix.xinsheng.xsschool.MyApplication;
import norvilix.xinsheng.xsschool.R;
import norvilix.xinsheng.xsschool.base.publicUse;
import norvilix.xinsheng.xsschool.http.HttpSend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public enum GetUrlData2DB {
	/**
	 * Single enum constant. Every method below is static, so callers reach them through the type
	 * name and never need INSTANCE to call them.
	 */
	INSTANCE;

    //取JSON字段，不存在或出错时返回空串
    public static String isnull(JSONObject object, String key) {
        // JSONObject.getString throws JSONException for a missing key, which would end a sync
        // loop. Checking has first and catching the exception lets each row still be written, with
        // an empty column where the field is absent.
        if (object.has(key)) {
            try {
                return object.getString(key);
            } catch (JSONException e) {
                return "";
            }
        }
        return "";
    }

    //写入SQL字符串常量时将单引号转义
    private static String sqlText(String value) {
        // Doubling a single quote is how an SQL string literal carries one, so O'Neil becomes
        // O''Neil and the statement the callers wrap in quotes stays well-formed. String.valueOf
        // resolves to the Object overload here, so a null argument becomes the four letters null
        // instead of throwing.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Replaces the teacher table with the list from teachers/by_student, sending a fixed id of 2.
     * It returns true whatever happens, so a caller cannot tell a failed sync from a successful
     * one by the result.
     */
    public static boolean GetTeacherData(String token) {
        Map params = new HashMap<String, String>();
        params.put("id", "2");
        String url = publicUse.INSTANCE.GetURL() + "/api/v1/teachers/by_student";
        // Only getError's output is parsed below, never the raw Result. This request, check and
        // parse sequence is shared by almost every method in the file.
        String Result = HttpSend.execApi(url, params, token);
        System.out.println("教师列表res" + Result);
        String ReturnResult = HttpSend.getError(Result);                             //执行后返回的结果
        // When getError reports "异常" nothing is parsed or deleted, so the existing teacher rows
        // stay as they were.
        if (!ReturnResult.equals("异常")) {
            try {
                JSONTokener jsonParser = new JSONTokener(ReturnResult);
                JSONObject response = (JSONObject) jsonParser.nextValue();

                // The table is cleared only when the data array has elements. An empty list
                // therefore keeps the previous teachers instead of blanking them.
                JSONArray items = response.getJSONArray("data");
                //1、如果获取到数据，先清空数据表，之后填充新数据
                if (items.length() > 0) {
                    //清空数据库
                    String sql = "delete from  teacher ";
                    DoDataBase.INSTANCE.execSQL_insert("", sql, "", "");
                }
                // Each element becomes one row whose id column is the loop index. Three teachers
                // get ids 0, 1 and 2, and ids restart from 0 on every sync, so they are positions
                // in the last response, not server ids.
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    String user_name = isnull(item, "user_name");
                    // head_img and head_img_cover use getString rather than isnull, so an item
                    // lacking either key throws JSONException. The outer catch then ends the loop,
                    // leaving the table already cleared and holding only the rows inserted before
                    // that item.
                    String head_img = item.getString("head_img");
                    String head_img_cover = item.getString("head_img_cover");
                    String id_card = isnull(item, "id_card");
                    String brief_introduction = isnull(item, "brief_introduction");
                    String college = isnull(item, "college");
                    String education_id = isnull(item, "education_id");
                    String sign_content = isnull(item, "sign_content");
                    String profession = isnull(item, "profession");
                    String cell_phone = isnull(item, "cell_phone");
                    String gender = isnull(item, "gender");
                    String birthday = isnull(item, "birthday");
                    String role_set = isnull(item, "role_set");
                    String duty_name = "";
                    // maps itself must be present, since getJSONObject throws and ends the whole
                    // loop otherwise. A missing duties_info inside it is caught locally and only
                    // leaves duty_name empty.
                    JSONObject maps = item.getJSONObject("maps");
                    try {
                        JSONObject duties_info = maps.getJSONObject("duties_info");
                        duty_name = isnull(duties_info, "duty_name");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    String strInsert = "insert into teacher(id," +
                            "user_name," +
                            "id_card," +
                            "cell_phone," +
                            "sign_content," +
                            "gender," +
                            "birthday," +
                            "education_id," +
                            "role_set," +
                            "college," +
                            "head_img," +
                            "head_img_cover," +
                            "duty_name," +
                            "brief_introduction," +
                            "profession" +
                            ")values(" +
                            i + "," +
                            "'" + sqlText(user_name) + "'," +
                            "'" + sqlText(id_card) + "'," +
                            "'" + sqlText(cell_phone) + "'," +
                            "'" + sqlText(sign_content) + "'," +
                            "'" + sqlText(gender) + "'," +
                            "'" + sqlText(birthday) + "'," +
                            "'" + sqlText(education_id) + "'," +
                            "'" + sqlText(role_set) + "'," +
                            "'" + sqlText(college) + "'," +
                            "'" + sqlText(head_img) + "'," +
                            "'" + sqlText(head_img_cover) + "'," +
                            "'" + sqlText(duty_name) + "'," +
                            "'" + sqlText(brief_introduction) + "'," +
                            "'" + sqlText(profession) + "'" +
                            ")";
                    // The first argument of execSQL_insert is empty here, as in most calls. Only
                    // the paging circle sync passes a select statement in that position.
                    DoDataBase.INSTANCE.execSQL_insert("", strInsert, "", "");
                    System.out.println("currentFamily:" + strInsert);
                }
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
        // Network failure, parse failure and success all reach this same return true.
        return true;
    }

    /**
     * Fetches temporary object-storage credentials from oss_token and saves the three fields as
     * system parameters in the OSS group. Nothing is written to SQL tables, and there is no
     * request parameter besides the token.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)

    public static boolean GetOssData(String token) {
        Map params = new HashMap<String, String>();
        String url = publicUse.INSTANCE.GetURL() + "/api/v1/oss_token";
        String Result = HttpSend.execApi(url, params, token);
        System.out.println("获取oss" + "res");
        String ReturnResult = HttpSend.getError(Result);                             //执行后返回的结果
        if (!ReturnResult.equals("异常")) {
            try {
                JSONTokener jsonParser = new JSONTokener(ReturnResult);
                JSONObject response = (JSONObject) jsonParser.nextValue();
                // data must be an object here. For any of the three keys it lacks, isnull supplies
                // an empty string, and that empty string overwrites the previously stored value.
                JSONObject Data = response.getJSONObject("data");
                String AccessKeyId = isnull(Data, "AccessKeyId");
                String AccessKeySecret = isnull(Data, "AccessKeySecret");
                String SecurityToken = isnull(Data, "SecurityToken");
                // Keys are stored exactly as written. AccessKeyId and AccessKeySecret keep the
                // response casing, while the token goes under securityToken with a lower-case s,
                // so readers of these parameters must use that spelling.
                publicUse.INSTANCE.SetSystemParam("AccessKeyId", AccessKeyId, "OSS");
                publicUse.INSTANCE.SetSystemParam("AccessKeySecret", AccessKeySecret, "OSS");
                publicUse.INSTANCE.SetSystemParam("securityToken", SecurityToken, "OSS");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // True is returned even when the request failed and nothing was stored.
        return true;
    }

    /**
     * Downloads the menu for date into the cookbook table, with school_id fixed at 1 and class_id
     * at 2. date is forwarded unchanged, so the caller must supply it in the format the server
     * expects.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)

    public static boolean GetCookbook(String token, String date) {
        Map params = new HashMap<String, String>();
        params.put("school_id", "1");
        params.put("class_id", "2");
        params.put("date", date);
        String url = publicUse.INSTANCE.GetURL() + "/api/v1/cookbook";
        String Result = HttpSend.execApi(url, params, token);
        System.out.println("今日食谱" + "res" + Result);
        String ReturnResult = HttpSend.getError(Result);                             //执行后返回的结果
        if (!ReturnResult.equals("异常")) {
            try {
                //1、如果获取到数据，先清空数据表，之后填充新数据
                String sql = "delete from  cookbook ";
                // Unlike the teacher and student syncs, the table is cleared before parsing and
                // without checking the array length. A valid response with no dishes, or one that
                // then fails to parse, therefore leaves cookbook empty.
                DoDataBase.INSTANCE.execSQL_insert("", sql, "", "");

                JSONTokener jsonParser = new JSONTokener(ReturnResult);
                JSONObject response = (JSONObject) jsonParser.nextValue();
                JSONArray Data = response.getJSONArray("data");
                for (int i = 0; i < Data.length(); i++) {
                    JSONObject item = Data.getJSONObject(i);
                    // Every field here is read with getJSONObject or getString, so an item missing
                    // cook_day, meal_interval, cook_book or any of their fields throws. That stops
                    // the rest of the list from being inserted.
                    JSONObject cook_day = item.getJSONObject("cook_day");
                    String cookDay = cook_day.getString("cook_day");
                    String cookMonth = cook_day.getString("cook_month");
                    // The nested cook_day object supplies both parts of the label, month first:
                    // cook_month 3 and cook_day 15 give 3月15日. The week text is kept in its own
                    // column.
                    String cook_days = cookMonth + "月" + cookDay + "日";
                    String week = cook_day.getString("week");
                    JSONObject meal_interval = item.getJSONObject("meal_interval");
                    String meal_name = meal_interval.getString("meal_name");
                    String px = meal_interval.getString("px");
                    JSONObject cook_book = item.getJSONObject("cook_book");
                    String food_name = cook_book.getString("food_name");
                    String figure = cook_book.getString("figure");


                    String strInsert = "insert into cookbook(cook_day," +
                            "week," +
                            "meal_name," +
                            "food_name," +
                            "figure," +
                            "px" +
                            ")values(" +
                            "'" + sqlText(cook_days) + "'," +
                            "'" + sqlText(week) + "'," +
                            "'" + sqlText(meal_name) + "'," +
                            "'" + sqlText(food_name) + "'," +
                            "'" + sqlText(figure) + "'," +
                            "'" + sqlText(px) + "'" +
                            ")";
                    DoDataBase.INSTANCE.execSQL_insert("", strInsert, "", "");
                    System.out.println("currentFamily:" + strInsert);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Refreshes the students table with every child returned by the students endpoint. Apart from
     * the token, no request parameter is sent.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)

    public static boolean GetStudents(String token) {
        Map params = new HashMap<String, String>();

        String url = publicUse.INSTANCE.GetURL() + "/api/v1/students";
        String Result = HttpSend.execApi(url, params, token);
        System.out.println("家长的全部小孩" + "res" + Result);
        String ReturnResult = HttpSend.getError(Result);                             //执行后返回的结果
        if (!ReturnResult.equals("异常")) {
            try {
                JSONTokener jsonParser = new JSONTokener(ReturnResult);
                JSONObject response = (JSONObject) jsonParser.nextValue();
                // The table is cleared only for a non-empty array, so an empty response keeps the
                // old children.
                JSONArray Data = response.getJSONArray("data");
                if (Data.length() > 0) {//先删除历史数据
                    String sql = "delete from  students ";
                    DoDataBase.INSTANCE.execSQL_insert("", sql, "", "");
                }
                for (int i = 0; i < Data.length(); i++) {
                    JSONObject item = Data.getJSONObject(i);
                    // All flat fields go through isnull, so a missing key becomes an empty column
                    // instead of aborting the sync.
                    String student_id = isnull(item, "student_id");
                    String student_name = isnull(item, "student_name");
                    String nick_name = isnull(item, "nick_name");
                    String head_img = isnull(item, "head_img");
                    String head_img_cover = isnull(item, "head_img_cover");
                    String student_gender = isnull(item, "student_gender");
                    String student_age = isnull(item, "student_age");
                    String student_code = isnull(item, "student_code");
                    String home_address = isnull(item, "home_address");
                    String food_allergy = isnull(item, "food_allergy");
                    String blood_type = isnull(item, "blood_type");
                    String class_id = isnull(item, "class_id");
                    String school_id = isnull(item, "school_id");
                    String grade_id = isnull(item, "grade_id");
                    String i_delete = isnull(item, "i_delete");
                    String i_graduate = isnull(item, "i_graduate");

                    // student_birthday and its age_detail child are required objects. If either is
                    // missing, getJSONObject throws and the loop ends for this child and every
                    // later one.
                    JSONObject student_birthday = item.getJSONObject("student_birthday");
                    String birthday = isnull(student_birthday, "birthday");
                    JSONObject age_detail = student_birthday.getJSONObject("age_detail");
                    String year = isnull(age_detail, "year");
                    String month = isnull(age_detail, "month");
                    String day = isnull(age_detail, "day");
                    // Builds the readable age from the three parts, for example year 3, month 2,
                    // day 10 gives 3岁2月10天. The parts are also stored on their own in the year,
                    // month and day columns.
                    String age_detail_content = year + "岁" + month + "月" + day + "天";


                    String school_name = "";
                    // Each related object (school, classes, grade, nation) has its own try. One
                    // missing block only blanks its name column and does not stop the row from
                    // being inserted.
                    try {
                        JSONObject school = item.getJSONObject("school");
                        school_name = isnull(school, "school_name");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String class_name = "";
                    try {
                        JSONObject classes = item.getJSONObject("classes");
                        class_name = isnull(classes, "name");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String grade_name = "";
                    try {
                        JSONObject grade = item.getJSONObject("grade");
                        grade_name = isnull(grade, "name");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String nation_name = "";
                    try {
                        JSONObject nation = item.getJSONObject("nation");
                        nation_name = isnull(nation, "nation_name");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // class_numbers is never read from the response, so its column always receives
                    // an empty string.
                    String class_numbers = "";

                    // The column list and the value list are matched by position. A new field must
                    // be added at the same place in both, or every later value shifts into the
                    // wrong column.
                    String strInsert = "insert into students(student_id," +
                            "student_name," +
                            "student_gender," +
                            "student_age," +
                            "student_birthday," +
                            "student_code," +
                            "home_address," +
                            "food_allergy," +
                            "blood_type," +
                            "class_id," +
                            "school_id," +
                            "grade_id," +
                            "i_delete," +
                            "i_graduate," +
                            "nick_name," +
                            "age_detail," +
                            "head_img," +
                            "head_img_cover," +
                            " nation_name," +
                            "class_name," +
                            "class_numbers," +
                            "school_name," +
                            "year," +
                            "month," +
                            "day)values(" +
                            "'" + sqlText(student_id) + "'," +
                            "'" + sqlText(student_name) + "'," +
                            "'" + sqlText(student_gender) + "'," +
                            "'" + sqlText(student_age) + "'," +
                            "'" + sqlText(birthday) + "'," +
                            "'" + sqlText(student_code) + "'," +
                            "'" + sqlText(home_address) + "'," +
                            "'" + sqlText(food_allergy) + "'," +
                            "'" + sqlText(blood_type) + "'," +
                            "'" + sqlText(class_id) + "'," +
                            "'" + sqlText(school_id) + "'," +
                            "'" + sqlText(grade_name) + "'," +
                            "'" + sqlText(i_delete) + "'," +
                            "'" + sqlText(i_graduate) + "'," +
                            "'" + sqlText(nick_name) + "'," +
                            "'" + sqlText(age_detail_content) + "'," +
                            "'" + sqlText(head_img) + "'," +
                            "'" + sqlText(head_img_cover) + "'," +
                            "'" + sqlText(nation_name) + "'," +
                            "'" + sqlText(class_name) + "'," +
                            "'" + sqlText(class_numbers) + "'," +
                            "'" + sqlText(school_name) + "'," +
                            "'" + sqlText(year) + "'," +
                            "'" + sqlText(month) + "'," +
                            "'" + sqlText(day) + "'" +
                            ")";
                    DoDataBase.INSTANCE.execSQL_insert("", strInsert, "", "");
                    System.out.println("currentFamily:" + strInsert);
                }
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Loads page 1 with 10 rows of article summaries from Article/by_sort and files them locally
     * under type. type is not sent in the request; it only labels the rows and limits which rows
     * are replaced.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)

    public static boolean GetArticle(String token, String type) {
        Map params = new HashMap<String, String>();
        params.put("page", "1");
        params.put("list_rows", "10");
        String url = publicUse.INSTANCE.GetURL() + "/api/v1/Article/by_sort";
        String Result = HttpSend.execApi(url, params, token);
        System.out.println("获取文章分类下的摘要信息" + "res" + Result);
        String ReturnResult = HttpSend.getError(Result);                             //执行后返回的结果
        if (!ReturnResult.equals("异常")) {
            try {

                JSONTokener jsonParser = new JSONTokener(ReturnResult);
                JSONObject response = (JSONObject) jsonParser.nextValue();
                JSONObject data = response.getJSONObject("data");
                // The list sits one level deeper than in the flat endpoints: data is an object
                // whose own data field holds the array.
                JSONArray Data = data.getJSONArray("data");

                if (Data.length() > 0) {//1、如果获取到数据，先将原来的数据清空
                    // Only rows whose i_type equals type are deleted, so syncing one category
                    // leaves other categories' rows in place. Nothing is deleted when the page is
                    // empty.
                    String sql = "delete from  Article where i_type='" + sqlText(type) + "'";
                    DoDataBase.INSTANCE.execSQL_insert("", sql, "", "");
                }
                for (int i = 0; i < Data.length(); i++) {
                    JSONObject item = Data.getJSONObject(i);
                    //公共信息
                    String content_id = item.getString("content_id");
                    // Every field is read with getString, so a single missing key throws and stops
                    // the rest of the page. The server's id is saved in the article_id column,
                    // separate from content_id.
                    String id = item.getString("id");
                    String school_id = item.getString("school_id");
                    String title = item.getString("title");
                    String key_words = item.getString("key_words");
                    String description = item.getString("description");
                    String writer = item.getString("writer");
                    String source_url = item.getString("source_url");
                    String create_id = item.getString("create_id");
                    String create_user = item.getString("create_user");
                    String publishing_time = item.getString("publishing_time");
                    String sort_cover = item.getString("sort_cover");
                    String cover_thumb = item.getString("cover_thumb");
                    String comment_numbers = item.getString("comment_numbers");
                    String praised_numbers = item.getString("praised_numbers");
                    String read_numbers = item.getString("read_numbers");
                    String i_top = item.getString("i_top");
                    String i_forwarded = item.getString("i_forwarded");
                    String i_recommended = item.getString("i_recommended");
                    String i_deleted = item.getString("i_deleted");


                    String strInsert = "insert into Article(content_id," +
                            "school_id," +
                            "title," +
                            "key_words," +
                            "description," +
                            "writer," +
                            "source_url," +
                            "create_id," +
                            "create_user," +
                            "publishing_time," +
                            "sort_cover," +
                            "cover_thumb," +
                            "comment_numbers," +
                            "praised_numbers," +
                            "read_numbers," +
                            "i_top," +
                            "i_forwarded," +
                            "i_recommended," +
                            "i_deleted," +
                            "i_type," +
                            "article_id" +

                            ")values(" +
                            "'" + sqlText(content_id) + "'," +
                            "'" + sqlText(school_id) + "'," +
                            "'" + sqlText(title) + "'," +
                            "'" + sqlText(key_words) + "'," +
                            "'" + sqlText(description) + "'," +
                            "'" + sqlText(writer) + "'," +
                            "'" + sqlText(source_url) + "'," +
                            "'" + sqlText(create_id) + "'," +
                            "'" + sqlText(create_user) + "'," +
                            "'" + sqlText(publishing_time) + "'," +
                            "'" + sqlText(sort_cover) + "'," +
                            "'" + sqlText(cover_thumb) + "'," +
                            "'" + sqlText(comment_numbers) + "'," +
                            "'" + sqlText(praised_numbers) + "'," +
                            "'" + sqlText(read_numbers) + "'," +
                            "'" + sqlText(i_top) + "'," +
                            "'" + sqlText(i_forwarded) + "'," +
                            "'" + sqlText(i_recommended) + "'," +
                            "'" + sqlText(i_deleted) + "'," +
                            "'" + sqlText(type) + "'," +
                            "'" + sqlText(id) + "'" +
                            ")";
                    DoDataBase.INSTANCE.execSQL_insert("", strInsert, "", "");
                    System.out.println("Article:" + strInsert);
                }
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
        return true;
    }

    //通过家长端获取学生信息
    @RequiresApi(api = Build.VERSION_CODES.O)

    public static boolean GetHomepageStudents(String token) {
        // Stores the single student shown on the home page into homepageStudents. Unlike
        // GetStudents, the data here is one object, not an array, so at most one row is written.
        Map params = new HashMap<String, String>();
        String url = publicUse.INSTANCE.GetURL() + "/api/v1/students/homepage";
        String Result = HttpSend.execApi(url, params, token);
        System.out.println("首页的学生信息" + "res" + Result);
        String ReturnResult = HttpSend.getError(Result);                             //执行后返回的结果
        if (!ReturnResult.equals("异常")) {
            try {
                JSONTokener jsonParser = new JSONTokener(ReturnResult);
                JSONObject response = (JSONObject) jsonParser.nextValue();
                JSONObject item = response.getJSONObject("data");
                // student_id is required, since getString throws if it is missing. An empty id
                // skips both the delete and the insert, so the previous homepage row stays.
                String student_id = item.getString("student_id");

                if (!student_id.equals("")) {//1、如果获取到数据，先将原来的数据清空
                    String sql = "delete from  homepageStudents ";
                    DoDataBase.INSTANCE.execSQL_insert("", sql, "", "");
                    // These fields use getString, not isnull. Any missing key raises JSONException
                    // after the table was already cleared, leaving homepageStudents empty.
                    String student_name = item.getString("student_name");
                    String nick_name = item.getString("nick_name");
                    String head_img = item.getString("head_img");
                    String head_img_cover = item.getString("head_img_cover");
                    String student_gender = item.getString("student_gender");
                    String student_age = item.getString("student_age");
                    String student_code = item.getString("student_code");
                    String home_address = item.getString("home_address");
                    String food_allergy = item.getString("food_allergy");
                    String blood_type = item.getString("blood_type");
                    String class_id = item.getString("class_id");
                    String school_id = item.getString("school_id");
                    String grade_id = item.getString("grade_id");
                    String i_delete = item.getString("i_delete");
                    String i_graduate = item.getString("i_graduate");

                    // Same birthday handling as GetStudents, but read with getString. Missing
                    // birthday, year, month or day also aborts after the delete.
                    JSONObject student_birthday = item.getJSONObject("student_birthday");
                    String birthday = student_birthday.getString("birthday");
                    JSONObject age_detail = student_birthday.getJSONObject("age_detail");
                    String year = age_detail.getString("year");
                    String month = age_detail.getString("month");
                    String day = age_detail.getString("day");
                    String age_detail_content = year + "岁" + month + "月" + day + "天";

                    // school and classes have their own catch. Because school_name and name inside
                    // them are read with getString, a block that exists but lacks its name field
                    // also ends in that catch and leaves the column empty.
                    String school_name = "";
                    try {
                        JSONObject school = item.getJSONObject("school");
                        school_name = school.getString("school_name");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String class_name = "";
                    try {
                        JSONObject classes = item.getJSONObject("classes");
                        class_name = classes.getString("name");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String nation_name = "";
                    try {
                        JSONObject nation = item.getJSONObject("nation");
                        nation_name = isnull(nation, "nation_name");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String class_numbers = "";

                    String strInsert = "insert into homepageStudents(student_id," +
                            "student_name," +
                            "student_gender," +
                            "student_age," +
                            "student_birthday," +
                            "student_code," +
                            "home_address," +
                            "food_allergy," +
                            "blood_type," +
                            "class_id," +
                            "school_id," +
                            "grade_id," +
                            "i_delete," +
                            "i_graduate," +
                            "nick_name," +
                            "age_detail," +
                            "head_img," +
                            "head_img_cover," +
                            " nation_name," +
                            "class_name," +
                            "class_numbers," +
                            "school_name," +
                            "year," +
                            "month," +
                            "day)values(" +
                            "'" + sqlText(student_id) + "'," +
                            "'" + sqlText(student_name) + "'," +
                            "'" + sqlText(student_gender) + "'," +
                            "'" + sqlText(student_age) + "'," +
                            "'" + sqlText(birthday) + "'," +
                            "'" + sqlText(student_code) + "'," +
                            "'" + sqlText(home_address) + "'," +
                            "'" + sqlText(food_allergy) + "'," +
                            "'" + sqlText(blood_type) + "'," +
                            "'" + sqlText(class_id) + "'," +
                            "'" + sqlText(school_id) + "'," +
                            "'" + sqlText(grade_id) + "'," +
                            "'" + sqlText(i_delete) + "'," +
                            "'" + sqlText(i_graduate) + "'," +
                            "'" + sqlText(nick_name) + "'," +
                            "'" + sqlText(age_detail_content) + "'," +
                            "'" + sqlText(head_img) + "'," +
                            "'" + sqlText(head_img_cover) + "'," +
                            "'" + sqlText(nation_name) + "'," +
                            "'" + sqlText(class_name) + "'," +
                            "'" + sqlText(class_numbers) + "'," +
                            "'" + sqlText(school_name) + "'," +
                            "'" + sqlText(year) + "'," +
                            "'" + sqlText(month) + "'," +
                            "'" + sqlText(day) + "'" +
                            ")";
                    DoDataBase.INSTANCE.execSQL_insert("", strInsert, "", "");
                    System.out.println("homepageStudents:" + strInsert);
                }
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
        return true;
    }


//切换小孩
    @RequiresApi(api = Build.VERSION_CODES.O)

    public static boolean GetChangeStudents(String token, String student_id) {
        // Asks the server to make student_id the active child. Only when getError does not report
        // "异常" is the id recorded under studentid in system parameters. The return value reports
        // that outcome, and no table is touched.
        Map params = new HashMap<String, String>();
        params.put("id", student_id);
        System.out.println("切换小孩" + student_id);
        String url = publicUse.INSTANCE.GetURL() + "/api/v1/students/change";
        String Result = HttpSend.execApi(url, params, token);
        System.out.println("切换小孩" + "res" + Result);
        String ReturnResult = HttpSend.getError(Result);                             //执行后返回的结果
        if (!ReturnResult.equals("异常")) {
            publicUse.INSTANCE.SetSystemParam("studentid", student_id, "小孩信息");
            System.out.println("切换成功");
            return true;
        } else {
            return false;
        }

    }

//    ------------------------------------------园所介绍相关-----------------------------------------

    @RequiresApi(api = Build.VERSION_CODES.O)

    public static boolean GetSchoolInfo(String token) {
        // The SchoolInfo table is emptied before the request is made, so a network or parse
        // failure leaves it empty rather than stale.
        String sql = "delete from SchoolInfo ";
        DoDataBase.INSTANCE.execSQL_insert("", sql, "", "");

        Map params = new HashMap<String, String>();
        String url = publicUse.INSTANCE.GetURL() + "/api/v1/School/info";
        String Result = HttpSend.execApi(url, params, token);
        System.out.println("园所介绍res" + Result);
        String ReturnResult = HttpSend.getError(Result);                             //执行后返回的结果
        if (!ReturnResult.equals("异常")) {
            try {
                JSONTokener jsonParser = new JSONTokener(ReturnResult);
                JSONObject response = (JSONObject) jsonParser.nextValue();
                JSONObject data = response.getJSONObject("data");
                String school_id = data.getString("school_id");
                // The row and the school_id system parameter are written only for a non-empty
                // school_id. The about_img images below are processed either way.
                if (!school_id.equals("")) {

                    String cover = data.getString("cover");
                    String cover_thumb = data.getString("cover_thumb");
                    String telephone = data.getString("telephone");
                    String address = data.getString("address");
                    String content = data.getString("content");
                    String i_top = data.getString("i_top");
                    String school_name = data.getString("school_name");
                    String i_type = data.getString("i_type");
                    String i_delete = data.getString("i_delete");
                    publicUse.INSTANCE.SetSystemParam("school_id", school_id, "学校ID");
                    String strInsert = "insert into SchoolInfo(school_id," +
                            "cover," +
                            "cover_thumb," +
                            "telephone," +
                            "address," +
                            "content," +
                            "i_top," +
                            "i_type," +
                            "i_delete," +
                            "school_name" +
                            ")values(" +
                            "'" + sqlText(school_id) + "'," +
                            "'" + sqlText(cover) + "'," +
                            "'" + sqlText(cover_thumb) + "'," +
                            "'" + sqlText(telephone) + "'," +
                            "'" + sqlText(address) + "'," +
                            "'" + sqlText(content) + "'," +
                            "'" + sqlText(i_top) + "'," +
                            "'" + sqlText(i_type) + "'," +
                            "'" + sqlText(i_delete) + "'," +
                            "'" + sqlText(school_name) + "'" +
                            ")";
                    DoDataBase.INSTANCE.execSQL_insert("", strInsert, "", "");
                    System.out.println("SchoolInfo:" + strInsert);
                }
                // about_img must be present, because getJSONArray throws if it is missing. That
                // ends the method through the outer catch after the main row was already inserted.
                JSONArray about_img = data.getJSONArray("about_img");
                for (int i = 0; i < about_img.length(); i++) {
                    JSONObject item = about_img.getJSONObject(i);
                    // Only image is written. about_id, image_thumb and i_delete are still read
                    // with getString, so a missing one throws and stops the remaining images.
                    String about_id = item.getString("about_id");
                    String image = item.getString("image");
                    String image_thumb = item.getString("image_thumb");
                    String i_delete = item.getString("i_delete");


                    // Only the first nine images are kept. i from 0 to 8 writes columns img1 to
                    // img9, and from i = 9 on, i + 1 is 10 or more, so those images are skipped.
                    if (i + 1 < 10) {
                        // The update has no WHERE clause and sets the column on every row. The
                        // table was cleared at the start and got at most one insert, so this is
                        // the single school row; if no row was inserted, the update changes
                        // nothing.
                        String strInsert = "update SchoolInfo set img" + (i + 1) + "='" + sqlText(image) + "'";
                        DoDataBase.INSTANCE.execSQL_insert("", strInsert, "", "");
                        System.out.println("updateSql:" + strInsert);
                    }
                }

            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
        return true;
    }

    //    ------------------------------------------成长相册相关-----------------------------------------
    @RequiresApi(api = Build.VERSION_CODES.O)

    public static boolean AddPicture(String token, String albumname) {
        // Creates an album named albumname with status 1 and an empty class_id. It returns true
        // unless getError reports "异常". The local Album table is not touched, so the new album
        // appears there only after GetAlbum runs again.
        Map params = new HashMap<String, String>();
        params.put("name", albumname);
        params.put("status", "1");
        params.put("class_id", "");
        String url = publicUse.INSTANCE.GetURL() + "/api/v1/photoAlbum/add";
        String Result = HttpSend.execApi(url, params, token);
        System.out.println("新建相册res" + Result);
        String ReturnResult = HttpSend.getError(Result);                             //执行后返回的结果
        return !ReturnResult.equals("异常");
    }

    @RequiresApi(api = Build.VERSION_CODES.O)

    public static boolean GetAlbum(String token) {
        // Replaces the Album table from photoAlbum/see. GetAlbumPhotos reads album_id from these
        // rows, so it sees current albums only after this method has run.
        Map params = new HashMap<String, String>();
        String url = publicUse.INSTANCE.GetURL() + "/api/v1/photoAlbum/see";
        String Result = HttpSend.execApi(url, params, token);
        System.out.println("家园首页-相册res" + Result);
        String ReturnResult = HttpSend.getError(Result);                             //执行后返回的结果
        if (!ReturnResult.equals("异常")) {
            try {
                JSONTokener jsonParser = new JSONTokener(ReturnResult);
                JSONObject result = (JSONObject) jsonParser.nextValue();
                JSONObject Data = result.getJSONObject("data");
                JSONArray datalist = Data.getJSONArray("data");
                if (datalist.length() > 0) {//先删除历史数据
                    String sql = "delete from Album ";
                    DoDataBase.INSTANCE.execSQL_insert("", sql, "", "");
                }
                for (int i = 0; i < datalist.length(); i++) {
                    JSONObject item = datalist.getJSONObject(i);
                    String name = item.getString("name");
                    String description = item.getString("description");
                    String modified_id = item.getString("modified_id");
                    String status = item.getString("status");
                    // The server id goes into the album_id column, which is the key GetAlbumPhotos
                    // sends in its browse requests.
                    String id = item.getString("id");

                    String photo_numbers = item.getString("photo_numbers");
                    String imgurl = "";

                    // images must exist as an array. Only the last element's img survives the
                    // loop: an album with images a, b, c is stored with url c, and an empty array
                    // leaves url empty.
                    JSONArray imgjson = item.getJSONArray("images");
                    if (imgjson.length() > 0) {
                        for (int k = 0; k < imgjson.length(); k++) {
                            JSONObject current_obj = imgjson.getJSONObject(k);
                            imgurl = current_obj.getString("img");
                        }
                    }
                    // photo_cover_url, class_id and ffrom are not read from the response and are
                    // stored as empty strings.
                    String photo_cover_url = "";
                    String class_id = "";
                    String ffrom = "";


                    String strInsert = "insert into Album(name," +
                            "description," +
                            "photo_cover_url," +
                            "modified_id," +
                            "status," +
                            "album_id," +
                            "class_id," +
                            "url," +
                            "ffrom," +
                            "photo_numbers" +
                            ")values(" +
                            "'" + sqlText(name) + "'," +
                            "'" + sqlText(description) + "'," +
                            "'" + sqlText(photo_cover_url) + "'," +
                            "'" + sqlText(modified_id) + "'," +
                            "'" + sqlText(status) + "'," +
                            "'" + sqlText(id) + "'," +
                            "'" + sqlText(class_id) + "'," +
                            "'" + sqlText(imgurl) + "'," +
                            "'" + sqlText(ffrom) + "'," +
                            "'" + sqlText(photo_numbers) + "'" +
                            ")";
                    DoDataBase.INSTANCE.execSQL_insert("", strInsert, "", "");
                    System.out.println("currentFamily:" + strInsert);
                }

            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
        return true;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)

    public static boolean GetAlbumPhotos(String token) {
        // Album ids come from the local Album table, not from the server, so albums must already
        // have been synced by GetAlbum. An empty Album table means no requests are made and
        // AlbumPhotos ends up empty.
        Cursor albumCursor = DoDataBase.INSTANCE.execSQL_select("select * from Album ");
        //先删除相片历史数据
        String sql = "delete from  AlbumPhotos ";
        // AlbumPhotos is cleared once before the loop, and each album's photos are then appended.
        // A failed request for one album leaves that album without photos while the others still
        // load.
        DoDataBase.INSTANCE.execSQL_insert("", sql, "", "");
        // One browse request goes out per album, in cursor order, so the time taken grows with the
        // number of albums.
        while (albumCursor.moveToNext()) {
            String album_id = albumCursor.getString(albumCursor.getColumnIndex("album_id"));
            Map params = new HashMap<String, String>();
            params.put("id", album_id);
            String url = publicUse.INSTANCE.GetURL() + "/api/v1/photoAlbum/browse";
            String Result = HttpSend.execApi(url, params, token);
            System.out.println("相册-相片列表res" + Result);
            String ReturnResult = HttpSend.getError(Result);                             //执行后返回的结果
            if (!ReturnResult.equals("异常")) {
                try {
                    JSONTokener jsonParser = new JSONTokener(ReturnResult);
                    JSONObject result = (JSONObject) jsonParser.nextValue();
                    JSONObject Data = result.getJSONObject("data");
                    JSONArray datalist = Data.getJSONArray("data");
                    for (int i = 0; i < datalist.length(); i++) {
                        JSONObject item = datalist.getJSONObject(i);
                        // album_id is taken from each photo item rather than from the cursor. Each
                        // row carries the album id the server returns, not the one the request was
                        // made for.
                        String albumid = item.getString("album_id");
                        String img = item.getString("img");
                        String create_time = item.getString("create_time");


                        String strInsert = "insert into AlbumPhotos(album_id," +
                                "url," +
                                "create_time" +
                                ")values(" +
                                "'" + sqlText(albumid) + "'," +
                                "'" + sqlText(img) + "'," +
                                "'" + sqlText(create_time) + "'" +
                                ")";
                        DoDataBase.INSTANCE.execSQL_insert("", strInsert, "", "");
                        System.out.println("currentFamily:" + strInsert);
                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
        }
        // The cursor stays open across all the network calls and is closed here, after the last
        // album.
        albumCursor.close();
        return true;
    }

    //    ------------------------------------------我的相关-----------------------------------------
    @RequiresApi(api = Build.VERSION_CODES.O)

    public static boolean GetUser(String token) {
        // Loads the signed-in user's profile and keeps it in three places: the user table,
        // MyApplication.user_id_ME, and the user_id system parameter that SendMailbox later sends.
        Map params = new HashMap<String, String>();
        String url = publicUse.INSTANCE.GetURL() + "/api/v1/user";
        String Result = HttpSend.execApi(url, params, token);
        System.out.println("我的res" + Result);
        String ReturnResult = HttpSend.getError(Result);                             //执行后返回的结果
        if (!ReturnResult.equals("异常")) {
            try {
                JSONTokener jsonParser = new JSONTokener(ReturnResult);
                JSONObject item = (JSONObject) jsonParser.nextValue();
                JSONObject data = item.getJSONObject("data");
                String user_name = data.getString("user_name");
                // user_name must exist, since getString throws otherwise, and must be non-empty.
                // Only then is the old row removed and a new one written, so an empty name keeps
                // the previous profile.
                if (!user_name.equals("")) {//1、如果获取到数据，先将原来的数据清空
                    String sql = "delete from user ";
                    DoDataBase.INSTANCE.execSQL_insert("", sql, "", "");


                    String user_id = isnull(data, "user_id");
                    // The static user_id_ME is assigned before the insert, so it changes even if a
                    // later step fails.
                    MyApplication.user_id_ME = user_id;
                    String head_img = isnull(data, "head_img");
                    String head_img_cover = isnull(data, "head_img_cover");
                    String id_card = isnull(data, "id_card");
                    String cell_phone = isnull(data, "cell_phone");
                    String standby_phone = isnull(data, "standby_phone");
                    String sign_content = isnull(data, "sign_content");
                    String brief_introduction = isnull(data, "brief_introduction");
                    String gender = isnull(data, "gender");
                    String birthday = isnull(data, "birthday");
                    String education_id = isnull(data, "education_id");
                    String role_set = isnull(data, "role_set");
                    String college = isnull(data, "college");
                    String profession = isnull(data, "profession");
                    String politics_id = isnull(data, "politics_id");
                    String marital_id = isnull(data, "marital_id");
                    String nation_id = isnull(data, "nation_id");
                    String i_deleted = isnull(data, "i_deleted");
                    String workplace = isnull(data, "workplace");
                    String home_address = isnull(data, "home_address");

                    String users_kin = "";
                    // kin comes from maps_students.users_kin.kin. If either nested object is
                    // missing, the catch leaves kin empty and the row is still inserted.
                    try {
                        JSONObject maps_students = data.getJSONObject("maps_students");
                        JSONObject users_kins = maps_students.getJSONObject("users_kin");
                        users_kin = isnull(users_kins, "kin");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    publicUse.INSTANCE.SetSystemParam("user_id", user_id, "用户ID");
                    String strInsert = "insert into user(user_id," +
                            "user_name ," +
                            "head_img ," +
                            "head_img_cover ," +
                            "id_card ," +
                            "cell_phone ," +
                            "standby_phone ," +
                            "sign_content ," +
                            "brief_introduction ," +
                            "gender ," +
                            "birthday ," +
                            "education_id ," +
                            "role_set ," +
                            "college ," +
                            "profession ," +
                            "politics_id ," +
                            "marital_id ," +
                            "nation_id ," +
                            "i_deleted ," +
                            "workplace ," +
                            "home_address," +
                            "kin)values(" +
                            "'" + sqlText(user_id) + "'," +
                            "'" + sqlText(user_name) + "'," +
                            "'" + sqlText(head_img) + "'," +
                            "'" + sqlText(head_img_cover) + "'," +
                            "'" + sqlText(id_card) + "'," +
                            "'" + sqlText(cell_phone) + "'," +
                            "'" + sqlText(standby_phone) + "'," +
                            "'" + sqlText(sign_content) + "'," +
                            "'" + sqlText(brief_introduction) + "'," +
                            "'" + sqlText(gender) + "'," +
                            "'" + sqlText(birthday) + "'," +
                            "'" + sqlText(education_id) + "'," +
                            "'" + sqlText(role_set) + "'," +
                            "'" + sqlText(college) + "'," +
                            "'" + sqlText(profession) + "'," +
                            "'" + sqlText(politics_id) + "'," +
                            "'" + sqlText(marital_id) + "'," +
                            "'" + sqlText(nation_id) + "'," +
                            "'" + sqlText(i_deleted) + "'," +
                            "'" + sqlText(workplace) + "'," +
                            "'" + sqlText(home_address) + "'," +
                            "'" + sqlText(users_kin) + "'" +
                            ")";
                    DoDataBase.INSTANCE.execSQL_insert("", strInsert, "", "");
                    System.out.println("user:" + strInsert);
                }
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
        return true;
    }

    //    ------------------------------------------成长印记相关-----------------------------------------
    @RequiresApi(api = Build.VERSION_CODES.O)

    public static boolean GetCicle(String token) {//获取成长印记
        // Loads the first 20 posts and writes each post, its images and its comments and likes
        // into two sets of tables: circle, circleImage and circleComment, plus their copies ending
        // in 2. Here both sets receive identical rows.
        Map params = new HashMap<String, String>();
        params.put("page", "1");
        params.put("list_rows", "20");
        String url = publicUse.INSTANCE.GetURL() + "/api/v1/circle";
        String Result = HttpSend.execApi(url, params, token);
        System.out.println("成长印记res" + Result);
        String ReturnResult = HttpSend.getError(Result);                             //执行后返回的结果
        if (!ReturnResult.equals("异常")) {
            try {
                JSONTokener jsonParser = new JSONTokener(ReturnResult);
                JSONObject data = (JSONObject) jsonParser.nextValue();
                JSONObject firstdata = data.getJSONObject("data");
                // Both table sets are deleted only when the page has posts, so an empty first page
                // keeps the previous data in all six tables.
                JSONArray datalist = firstdata.getJSONArray("data");
                if (datalist.length() > 0) {//先删除当前班级成长印记历史数据
                    String circleDelete = "delete from  circle ";
                    DoDataBase.INSTANCE.execSQL_insert("", circleDelete, "", "");
                    String circleImageDelete = "delete from  circleImage ";
                    DoDataBase.INSTANCE.execSQL_insert("", circleImageDelete, "", "");
                    String circleCommentDelete = "delete from  circleComment ";
                    DoDataBase.INSTANCE.execSQL_insert("", circleCommentDelete, "", "");

                    String circleDelete2 = "delete from  circle2 ";
                    DoDataBase.INSTANCE.execSQL_insert("", circleDelete2, "", "");
                    String circleImageDelete2 = "delete from  circleImage2 ";
                    DoDataBase.INSTANCE.execSQL_insert("", circleImageDelete2, "", "");
                    String circleCommentDelete2 = "delete from  circleComment2 ";
                    DoDataBase.INSTANCE.execSQL_insert("", circleCommentDelete2, "", "");
                }
                for (int i = 0; i < datalist.length(); i++) {
                    JSONObject item = datalist.getJSONObject(i);
                    String id = isnull(item, "id");
                    String i_role = isnull(item, "i_role");
                    // user_name is an object, not a string. getJSONObject throws if it is absent,
                    // ending the sync for this and every later post.
                    JSONObject user_name = item.getJSONObject("user_name");
                    String user_names = isnull(user_name, "user_name");
                    String tag = isnull(user_name, "tag");
                    String content = isnull(item, "content");
                    String create_time = isnull(item, "create_time");
                    String user_id = isnull(item, "user_id");
                    String head_img = "";
                    try {
                        JSONObject infos = item.getJSONObject("info");
                        // info is optional: a missing info object or head_img field leaves
                        // head_img empty through the local catch.
                        head_img = infos.getString("head_img");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    //成长印记图片列表 开始************************************************************
                    JSONArray circle_imagesJSONArray = item.getJSONArray("circle_images");
                    // circle_images, circle_comment and circle_comment_pra must all be present
                    // arrays. An absent one throws and stops the remaining posts, while rows
                    // already inserted stay.
                    for (int k = 0; k < circle_imagesJSONArray.length(); k++) {
                        JSONObject circle_imagesJSONObject = circle_imagesJSONArray.getJSONObject(k);
                        String circle_id = isnull(circle_imagesJSONObject, "circle_id");
                        String image = isnull(circle_imagesJSONObject, "image");
                        String image_cover = isnull(circle_imagesJSONObject, "image_cover");

                        //成长印记图片类初始化表************************************************************
                        String strInsert = "insert into circleImage(circle_id ," +
                                "image," +
                                "image_cover )values(" +
                                "'" + sqlText(circle_id) + "'," +
                                "'" + sqlText(image) + "'," +
                                "'" + sqlText(image_cover) + "'" +
                                ")";
                        DoDataBase.INSTANCE.execSQL_insert("", strInsert, "", "");


                        //纯链接信息存储表************************************************************
                        String strInsert2 = "insert into circleImage2(circle_id ," +
                                "image," +
                                "image_cover )values(" +
                                "'" + sqlText(circle_id) + "'," +
                                "'" + sqlText(image) + "'," +
                                "'" + sqlText(image_cover) + "'" +
                                ")";
                        // In this full sync the copy tables get plain inserts with no select
                        // passed, because both table sets were cleared together above.
                        DoDataBase.INSTANCE.execSQL_insert("", strInsert2, "", "");

                        System.out.println("circleImage:" + strInsert);
                    }//成长印记图片列表 结束************************************************************
                    //成长印记评论列表 开始************************************************************
                    JSONArray circle_commentJSONArray = item.getJSONArray("circle_comment");
                    // Comment rows take circle_id from each comment item, not from the post's id.
                    // A comment links to whichever post the server names in it.
                    if (circle_commentJSONArray.length() > 0) {
                        for (int k = 0; k < circle_commentJSONArray.length(); k++) {
                            JSONObject circle_commentJSONObject = circle_commentJSONArray.getJSONObject(k);
                            String circle_id = isnull(circle_commentJSONObject, "circle_id");
                            String comment_id = isnull(circle_commentJSONObject, "id");
                            String i_role_comment = isnull(circle_commentJSONObject, "i_role");
                            String comment_user_id = isnull(circle_commentJSONObject, "user_id");
                            String user_name_comment = isnull(circle_commentJSONObject, "user_name");
                            String comment = isnull(circle_commentJSONObject, "comment");
                            //成长印记图片评论类初始化表************************************************************
                            String strInsert = "insert into circleComment(circle_id ," +
                                    "type ," +
                                    "i_role ," +
                                    "user_id ," +
                                    "user_name ," +
                                    "comment," +
                                    "comment_id)values(" +
                                    "'" + sqlText(circle_id) + "'," +
                                    "'1'," +//1代表的是评论,0代表点赞
                                    "'" + sqlText(i_role_comment) + "'," +
                                    "'" + sqlText(comment_user_id) + "'," +
                                    "'" + sqlText(user_name_comment) + "'," +
                                    "'" + sqlText(comment) + "'," +
                                    "'" + sqlText(comment_id) + "'" +
                                    ")";
                            DoDataBase.INSTANCE.execSQL_insert("", strInsert, "", "");

                            //纯链接评论初始化表************************************************************
                            String strInsert2 = "insert into circleComment2(circle_id ," +
                                    "type ," +
                                    "i_role ," +
                                    "user_id ," +
                                    "user_name ," +
                                    "comment," +
                                    "comment_id)values(" +
                                    "'" + sqlText(circle_id) + "'," +
                                    "'1'," +//1代表的是评论,0代表点赞
                                    "'" + sqlText(i_role_comment) + "'," +
                                    "'" + sqlText(comment_user_id) + "'," +
                                    "'" + sqlText(user_name_comment) + "'," +
                                    "'" + sqlText(comment) + "'," +
                                    "'" + sqlText(comment_id) + "'" +
                                    ")";
                            DoDataBase.INSTANCE.execSQL_insert("", strInsert2, "", "");
                            System.out.println("circleComment:" + strInsert);
                        }
                    }

                    //成长印记评论列表 结束************************************************************

                    //成长印记点赞列表 开始************************************************************
                    JSONArray circle_comment_praJSONArray = item.getJSONArray("circle_comment_pra");
                    // Likes are stored with exactly the same columns as comments, in the same two
                    // tables, told apart only by the type value. Their comment field is read with
                    // isnull, so it is empty when the server omits it.
                    if (circle_comment_praJSONArray.length() > 0) {
                        for (int k = 0; k < circle_comment_praJSONArray.length(); k++) {
                            JSONObject circle_comment_praJSONObject = circle_comment_praJSONArray.getJSONObject(k);
                            String circle_id = isnull(circle_comment_praJSONObject, "circle_id");
                            String comment_id = isnull(circle_comment_praJSONObject, "id");
                            String i_role_comment = isnull(circle_comment_praJSONObject, "i_role");
                            String comment_user_id = isnull(circle_comment_praJSONObject, "user_id");
                            String user_name_gz = isnull(circle_comment_praJSONObject, "user_name");
                            String comment = isnull(circle_comment_praJSONObject, "comment");

                            //成长印记图片赞列表类初始化表************************************************************
                            String strInsert = "insert into circleComment(circle_id ," +
                                    "type ," +
                                    "i_role ," +
                                    "user_id ," +
                                    "user_name ," +
                                    "comment," +
                                    "comment_id)values(" +
                                    "'" + sqlText(circle_id) + "'," +
                                    "'0'," +//1代表的是评论,0代表底赞
                                    "'" + sqlText(i_role_comment) + "'," +
                                    "'" + sqlText(comment_user_id) + "'," +
                                    "'" + sqlText(user_name_gz) + "'," +
                                    "'" + sqlText(comment) + "'," +
                                    "'" + sqlText(comment_id) + "'" +
                                    ")";
                            DoDataBase.INSTANCE.execSQL_insert("", strInsert, "", "");

                            //纯链接赞列表类初始化表************************************************************
                            String strInsert2 = "insert into circleComment2(circle_id ," +
                                    "type ," +
                                    "i_role ," +
                                    "user_id ," +
                                    "user_name ," +
                                    "comment," +
                                    "comment_id)values(" +
                                    "'" + sqlText(circle_id) + "'," +
                                    "'0'," +//1代表的是评论,0代表底赞
                                    "'" + sqlText(i_role_comment) + "'," +
                                    "'" + sqlText(comment_user_id) + "'," +
                                    "'" + sqlText(user_name_gz) + "'," +
                                    "'" + sqlText(comment) + "'," +
                                    "'" + sqlText(comment_id) + "'" +
                                    ")";
                            DoDataBase.INSTANCE.execSQL_insert("", strInsert2, "", "");

                            System.out.println("circleComment:" + strInsert);
                        }
                    }

                    //成长印记点赞列表 结束************************************************************
                    String music_url = "";


                    try {
                        // music is optional. When it or its url is absent, music_url stays empty
                        // and the post row's tag column holds an empty string.
                        JSONObject musics = item.getJSONObject("music");
                        music_url = isnull(musics, "url");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //    ---------------------成长印记列表初始化表---开始-----------------------------------
                    //tag列存放音乐链接
                    String circlesqlstr = "insert into circle(id ," +
                            "i_role ," +
                            "user_name ," +
                            "tag ," +
                            "content ," +
                            "create_time," +
                            "head_img," +
                            "user_id)values(" +
                            "'" + sqlText(id) + "'," +
                            "'" + sqlText(i_role) + "'," +
                            "'" + sqlText(user_names) + "'," +
                            "'" + sqlText(music_url) + "'," +
                            "'" + sqlText(content) + "'," +
                            "'" + sqlText(create_time) + "'," +
                            "'" + sqlText(head_img) + "'," +
                            "'" + sqlText(user_id) + "'" +
                            ")";
                    DoDataBase.INSTANCE.execSQL_insert("", circlesqlstr, "", "");

                    //    ---------------------成长印记列表初始化表---结束-----------------------------------

                    //    ---------------------纯链接成长印记列表初始化表---开始-----------------------------------
                    String circlesqlstr2 = "insert into circle2(id ," +
                            "i_role ," +
                            "user_name ," +
                            "tag ," +
                            "content ," +
                            "create_time," +
                            "head_img," +
                            "user_id)values(" +
                            "'" + sqlText(id) + "'," +
                            "'" + sqlText(i_role) + "'," +
                            "'" + sqlText(user_names) + "'," +
                            "'" + sqlText(music_url) + "'," +
                            "'" + sqlText(content) + "'," +
                            "'" + sqlText(create_time) + "'," +
                            "'" + sqlText(head_img) + "'," +
                            "'" + sqlText(user_id) + "'" +
                            ")";
                    DoDataBase.INSTANCE.execSQL_insert("", circlesqlstr2, "", "");

                    //    ---------------------纯链接成长印记列表初始化表---结束-----------------------------------
                    System.out.println("circle:" + circlesqlstr);
                }
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
        // Returns true in every case, including a failed request.
        return true;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)

    public static boolean GetCicleByPage(int page) {//切换page获取成长印记
        // Loads page number page, at 20 rows, of posts. Unlike GetCicle it reads the token itself
        // from the token system parameter and clears only circle, circleImage and circleComment.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("page", String.valueOf(page));
        map.put("list_rows", "20");
        String token = publicUse.INSTANCE.GetSystemParam("token");
        String url = publicUse.INSTANCE.GetURL() + "/api/v1/circle";
        String Result = HttpSend.execApi(url, map, token);
        System.out.println("成长印记ByPage" + ".res" + Result);
        String ReturnResult = HttpSend.getError(Result);                             //执行后返回的结果
        if (!ReturnResult.equals("异常")) {
            try {
                JSONTokener jsonParser = new JSONTokener(ReturnResult);
                JSONObject data = (JSONObject) jsonParser.nextValue();
                JSONObject firstdata = data.getJSONObject("data");
                JSONArray datalist = firstdata.getJSONArray("data");
                //先删除当前班级成长印记历史数据
                String circleDelete = "delete from  circle ";
                // These three tables are cleared on every parsed response, even when the page is
                // empty, so afterwards they hold only the page just fetched. The tables ending in
                // 2 are never cleared here and keep rows from earlier pages alongside the new
                // ones.
                DoDataBase.INSTANCE.execSQL_insert("", circleDelete, "", "");
                String circleImageDelete = "delete from  circleImage ";
                DoDataBase.INSTANCE.execSQL_insert("", circleImageDelete, "", "");
                String circleCommentDelete = "delete from  circleComment ";
                DoDataBase.INSTANCE.execSQL_insert("", circleCommentDelete, "", "");
                // An empty page returns true straight after the clear. Every other path, including
                // a page that was fully loaded, ends at the final return false.
                if (datalist.length() <= 0) {//不存在数据
                    return true;
                }

                for (int i = 0; i < datalist.length(); i++) {
                    JSONObject item = datalist.getJSONObject(i);
                    String id = isnull(item, "id");
                    String i_role = isnull(item, "i_role");
                    JSONObject user_name = item.getJSONObject("user_name");
                    String user_names = isnull(user_name, "user_name");
                    String tag = isnull(user_name, "tag");
                    String content = isnull(item, "content");
                    String create_time = isnull(item, "create_time");
                    String user_id = isnull(item, "user_id");
                    String head_img = "";
                    try {
                        JSONObject infos = item.getJSONObject("info");
                        head_img = infos.getString("head_img");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //成长印记图片列表 开始************************************************************
                    JSONArray circle_imagesJSONArray = item.getJSONArray("circle_images");
                    for (int k = 0; k < circle_imagesJSONArray.length(); k++) {
                        JSONObject circle_imagesJSONObject = circle_imagesJSONArray.getJSONObject(k);
                        String circle_id = isnull(circle_imagesJSONObject, "circle_id");
                        String image = isnull(circle_imagesJSONObject, "image");
                        String image_cover = isnull(circle_imagesJSONObject, "image_cover");

                        //成长印记图片类初始化表************************************************************
                        String strInsert = "insert into circleImage(circle_id ," +
                                "image," +
                                "image_cover )values(" +
                                "'" + sqlText(circle_id) + "'," +
                                "'" + sqlText(image) + "'," +
                                "'" + sqlText(image_cover) + "'" +
                                ")";
                        DoDataBase.INSTANCE.execSQL_insert("", strInsert, "", "");


                        //纯链接信息存储表************************************************************
                        String strselect2 = "select * from circleImage2 where circle_id='" + sqlText(circle_id) + "'" + " and image='" + sqlText(image) + "'";
                        String strInsert2 = "insert into circleImage2(circle_id ," +
                                "image," +
                                "image_cover )values(" +
                                "'" + sqlText(circle_id) + "'," +
                                "'" + sqlText(image) + "'," +
                                "'" + sqlText(image_cover) + "'" +
                                ")";
                        // For the copy table, a select on the same circle_id and image goes in as
                        // the first argument of execSQL_insert, where the plain inserts pass an
                        // empty string. That select is what sets these calls apart as pages
                        // accumulate in circleImage2.
                        DoDataBase.INSTANCE.execSQL_insert(strselect2, strInsert2, "", "");

                        System.out.println("circleImage:" + strInsert);
                    }//成长印记图片列表 结束************************************************************
                    //成长印记评论列表 开始************************************************************
                    JSONArray circle_commentJSONArray = item.getJSONArray("circle_comment");
                    if (circle_commentJSONArray.length() > 0) {
                        for (int k = 0; k < circle_commentJSONArray.length(); k++) {
                            JSONObject circle_commentJSONObject = circle_commentJSONArray.getJSONObject(k);
                            String circle_id = isnull(circle_commentJSONObject, "circle_id");
                            String comment_id = isnull(circle_commentJSONObject, "id");
                            String i_role_comment = isnull(circle_commentJSONObject, "i_role");
                            String comment_user_id = isnull(circle_commentJSONObject, "user_id");
                            String user_name_comment = isnull(circle_commentJSONObject, "user_name");


                            String comment = isnull(circle_commentJSONObject, "comment");
                            //成长印记图片评论类初始化表************************************************************
                            String strInsert = "insert into circleComment(circle_id ," +
                                    "type ," +
                                    "i_role ," +
                                    "user_id ," +
                                    "user_name ," +
                                    "comment," +
                                    "comment_id)values(" +
                                    "'" + sqlText(circle_id) + "'," +
                                    "'1'," +//1代表的是评论,0代表点赞
                                    "'" + sqlText(i_role_comment) + "'," +
                                    "'" + sqlText(comment_user_id) + "'," +
                                    "'" + sqlText(user_name_comment) + "'," +
                                    "'" + sqlText(comment) + "'," +
                                    "'" + sqlText(comment_id) + "'" +
                                    ")";
                            DoDataBase.INSTANCE.execSQL_insert("", strInsert, "", "");

                            //纯链接评论初始化表************************************************************
                            String strSelect2 = "select * from circleComment2 where comment_id='" + sqlText(comment_id) + "'";
                            String strInsert2 = "insert into circleComment2(circle_id ," +
                                    "type ," +
                                    "i_role ," +
                                    "user_id ," +
                                    "user_name ," +
                                    "comment," +
                                    "comment_id)values(" +
                                    "'" + sqlText(circle_id) + "'," +
                                    "'1'," +//1代表的是评论,0代表点赞
                                    "'" + sqlText(i_role_comment) + "'," +
                                    "'" + sqlText(comment_user_id) + "'," +
                                    "'" + sqlText(user_name_comment) + "'," +
                                    "'" + sqlText(comment) + "'," +
                                    "'" + sqlText(comment_id) + "'" +
                                    ")";
                            // The copy row for a comment is paired with a select on comment_id
                            // alone, so comments are matched by their server id, not by post or
                            // text.
                            DoDataBase.INSTANCE.execSQL_insert(strSelect2, strInsert2, "", "");
                            System.out.println("circleComment:" + strInsert);
                        }
                    }

                    //成长印记评论列表 结束************************************************************

                    //成长印记点赞列表 开始************************************************************
                    JSONArray circle_comment_praJSONArray = item.getJSONArray("circle_comment_pra");
                    if (circle_comment_praJSONArray.length() > 0) {
                        for (int k = 0; k < circle_comment_praJSONArray.length(); k++) {
                            JSONObject circle_comment_praJSONObject = circle_comment_praJSONArray.getJSONObject(k);
                            String circle_id = isnull(circle_comment_praJSONObject, "circle_id");
                            String comment_id = isnull(circle_comment_praJSONObject, "id");
                            String i_role_comment = isnull(circle_comment_praJSONObject, "i_role");
                            String comment_user_id = isnull(circle_comment_praJSONObject, "user_id");
                            String user_name_gz = isnull(circle_comment_praJSONObject, "user_name");

                            String comment = isnull(circle_comment_praJSONObject, "comment");

                            //成长印记图片赞列表类初始化表************************************************************
                            String strInsert = "insert into circleComment(circle_id ," +
                                    "type ," +
                                    "i_role ," +
                                    "user_id ," +
                                    "user_name ," +
                                    "comment," +
                                    "comment_id)values(" +
                                    "'" + sqlText(circle_id) + "'," +
                                    "'0'," +//1代表的是评论,0代表底赞
                                    "'" + sqlText(i_role_comment) + "'," +
                                    "'" + sqlText(comment_user_id) + "'," +
                                    "'" + sqlText(user_name_gz) + "'," +
                                    "'" + sqlText(comment) + "'," +
                                    "'" + sqlText(comment_id) + "'" +
                                    ")";
                            DoDataBase.INSTANCE.execSQL_insert("", strInsert, "", "");

                            //纯链接赞列表类初始化表************************************************************
                            String strSelect2 = "select * from circleComment2 where comment_id='" + sqlText(comment_id) + "'";
                            String strInsert2 = "insert into circleComment2(circle_id ," +
                                    "type ," +
                                    "i_role ," +
                                    "user_id ," +
                                    "user_name ," +
                                    "comment," +
                                    "comment_id)values(" +
                                    "'" + sqlText(circle_id) + "'," +
                                    "'0'," +//1代表的是评论,0代表底赞
                                    "'" + sqlText(i_role_comment) + "'," +
                                    "'" + sqlText(comment_user_id) + "'," +
                                    "'" + sqlText(user_name_gz) + "'," +
                                    "'" + sqlText(comment) + "'," +
                                    "'" + sqlText(comment_id) + "'" +
                                    ")";
                            // Likes use the same comment_id select as comments, since both kinds
                            // live in circleComment2 under that column.
                            DoDataBase.INSTANCE.execSQL_insert(strSelect2, strInsert2, "", "");

                            System.out.println("circleComment:" + strInsert);
                        }
                    }
                    //成长印记点赞列表 结束************************************************************
                    String music_url = "";


                    try {
                        JSONObject musics = item.getJSONObject("music");
                        music_url = isnull(musics, "url");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    //    ---------------------成长印记列表初始化表---开始-----------------------------------
                    //tag列存放音乐链接
                    String circlesqlstr = "insert into circle(id ," +
                            "i_role ," +
                            "user_name ," +
                            "tag ," +
                            "content ," +
                            "create_time," +
                            "head_img," +
                            "user_id)values(" +
                            "'" + sqlText(id) + "'," +
                            "'" + sqlText(i_role) + "'," +
                            "'" + sqlText(user_names) + "'," +
                            "'" + sqlText(music_url) + "'," +
                            "'" + sqlText(content) + "'," +
                            "'" + sqlText(create_time) + "'," +
                            "'" + sqlText(head_img) + "'," +
                            "'" + sqlText(user_id) + "'" +
                            ")";
                    DoDataBase.INSTANCE.execSQL_insert("", circlesqlstr, "", "");

                    //    ---------------------成长印记列表初始化表---结束-----------------------------------
                    //    ---------------------纯链接成长印记列表初始化表---开始-----------------------------------
                    String strselect2 = "select * from circle2 where id='" + sqlText(id) + "'";
                    String circlesqlstr2 = "insert into circle2(id ," +
                            "i_role ," +
                            "user_name ," +
                            "tag ," +
                            "content ," +
                            "create_time," +
                            "head_img," +
                            "user_id)values(" +
                            "'" + sqlText(id) + "'," +
                            "'" + sqlText(i_role) + "'," +
                            "'" + sqlText(user_names) + "'," +
                            "'" + sqlText(music_url) + "'," +
                            "'" + sqlText(content) + "'," +
                            "'" + sqlText(create_time) + "'," +
                            "'" + sqlText(head_img) + "'," +
                            "'" + sqlText(user_id) + "'" +
                            ")";
                    // Posts in circle2 are paired with a select on id, the same value the post row
                    // is inserted under.
                    DoDataBase.INSTANCE.execSQL_insert(strselect2, circlesqlstr2, "", "");

                    //    ---------------------纯链接成长印记列表初始化表---结束-----------------------------------
                    System.out.println("circle:" + circlesqlstr);
                }
            } catch (JSONException e) {

                e.printStackTrace();
            }


        }
        // Reached after a processed page or a failed request. Only the empty-page branch above
        // returns true.
        return false;

    }

    //    ---------------------发布印记----------开始-----------------------------------
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static boolean SnedCicle(String id, String status, String videostatus, String content, String classid, List<String> select, List<LocalMedia> mSelectList) {
        // Publishes a post with content, class classid, the music in MyApplication.Music_ID and
        // optional media. On success it inserts a local copy into circle and circleImage under the
        // caller-given id, without waiting for a sync.
        Map<String, String> map = new HashMap<String, String>();
        map.put("i_status", status);
        map.put("content", content);
        map.put("class_id", classid);
        map.put("music_id", MyApplication.Music_ID);
        String img = "";
        String img_cover = "";
        // A null select means a text-only post, sent with i_photo 0. A non-null list sends
        // videostatus as i_photo even when it is empty, and in that case img and img_cover are not
        // sent.
        if (select != null) {//兼容发布的是视频成长印记
            map.put("i_photo", videostatus);
            if (select.size() > 0) {
                for (int i = 0; i < select.size(); i++) {
                    String imgstr = select.get(i);
                    String image_cover = "";
                    // Each cover name is derived from the file name. One containing mp4 has every
                    // mp4 replaced by jpg, so v/a.mp4 gives v/a.jpg; otherwise .jpg becomes
                    // _thum.jpg, so p/a.jpg gives p/a_thum.jpg. replaceAll takes a regex, so the
                    // dot in .jpg matches any character.
                    if (imgstr.indexOf("mp4") != -1) {
                        image_cover = imgstr.replaceAll("mp4", "jpg");
                    } else {
                        image_cover = imgstr.replaceAll(".jpg", "_thum.jpg");
                    }
                    // Names are joined with commas in list order. For example a.jpg and b.mp4 give
                    // img a.jpg,b.mp4 and img_cover a_thum.jpg,b.jpg.
                    if (i == 0) {
                        img = imgstr;
                        img_cover = image_cover;
                    } else {
                        img += "," + imgstr;
                        img_cover += "," + image_cover;
                    }
                }
                map.put("img_cover", img_cover);
                map.put("img", img);
            }
        } else {
            map.put("i_photo", "0");
        }
        String url = publicUse.INSTANCE.GetURL() + "/api/v1/circle/send";
        String Token = "";
        // The token is read from system parameters only when GetToken returns a non-empty value;
        // otherwise the request goes out with an empty token. The same guard appears in the other
        // caller-driven requests below.
        if (!publicUse.INSTANCE.GetToken().equals(""))
            Token = publicUse.INSTANCE.GetSystemParam("token");
        String Result = HttpSend.execApi(url, map, Token);
        System.out.println("发布印记res" + Result);
        String ReturnResult = HttpSend.getError(Result);                             //执行后返回的结果
        if (!ReturnResult.equals("异常")) {
            //        ---------传入本地数据库相片-----开始-----------------------------------
            if (select != null) {
                if (select.size() > 0) {
                    for (int i = 0; i < select.size(); i++) {
                        // mSelectList is read by the same index as select, so it must hold at
                        // least as many entries as select. The local row stores the device path
                        // from getPath as both image and image_cover, not the uploaded names.
                        String locaImage = mSelectList.get(i).getPath();

                        String strInsert = "insert into circleImage(circle_id ," +
                                "image," +
                                "image_cover )values(" +
                                "'" + sqlText(id) + "'," +
                                "'" + sqlText(locaImage) + "'," +
                                "'" + sqlText(locaImage) + "'" +
                                ")";
                        DoDataBase.INSTANCE.execSQL_insert("", strInsert, "", "");
                        System.out.println("circleImage:" + strInsert);
                    }
                }
            }
            //        ---------传入本地数据库相片-----结束-----------------------------------


            String circlesqlstr = "insert into circle(id ," +
                    "i_role ," +
                    "user_name ," +
                    "tag ," +
                    "content ," +
                    "create_time," +
                    "head_img," +
                    "user_id)values(" +
                    "'" + sqlText(id) + "'," +
                    "'" + "" + "'," +
                    "'" + "我" + "'," +
                    "'" + "" + "'," +
                    "'" + sqlText(content) + "'," +
                    "'" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "'," +
                    "'" + "http://img.wzfzl.cn/uploads/allimg/140820/co140R00Q925-14.jpg" + "'," +
                    "'" + "001" + "'" +
                    ")";
            // The local post uses fixed values: user name 我, user id 001, empty role and tag, a
            // fixed head image address, and the current time in the pattern yyyy-MM-dd HH:mm:ss.
            DoDataBase.INSTANCE.execSQL_insert("", circlesqlstr, "", "");
            //    ---------------------成长印记列表初始化表---结束-----------------------------------

            System.out.println("circle:" + circlesqlstr);

            // The HideLoading broadcast is sent only on success. On failure nothing is broadcast,
            // yet the method still returns true, so the result alone does not show which happened.
            publicUse.INSTANCE.SendBrocast("norvilix.xinsheng.xsschool.HideLoading");
        }
        return true;

    }

    //    ---------------------评论点赞----------开始-----------------------------------
    @RequiresApi(api = Build.VERSION_CODES.O)

    public static boolean circleCommentadd(String id, String comment, String type, String comment_id) {
        // Adds a comment or like to post id, or removes one when comment_id is given, and keeps
        // circleComment and circleComment2 matched to the server's answer.
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", id);
        map.put("comment", comment);
        map.put("type", type);
        System.out.println("传入comment_id：" + comment_id);
        map.put("comment_id", comment_id);
        String Token = "";
        String url = publicUse.INSTANCE.GetURL() + "/api/v1/circle/comment/add";
        if (!publicUse.INSTANCE.GetToken().equals(""))
            Token = publicUse.INSTANCE.GetSystemParam("token");
        String Result = HttpSend.execApi(url, map, Token);
        System.out.println("评论点赞res" + Result);
        // getErrorMsg supplies the text for the failure toast, while getError decides success.
        // Both read the same raw Result.
        String ReturnResult = HttpSend.getErrorMsg(Result);
        if (!HttpSend.getError(Result).equals("异常")) {
            String idstr = "";
            //--------------传入本地数据库----------------开始-------------------
            try {
                System.out.println("评论点赞res1" + Result);
                // The raw Result is parsed, not a getError output, and the new record's id is
                // taken through publicUse.isnull. If parsing fails, idstr stays empty and the
                // local rows are still inserted with an empty comment_id.
                JSONTokener jsonParser = new JSONTokener(Result);
                JSONObject item = (JSONObject) jsonParser.nextValue();
                JSONObject itemmap = item.getJSONObject("data");
                idstr = publicUse.INSTANCE.isnull(itemmap, "id");
                System.out.println("评论点赞id" + idstr);


            } catch (JSONException e) {
                e.printStackTrace();
            }
            // An empty comment_id adds rows that carry the server id. A non-empty comment_id with
            // an empty comment deletes rows with that id. A non-empty comment_id with a non-empty
            // comment changes nothing locally but still returns true.
            if (comment_id.equals("")) {//进行点赞，评论的增添（没有comment_id）
                // Local rows are written as the current user with fixed i_role 0, user_id 001 and
                // user name 我, and type is stored exactly as passed in.
                String strInsertcomment = "insert into circleComment(circle_id ," +
                        "type ," +
                        "i_role ," +
                        "user_id ," +
                        "user_name ," +
                        "comment," +
                        "comment_id)values(" +
                        "'" + sqlText(id) + "'," +
                        "'" + sqlText(type) + "'," +//1代表的是评论,0代表点赞
                        "'" + "0" + "'," +
                        "'" + "001" + "'," +
                        "'" + "我" + "'," +
                        "'" + sqlText(comment) + "'," +
                        "'" + sqlText(idstr) + "'" +
                        ")";
                DoDataBase.INSTANCE.execSQL_insert("", strInsertcomment, "", "");

                //纯链接点赞评论------------------------------------
                String strInsertcomment2 = "insert into circleComment2(circle_id ," +
                        "type ," +
                        "i_role ," +
                        "user_id ," +
                        "user_name ," +
                        "comment," +
                        "comment_id)values(" +
                        "'" + sqlText(id) + "'," +
                        "'" + sqlText(type) + "'," +//1代表的是评论,0代表点赞
                        "'" + "0" + "'," +
                        "'" + "001" + "'," +
                        "'" + "我" + "'," +
                        "'" + sqlText(comment) + "'," +
                        "'" + sqlText(idstr) + "'" +
                        ")";
                DoDataBase.INSTANCE.execSQL_insert("", strInsertcomment2, "", "");


                System.out.println("circleComment:" + strInsertcomment);
            } else if (comment.equals("")) {//取消点赞(没有comment没有comment_id)

                // Deletion matches on comment_id only, so every row in each table carrying that id
                // is removed, whatever its type.
                String strDeletecomment = "delete from circleComment " +
                        "where comment_id='" + sqlText(comment_id) + "'";
                DoDataBase.INSTANCE.execSQL_insert("", strDeletecomment, "", "");
                //纯链接部分----------------
                String strDeletecomment2 = "delete from circleComment2 " +
                        "where comment_id='" + sqlText(comment_id) + "'";
                DoDataBase.INSTANCE.execSQL_insert("", strDeletecomment2, "", "");

                System.out.println("circledelete:" + strDeletecomment);
            }
//--------------传入本地数据库----------------结束--------------
        } else {
            // On failure the server's message is shown as a short toast with the application
            // context, and false tells the caller nothing was stored.
            Toast.makeText(MyApplication.getContext(), ReturnResult, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;

    }

    //    ---------------------删除成长印记----------开始-----------------------------------
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static boolean circleDelete(String id) {

        // Asks the server to delete post id. The local circle tables are not changed here, so the
        // post stays in them until a later sync clears them.
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", id);
        System.out.println("删除朋友圈id" + id);
        String Token = "";
        String url = publicUse.INSTANCE.GetURL() + "/api/v1/circle/delete";
        if (!publicUse.INSTANCE.GetToken().equals(""))
            Token = publicUse.INSTANCE.GetSystemParam("token");
        String Result = HttpSend.execApi(url, map, Token);
        System.out.println("删除朋友圈res" + Result);
        String ReturnResult = HttpSend.getError(Result);                             //执行后返回的结果
        // The success branch is empty; only the "异常" case changes the return value, to false.
        if (!ReturnResult.equals("异常")) {

        } else {
            return false;
        }
        return true;

    }

    //    修改小孩信息
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static boolean studentschangeInfo(String student_id, String home_address, String nick_name, String student_birthday, String head_img, String head_img_cover) {
        // Sends edits to a child's profile to students/changeInfo. home_address and nick_name pass
        // through publicUse.isnull before sending, and the other values go as given. Local student
        // tables are not updated, so they show the change only after GetStudents or
        // GetHomepageStudents runs again.
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("student_id", student_id);
        maps.put("home_address", publicUse.INSTANCE.isnull(home_address));
        maps.put("nick_name", publicUse.INSTANCE.isnull(nick_name));
        maps.put("student_birthday", student_birthday);
        maps.put("head_img", head_img);
        maps.put("head_img_cover", head_img_cover);
        String Token = "";
        String url = publicUse.INSTANCE.GetURL() + "/api/v1/students/changeInfo";
        if (!publicUse.INSTANCE.GetToken().equals(""))
            Token = publicUse.INSTANCE.GetSystemParam("token");
        String Result = HttpSend.execApi(url, maps, Token);
        System.out.println("我的-宝宝信息-修改信息res" + Result);
        String ReturnResult = HttpSend.getError(Result);                             //执行后返回的结果
        if (!ReturnResult.equals("异常")) {
            return true;
        } else {
            return false;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static boolean userschangeInfo(Map<String, String> maps) {
        // Posts the caller-built map to user/changeInfo unchanged, so its keys must be the field
        // names the server accepts. Success is any result other than "异常", and the local user
        // table is left as it is.
        String Token = "";
        String url = publicUse.INSTANCE.GetURL() + "/api/v1/user/changeInfo";
        if (!publicUse.INSTANCE.GetToken().equals(""))
            Token = publicUse.INSTANCE.GetSystemParam("token");
        String Result = HttpSend.execApi(url, maps, Token);
        System.out.println("用户修改个人信息res" + Result);
        String ReturnResult = HttpSend.getError(Result);                             //执行后返回的结果
        if (!ReturnResult.equals("异常")) {
            return true;
        } else {
            return false;
        }
    }
    //    ------------------------------------------消息-----------------------------------------

    //只保存未读消息
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static boolean GetMessage(String token) {
        // messages is cleared before the request, so a failed or unparsable response leaves no
        // messages stored locally.
        String sql = "delete from  messages ";
        DoDataBase.INSTANCE.execSQL_insert("", sql, "", "");

        Map params = new HashMap<String, String>();
        // The request carries a fixed id of 2 besides the token.
        params.put("id", "2");
        String url = publicUse.INSTANCE.GetURL() + "/api/v1/messages";
        String Result = HttpSend.execApi(url, params, token);
        System.out.println("消息res" + Result);
        String ReturnResult = HttpSend.getError(Result);                             //执行后返回的结果
        if (!ReturnResult.equals("异常")) {
            try {
                JSONTokener jsonParser = new JSONTokener(ReturnResult);
                JSONObject response = (JSONObject) jsonParser.nextValue();
                JSONArray items = response.getJSONArray("data");

                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    String msg_id = item.getString("id");
                    String user_id = item.getString("user_id");
                    String title = item.getString("title");
                    String message = item.getString("message");
                    String message_type = item.getString("message_type");
                    String create_time = item.getString("create_time");
                    String status = item.getString("status");
                    String read = item.getString("read");


                    // Only unread messages are stored. A read value of exactly 1 is skipped, and
                    // any other value, including 0 or an empty string, is inserted.
                    if (read.equals("1")) {
                        System.out.println("messages:" + "消息已读");
                    } else {


                        //保存未读消息
                        String strInsert = "insert into messages(msg_id," +
                                "user_id," +
                                "title," +
                                "message," +
                                "message_type," +
                                "create_time," +
                                "status," +
                                "read)values(" +
                                "'" + sqlText(msg_id) + "'," +
                                "'" + sqlText(user_id) + "'," +
                                "'" + sqlText(title) + "'," +
                                "'" + sqlText(message) + "'," +
                                "'" + sqlText(message_type) + "'," +
                                "'" + sqlText(create_time) + "'," +
                                "'" + sqlText(status) + "'," +
                                "'" + sqlText(read) + "'" +
                                ")";
                        DoDataBase.INSTANCE.execSQL_insert("", strInsert, "", "");

                        System.out.println("messages:" + strInsert);

                    }
                }
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
        return true;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)

    public static boolean GetMessageDetail(String id) {
        // Fetches messages for id through messages/by_sort and replaces messagesDetail. Here the
        // clear happens after the failure check, so a failed request keeps the previous detail
        // rows.
        Map maps = new HashMap<String, String>();
        maps.put("id", id);
        String token = "";
        if (!publicUse.INSTANCE.GetToken().equals(""))
            token = publicUse.INSTANCE.GetSystemParam("token");
        String url = publicUse.INSTANCE.GetURL() + "/api/v1/messages/by_sort";
        String Result = HttpSend.execApi(url, maps, token);
        System.out.println("消息res" + Result);
        String ReturnResult = HttpSend.getError(Result);                             //执行后返回的结果
        if (!ReturnResult.equals("异常")) {
            try {
                String sql = "delete from  messagesDetail ";
                DoDataBase.INSTANCE.execSQL_insert("", sql, "", "");

                JSONTokener jsonParser = new JSONTokener(ReturnResult);
                JSONObject response = (JSONObject) jsonParser.nextValue();
                JSONArray items = response.getJSONArray("data");

                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    String msg_id = item.getString("id");
                    String user_id = item.getString("user_id");
                    String title = item.getString("title");
                    String message = item.getString("message");
                    String message_type = item.getString("message_type");
                    String create_time = item.getString("create_time");
                    String status = item.getString("status");
                    String read = item.getString("read");
                    // detail_id is required like every other field here. A missing one throws and
                    // stops the remaining inserts, with the table already cleared.
                    String detail_id = item.getString("detail_id");


                    String strInsert = "insert into messagesDetail(msg_id," +
                            "user_id," +
                            "title," +
                            "message," +
                            "message_type," +
                            "create_time," +
                            "status," +
                            "read," +
                            "detail_id)values(" +
                            "'" + sqlText(msg_id) + "'," +
                            "'" + sqlText(user_id) + "'," +
                            "'" + sqlText(title) + "'," +
                            "'" + sqlText(message) + "'," +
                            "'" + sqlText(message_type) + "'," +
                            "'" + sqlText(create_time) + "'," +
                            "'" + sqlText(status) + "'," +
                            "'" + sqlText(read) + "'," +
                            "'" + sqlText(detail_id) + "'" +
                            ")";
                    DoDataBase.INSTANCE.execSQL_insert("", strInsert, "", "");

                    System.out.println("messages:" + strInsert);

                }
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
        return true;
    }

    //    --------------------------邮箱-----------------------------
    @RequiresApi(api = Build.VERSION_CODES.O)

    public static boolean SendMailbox(String content) {
        // Sends content to School/mailbox together with the user_id system parameter saved by
        // GetUser. Both branches return true; a failure only shows the 发送失败 toast.
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", publicUse.INSTANCE.GetSystemParam("user_id"));
        map.put("content", content);
        String Token = "";
        String url = publicUse.INSTANCE.GetURL() + "/api/v1/School/mailbox";
        if (!publicUse.INSTANCE.GetToken().equals(""))
            Token = publicUse.INSTANCE.GetSystemParam("token");
        String Result = HttpSend.execApi(url, map, Token);
        System.out.println("园长信箱 发送-回复res" + Result);
        String ReturnResult = HttpSend.getError(Result);                             //执行后返回的结果
        if (!ReturnResult.equals("异常")) {
            return true;
        } else {
            Toast.makeText(MyApplication.getContext(), "发送失败", Toast.LENGTH_LONG).show();
            return true;
        }
    }

    //    ------------------------------------------园长信箱_亲属关系-----------------------------------------
    @RequiresApi(api = Build.VERSION_CODES.O)

    public static boolean GetRelationship(String token) {
        // Replaces the relationship table with the kinship options from students/relationship,
        // storing each server id as rel_id. An empty list keeps the old rows.
        Map params = new HashMap<String, String>();
        String url = publicUse.INSTANCE.GetURL() + "/api/v1/students/relationship";
        String Result = HttpSend.execApi(url, params, token);
        System.out.println("亲属关系res" + Result);
        String ReturnResult = HttpSend.getError(Result);                             //执行后返回的结果
        if (!ReturnResult.equals("异常")) {
            try {
                JSONTokener jsonParser = new JSONTokener(ReturnResult);
                JSONObject response = (JSONObject) jsonParser.nextValue();
                JSONArray items = response.getJSONArray("data");
                if (items.length() > 0) {//先删除历史数据
                    String sql = "delete from  relationship ";
                    DoDataBase.INSTANCE.execSQL_insert("", sql, "", "");
                }

                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    String id = item.getString("id");
                    String kin = item.getString("kin");


                    String strInsert = "insert into relationship(rel_id," +
                            "kin)values(" +
                            "'" + sqlText(id) + "'," +
                            "'" + sqlText(kin) + "'" +
                            ")";
                    DoDataBase.INSTANCE.execSQL_insert("", strInsert, "", "");

                    System.out.println("messages:" + strInsert);
                }
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
        return true;
    }

    //    ------------------------------------------邀请家属-----------------------------------------
    @RequiresApi(api = Build.VERSION_CODES.O)

    public static boolean Invitation(String kin_id, String cell_phone, String name, String confirm) {
        // Invites a relative by phone with the chosen kin id and confirm flag. On success it
        // broadcasts the ReflashFamily action and returns true; on failure it shows the 邀请失败 toast
        // and returns false.
        Map<String, String> map = new HashMap<String, String>();
        map.put("kin_id", kin_id);
        map.put("cell_phone", cell_phone);
        map.put("name", name);
        map.put("confirm", confirm);
        String Token = "";
        String url = publicUse.INSTANCE.GetURL() + "/api/v1/user/invitation";
        if (!publicUse.INSTANCE.GetToken().equals(""))
            Token = publicUse.INSTANCE.GetSystemParam("token");
        String Result = HttpSend.execApi(url, map, Token);
        System.out.println("邀请家属res" + Result);
        String ReturnResult = HttpSend.getError(Result);                             //执行后返回的结果
        if (!ReturnResult.equals("异常")) {
            publicUse.INSTANCE.SendBrocast("norvilix.xinsheng.xsschool.ImagePagerJiaYuan.ReflashFamily");

            return true;
        } else {
            Toast.makeText(MyApplication.getContext(), "邀请失败", Toast.LENGTH_LONG).show();
            return false;
        }
    }

    //    ---------------------------------------------我的家人----------------------------------------
    @RequiresApi(api = Build.VERSION_CODES.O)

    public static boolean GetMyFamily(String token) {
        // Replaces myFamily with the user's family members. The table is cleared after the failure
        // check but before parsing, so a response whose data is not an array leaves it empty.
        HashMap<String, String> map = new HashMap<String, String>();
        String url = publicUse.INSTANCE.GetURL() + "/api/v1/user/family";
        String Result = HttpSend.execApi(url, map, token);
        System.out.println("我的家人res" + Result);
        String ReturnResult = HttpSend.getError(Result);                             //执行后返回的结果
        if (!ReturnResult.equals("异常")) {
            try {
                String sql = "delete from  myFamily ";
                DoDataBase.INSTANCE.execSQL_insert("", sql, "", "");
                JSONTokener jsonParser = new JSONTokener(ReturnResult);
                JSONObject result = (JSONObject) jsonParser.nextValue();
                JSONArray dataList = result.getJSONArray("data");
                for (int k = 0; k < dataList.length(); k++) {
                    JSONObject item = dataList.getJSONObject(k);
                    String student_id = isnull(item, "student_id");
                    String user_id = isnull(item, "user_id");
                    String class_id = isnull(item, "class_id");
                    String grade_id = isnull(item, "grade_id");
                    String school_id = isnull(item, "school_id");

                    // users_info and users_kin are required objects. getJSONObject throws if
                    // either is missing, stopping the loop for the rest of the list, while the
                    // fields inside them fall back to empty through isnull.
                    JSONObject users_info = item.getJSONObject("users_info");
                    String user_name = isnull(users_info, "user_name");
                    String head_img = isnull(users_info, "head_img");
                    String head_img_cover = isnull(users_info, "head_img_cover");
                    String id_card = isnull(users_info, "id_card");
                    String cell_phone = isnull(users_info, "cell_phone");
                    String sign_content = isnull(users_info, "sign_content");
                    String brief_introduction = isnull(users_info, "brief_introduction");
                    String education_id = isnull(users_info, "education_id");
                    String workplace = isnull(users_info, "workplace");
                    String home_address = isnull(users_info, "home_address");
                    String gender = isnull(users_info, "gender");
                    String genders = "";
                    // gender 0 is stored as 女, and every other value, including an empty or
                    // missing gender, as 男. The column holds this label, not the server code.
                    if (gender.equals("0")) {
                        genders = "女";
                    } else {
                        genders = "男";
                    }
                    String birthday = isnull(users_info, "birthday");
                    String standby_phone = isnull(users_info, "standby_phone");

                    String kin = isnull(item.getJSONObject("users_kin"), "kin");//亲属关系
                    String strInsert = "insert into myFamily(student_id," +
                            "user_id," +
                            "class_id," +
                            "grade_id," +
                            "school_id," +
                            "user_name," +
                            "head_img," +
                            "head_img_cover," +
                            "id_card," +
                            "cell_phone," +
                            "sign_content," +
                            "brief_introduction," +
                            "education_id," +
                            "workplace," +
                            "home_address," +
                            "kin," +
                            "gender," +
                            "birthday," +
                            "standby_phone)values(" +
                            "'" + sqlText(student_id) + "'," +
                            "'" + sqlText(user_id) + "'," +
                            "'" + sqlText(class_id) + "'," +
                            "'" + sqlText(grade_id) + "'," +
                            "'" + sqlText(school_id) + "'," +
                            "'" + sqlText(user_name) + "'," +
                            "'" + sqlText(head_img) + "'," +
                            "'" + sqlText(head_img_cover) + "'," +
                            "'" + sqlText(id_card) + "'," +
                            "'" + sqlText(cell_phone) + "'," +
                            "'" + sqlText(sign_content) + "'," +
                            "'" + sqlText(brief_introduction) + "'," +
                            "'" + sqlText(education_id) + "'," +
                            "'" + sqlText(workplace) + "'," +
                            "'" + sqlText(home_address) + "'," +
                            "'" + sqlText(kin) + "'," +
                            "'" + sqlText(genders) + "'," +
                            "'" + sqlText(birthday) + "'," +
                            "'" + sqlText(standby_phone) + "'" +
                            ")";
                    DoDataBase.INSTANCE.execSQL_insert("", strInsert, "", "");
                    System.out.println("myFamily:" + strInsert);
                }
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
        return true;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)

    public static boolean updateApk(String platform, String versionname, boolean isManualCheck) {
        //判断更新值为否
        publicUse.INSTANCE.SetSystemParam("是否更新", "否", "系统参数");
        // Asks the package endpoint whether a newer build exists for platform and versionname,
        // sending an empty token. The 是否更新 flag was reset to 否 just above, so it ends as 是 only
        // when an optional update is found.
        Map map = new HashMap<String, String>();
        map.put("platform", platform);
        map.put("version", versionname);
        String url = publicUse.INSTANCE.GetURL() + "/super/v1.package.package/getUpdate";

        String Result = HttpSend.execApi(url, map, "");
        System.out.println(platform + "," + versionname + "查询是否存在可更新APP版本res" + Result);
        String ReturnResult = HttpSend.getError(Result);                             //执行后返回的结果
        // An empty result is treated like "异常" and skips straight to the final return true.
        if (!ReturnResult.equals("异常") && !ReturnResult.equals("")) {
            try {
                JSONTokener jsonParser = new JSONTokener(ReturnResult);
                final JSONObject response = (JSONObject) jsonParser.nextValue();
                final JSONObject data = response.getJSONObject("data");
                final String isUpdate = data.getString("isUpdate");
                String isMast = data.getString("isMast");
                MyApplication.update_title = data.getString("title");
                String description = data.getString("description");
                // update_title and apk_uri are stored in MyApplication static fields. apk_uri is
                // also kept as a final local so the download thread can capture it.
                final String apk_uri = MyApplication.apk_uri = data.getString("apk_uri");
                //判断是否存在新版本
                if (isUpdate.equals("1")) {
                    //判断是否强制更新
                    if (isMast.equals("1")) {
                        // A mandatory update opens a dialog on MyApplication.getActivity(). 取消
                        // kills the app's own process, and 确定 starts a new thread that calls
                        // downLoadAPK with apk_uri.
                        new QMUIDialog.MessageDialogBuilder(MyApplication.getActivity())
                                .setTitle("提示")
                                .setMessage("有新版本，是否更新？\n新版本特性:\n" + description)
                                .addAction("取消", new QMUIDialogAction.ActionListener() {
                                    @Override
                                    public void onClick(QMUIDialog dialog, int index) {
                                        dialog.dismiss();
                                        android.os.Process.killProcess(android.os.Process.myPid());    //结束当前进程
                                    }
                                })
                                .addAction("确定", new QMUIDialogAction.ActionListener() {
                                    @Override
                                    public void onClick(QMUIDialog dialog, int index) {
                                        dialog.dismiss();
                                        new Thread(new Runnable() {
                                            @Override
                                            @RequiresApi(api = Build.VERSION_CODES.O)
                                            public void run() {
                                                publicUse.INSTANCE.downLoadAPK(MyApplication.getContext(), apk_uri);
                                            }
                                        }).start();
                                    }
                                })
                                .create(R.style.QMUI_Dialog).show();
                    } else {//不强制更新
                        System.out.println("发送hadupdate1111");
                        publicUse.INSTANCE.SetSystemParam("是否更新", "是", "系统参数");
                    }

                } else {//不存在更新，已经是最新版本
                    // When the build is already current, the 已经是最新版本 dialog is shown only for a
                    // manual check; automatic checks show nothing.
                    if (isManualCheck) {
                        new QMUIDialog.MessageDialogBuilder(MyApplication.getActivity())
                                .setTitle("提示")
                                .setMessage("已经是最新版本！")
                                .addAction("确定", new QMUIDialogAction.ActionListener() {
                                    @Override
                                    public void onClick(QMUIDialog dialog, int index) {
                                        dialog.dismiss();
                                    }
                                })
                                .create(R.style.QMUI_Dialog).show();
                    }
                }
                // Any parsed response returns false, whether or not an update exists. True comes
                // only from a failed request, an empty result or a JSON error, so false means the
                // response was understood, not that the app is current.
                return false;
            } catch (JSONException e) {
                e.printStackTrace();
                return true;
            }
        }
        return true;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)

    public static boolean cidReceive(String platform, String cidstr) {
        // Registers the push client id cidstr for platform. Success is judged by comparing the raw
        // Result with "异常", not the getError output used elsewhere.
        Map<String, String> map = new HashMap<String, String>();
        map.put("platform", platform);
        map.put("getui_cid", cidstr);
        String Token = "";
        String url = publicUse.INSTANCE.GetURL() + "/api/v1/cidReceive";
        if (!publicUse.INSTANCE.GetToken().equals(""))
            Token = publicUse.INSTANCE.GetSystemParam("token");
        String Result = HttpSend.execApi(url, map, Token);
        System.out.println("接收应用cid_res" + Result);
        return !Result.equals("异常");
    }

    @RequiresApi(api = Build.VERSION_CODES.O)

    public static boolean GetLiveMemu() {
        // Fetches the dynamic menu into liveMenu. A false GettokenModel triggers ReflashToken
        // first, and the token is read only afterwards, so a refreshed token is the one sent.
        String token = "";
        if (!publicUse.INSTANCE.GettokenModel()) {//返回值为0，说明需要刷新
            publicUse.INSTANCE.ReflashToken();
        }
        if (!publicUse.INSTANCE.GetToken().equals("")) {
            token = publicUse.INSTANCE.GetSystemParam("token");
        }
        String url = publicUse.INSTANCE.GetURL() + "/api/v1/liveMenu";
        HashMap<String, String> map = new HashMap<String, String>();
        String Result = HttpSend.execApi(url, map, token);
        System.out.println("动态菜单res" + Result);
        String ReturnResult = HttpSend.getError(Result);                             //执行后返回的结果
        if (!ReturnResult.equals("异常")) {
            try {
                JSONTokener jsonParser = new JSONTokener(ReturnResult);
                JSONObject response = (JSONObject) jsonParser.nextValue();
                JSONArray items = response.getJSONArray("data");
                // liveMenu is cleared only when groups exist, so an empty list keeps the old menu.
                if (items.length() > 0) {//先删除历史数据

                    String sql = "delete from  liveMenu ";
                    DoDataBase.INSTANCE.execSQL_insert("", sql, "", "");

                }
                // Each menu group expands into one row per icon, repeating the group's menu_name.
                // Two groups of three icons give six rows.
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    String menu_name = item.getString("menu_name");
                    JSONArray iconlist = item.getJSONArray("icon");
                    for (int k = 0; k < iconlist.length(); k++) {

                        JSONObject iconobj = iconlist.getJSONObject(k);
                        String icon_url = iconobj.getString("icon_url");
                        String page_type_android = iconobj.getString("page_type_android");
                        String page_url_android = iconobj.getString("page_url_android");
                        String icon_name = iconobj.getString("icon_name");
                        String new_tags = iconobj.getString("new_tags");

                        // icon_name and new_tags go into the memo and memo1 columns, so readers
                        // must look for them there.
                        String strInsert = "insert into liveMenu(menu_name ," +
                                "icon_url ," +
                                "page_type_android ," +
                                "page_url_android," +
                                "memo," +
                                "memo1)values(" +
                                "'" + sqlText(menu_name) + "'," +
                                "'" + sqlText(icon_url) + "'," +
                                "'" + sqlText(page_type_android) + "'," +
                                "'" + sqlText(page_url_android) + "'," +
                                "'" + sqlText(icon_name) + "'," +
                                "'" + sqlText(new_tags) + "'" +
                                ")";
                        DoDataBase.INSTANCE.execSQL_insert("", strInsert, "", "");
                        System.out.println("liveMenu:" + strInsert);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return true;
    }
    //    ---------------------员工端-----------------------------------------------------------------------------------

    //    获取幼儿园所有部门信息
    @RequiresApi(api = Build.VERSION_CODES.O)

    public static boolean Getdepartment(String token, String schoolid) {
        // Replaces the department table with every department of schoolid from
        // department.team/getAll. The server id is stored as department_id, and pid is kept
        // unchanged.
        Map params = new HashMap<String, String>();
        params.put("school_id", schoolid);

        String url = publicUse.INSTANCE.GetURL() + "/cms/v1.department.team/getAll";
        String Result = HttpSend.execApi(url, params, token);
        System.out.println("获取幼儿园所有班级信息res" + Result);
        String ReturnResult = HttpSend.getError(Result);                             //执行后返回的结果
        if (!ReturnResult.equals("异常")) {
            try {
                JSONTokener jsonParser = new JSONTokener(ReturnResult);
                JSONObject result = (JSONObject) jsonParser.nextValue();
                JSONArray items = result.getJSONArray("data");
                if (items.length() > 0) {//先删除历史数据

                    String sql = "delete from  department ";
                    DoDataBase.INSTANCE.execSQL_insert("", sql, "", "");

                }
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    String department_id = isnull(item, "id");
                    String pid = isnull(item, "pid");
                    String name = isnull(item, "name");
                    String type = isnull(item, "type");
                    String description = isnull(item, "description");

                    String strInsert = "insert into department(department_id," +
                            "pid," +
                            "name," +
                            "type," +
                            "description)values(" +
                            "'" + sqlText(department_id) + "'," +
                            "'" + sqlText(pid) + "'," +
                            "'" + sqlText(name) + "'," +
                            "'" + sqlText(type) + "'," +
                            "'" + sqlText(description) + "'" +
                            ")";
                    DoDataBase.INSTANCE.execSQL_insert("", strInsert, "", "");
                    System.out.println("department:" + strInsert);


                }
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
        return true;
    }

    //    ---------------------发起请假申请-[家长版]----------------------------------------

    @RequiresApi(api = Build.VERSION_CODES.O)

    public static boolean applyForStudent(String apply_user_id, String type, String start_time, String start_am, String end_time, String end_am, String description) {
        // Submits a leave request for apply_user_id with the given type, start and end times and
        // their _am values, all passed through unchanged. On failure the toast text comes from
        // HttpSend.GetErrorMsg(), called without the response, and false is returned.
        Map<String, String> map = new HashMap<String, String>();
        map.put("apply_user_id", apply_user_id);
        map.put("type", type);
        map.put("start_time", start_time);
        map.put("start_am", start_am);
        map.put("end_time", end_time);
        map.put("end_am", end_am);
        map.put("description", description);
        String Token = "";
        String url = publicUse.INSTANCE.GetURL() + "/cms/v1.vacation.vacation/applyForStudent";
        if (!publicUse.INSTANCE.GetToken().equals(""))
            Token = publicUse.INSTANCE.GetSystemParam("token");
        String Result = HttpSend.execApi(url, map, Token);
        System.out.println("发起请假申请-[家长版]_res" + Result);
        String ReturnResult = HttpSend.getError(Result);                             //执行后返回的结果
        if (!ReturnResult.equals("异常")) {
            return true;
        } else {
            Toast.makeText(MyApplication.getActivity(), HttpSend.GetErrorMsg(), Toast.LENGTH_LONG).show();
            return false;
        }
    }

    //    ---------------------家长端－学生请假记录----------------------------------------

    @RequiresApi(api = Build.VERSION_CODES.O)

    public static boolean GetQjrecord(String token) {
        // Replaces qjrecord with the leave history. The table is emptied right after the failure
        // check, so a parse error leaves it empty, and that error makes the method return false.
        HashMap<String, String> map = new HashMap<String, String>();
        String url = publicUse.INSTANCE.GetURL() + "/cms/v1.vacation.vacation/historyForStudent";
        String Result = HttpSend.execApi(url, map, token);
        System.out.println("家长版－学生请假记录res" + Result);
        String ReturnResult = HttpSend.getError(Result);                             //执行后返回的结果
        if (!ReturnResult.equals("异常")) {
            try {
                String sql = "delete from qjrecord ";
                DoDataBase.INSTANCE.execSQL_insert("", sql, "", "");
                JSONTokener jsonParser = new JSONTokener(ReturnResult);
                JSONObject result = (JSONObject) jsonParser.nextValue();
                JSONObject Data = result.getJSONObject("data");
                // The list is nested as data.data, as in the article and album responses.
                JSONArray dataList = Data.getJSONArray("data");
                for (int k = 0; k < dataList.length(); k++) {
                    JSONObject item = dataList.getJSONObject(k);
                    String id = isnull(item, "id");
                    String title = isnull(item, "title");
                    String create_time = isnull(item, "create_time");
                    String start_time = isnull(item, "start_time");
                    String end_time = isnull(item, "end_time");
                    String i_complete = isnull(item, "i_complete");
                    String reply = isnull(item, "reply");
                    String head_url = isnull(item, "head_url");

                    String strInsert = "insert into qjrecord(record_id," +
                            "title," +
                            "create_time," +
                            "start_time," +
                            "end_time," +
                            "i_complete," +
                            "reply," +
                            "head_url)values(" +
                            "'" + sqlText(id) + "'," +
                            "'" + sqlText(title) + "'," +
                            "'" + sqlText(create_time) + "'," +
                            "'" + sqlText(start_time) + "'," +
                            "'" + sqlText(end_time) + "'," +
                            "'" + sqlText(i_complete) + "'," +
                            "'" + sqlText(reply) + "'," +
                            "'" + sqlText(head_url) + "'" +
                            ")";
                    DoDataBase.INSTANCE.execSQL_insert("", strInsert, "", "");
                    System.out.println("currentFamily:" + strInsert);
                }
            } catch (JSONException e) {

                e.printStackTrace();
                return false;
            }
        }
        return true;
    }


    //    -----------------------------------------基本接口开始--------------------------------------------------
    //    退出登录
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static boolean signOut() {
        // Logs out on the server. ref_token and token are blanked only after success, so a failed
        // call keeps them and shows the server's message.
        HashMap<String, String> map = new HashMap<String, String>();
        String Token = "";
        String url = publicUse.INSTANCE.GetURL() + "/api/v1/signOut";
        if (!publicUse.INSTANCE.GetToken().equals(""))
            Token = publicUse.INSTANCE.GetSystemParam("token");
        String Result = HttpSend.execApi(url, map, Token);
        System.out.println("退出登录_res" + Result);
        String ReturnResult = HttpSend.getErrorMsg(Result);                             //执行后返回的结果
        if (HttpSend.getError(Result).equals("异常")) {
            Toast.makeText(MyApplication.getContext(), ReturnResult, Toast.LENGTH_LONG).show();
            return false;
        }
        publicUse.INSTANCE.SetSystemParam("ref_token", "", "刷新令牌");
        publicUse.INSTANCE.SetSystemParam("token", "", "令牌");
        return true;
    }

    //    -----------------------------------------员工端基本接口开始--------------------------------------------------
    //    注销
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static boolean delFromSystem() {
        // Removes the account through cms/index/delFromSystem. On success it blanks ref_token,
        // token and the stored username; on failure it shows the message and keeps all three.
        HashMap<String, String> map = new HashMap<String, String>();
        String Token = "";
        String url = publicUse.INSTANCE.GetURL() + "/cms/index/delFromSystem";
        if (!publicUse.INSTANCE.GetToken().equals(""))
            Token = publicUse.INSTANCE.GetSystemParam("token");
        String Result = HttpSend.execApi(url, map, Token);
        System.out.println("注销_res" + Result);
        String ReturnResult = HttpSend.getErrorMsg(Result);                             //执行后返回的结果
        if (HttpSend.getError(Result).equals("异常")) {
            Toast.makeText(MyApplication.getContext(), ReturnResult, Toast.LENGTH_LONG).show();
            return false;
        }
        publicUse.INSTANCE.SetSystemParam("ref_token", "", "刷新令牌");
        publicUse.INSTANCE.SetSystemParam("token", "", "令牌");
        publicUse.INSTANCE.SetSystemParam("username", "", "电话号码");

        return true;
    }

    //    -----------------------------------------获取首页幻灯----------------------------------------------------
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static String Main_img(
    ) {
        // Returns one cover image address for the home page, or an empty string when the token
        // system parameter is empty or the request fails. The token is read directly here, without
        // the GetToken guard the other methods use.
        HashMap<String, String> map = new HashMap<String, String>();

        String url = publicUse.INSTANCE.GetURL() + "/cms/web.about/getSchoolPic";
        String Token = "";
        if (publicUse.INSTANCE.GetSystemParam("token").equals("")) {
            return "";
        } else {
            Token = publicUse.INSTANCE.GetSystemParam("token");
        }
        String Result = HttpSend.execApi(url, map, Token);
        System.out.println("获取首页图片_res" + Result);
        String ReturnResult = HttpSend.getError(Result);                             //执行后返回的结果
        if (ReturnResult.equals("异常")) {
            return "";
        }
        String data = "";
        try {
            JSONTokener jsonParser = new JSONTokener(ReturnResult);
            JSONObject result = (JSONObject) jsonParser.nextValue();
            JSONArray dataList = result.getJSONArray("data");
            // Each element overwrites data, so the result is the last element's cover: covers a,
            // b, c return c, and an empty list returns an empty string. If parsing fails partway,
            // the cover read so far is returned.
            for (int i = 0; i < dataList.length(); i++) {
                JSONObject objec = dataList.getJSONObject(i);
                data = objec.getString("cover");
                System.out.println("获取首页图片_res" + data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }


}
