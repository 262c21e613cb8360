/*
 * Wraps the OrmLite/SQLite database "insure.db" as a single shared instance. onCreate creates
 * seven tables and fills the province and city tables from raw JSON resources. onUpgrade drops
 * every table and runs onCreate again, so a version change erases stored chats, messages and
 * cached items. The remaining methods read and write one table each. Chat rows are grouped by a
 * composite "qid&aid" key, activities and advertisements share one table split by type 1 and 0,
 * and message lists are scoped to the current user. Every method catches its own exceptions,
 * prints them, and falls back to null, 0 or no change.
 */
package com.raltevo.baoxian.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.raltevo.baoxian.MyApplication;
import com.raltevo.baoxian.R;
import com.raltevo.baoxian.app.LoginInfo;
import com.raltevo.baoxian.item.ActivityItem;
import com.raltevo.baoxian.item.ChatItem;
import com.raltevo.baoxian.item.CityItem;
import com.raltevo.baoxian.item.InsureInforItem;
import com.raltevo.baoxian.item.MessageItem;
import com.raltevo.baoxian.item.ProvinceItem;
import com.raltevo.baoxian.item.QuestionItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DBHelper extends OrmLiteSqliteOpenHelper {

	private Context context;

	private static DBHelper dbHelper;

	/**
	 * The first call creates the instance, and later calls return it, ignoring their context
	 * argument. The constructor uses the application context rather than the one passed in.
	 */
	public static DBHelper getInstance(Context context) {
		if (dbHelper == null) {
			dbHelper = new DBHelper(context);
		}
		return dbHelper;
	}

	/**
	 * Returns the province code of the first city with this name. If no city matches,
	 * queryForFirst yields null and the call on it throws. That exception is caught, so the method
	 * returns 0, as it does for any database error.
	 */
	public int getProvinceCode(String lastCarCity) {
		int code=0;
		try {
			Dao<CityItem,?> daos=getDao(CityItem.class);
			CityItem item=daos.queryBuilder().where().eq("name", lastCarCity).queryForFirst();
			code=item.getProvinceCode();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return code;
	}


	public DBHelper(Context context) {
		// Raising the version number 29 makes SQLite call onUpgrade on existing installs.
		super(MyApplication.getApplication(), "insure.db" , null,
				29);
		this.context=MyApplication.getApplication();
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {

		try {
			TableUtils.createTable(connectionSource, MessageItem.class);
			TableUtils.createTable(connectionSource, CityItem.class);
			TableUtils.createTable(connectionSource, ProvinceItem.class);
			TableUtils.createTable(connectionSource,
					ActivityItem.class);
			TableUtils.createTable(connectionSource,
					ChatItem.class);
			TableUtils.createTable(connectionSource,
					QuestionItem.class);
			TableUtils.createTable(connectionSource,
					InsureInforItem.class);

			// Seeding runs only after all tables exist. Because exceptions are caught here, a
			// failed seed leaves the tables created but empty or partly filled.
			initProvince();
			initCity();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Replaces a conversation: it deletes all rows with the key, then inserts each item tagged
	 * with qid+"&"+aid. For example, qid "12" and aid "7" give key "12&7". An SQL error stops the
	 * loop, and rows inserted before it remain.
	 */
	public void initChatItem(List<ChatItem> items,String qid,String aid){
		deleteChatItem(qid,aid);
		try {
			for (ChatItem item : items) {
				Dao<ChatItem,?> dao=getDao(ChatItem.class);
				item.setKey(qid+"&"+aid);
				dao.create(item);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the stored rows for the key, appends the new item, deletes the rows and inserts the
	 * whole list again. The stored rows already carry the key, and the new item receives it inside
	 * the loop.
	 */
	public void insertOneChatItem(ChatItem item,String qid,String aid){
		try {
			Dao<ChatItem, ?> dao = getDao(ChatItem.class);
			List<ChatItem> items=dao.queryBuilder().where().eq("key",qid+"&"+aid).query();
			items.add(item);
			deleteChatItem(qid, aid);
			for (ChatItem chatItem : items) {
				Dao<ChatItem,?> daos=getDao(ChatItem.class);
				item.setKey(qid+"&"+aid);
				daos.create(chatItem);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Returns null on an SQL error, and otherwise the rows for the key in whatever order the query
	 * yields.
	 */
	public List<ChatItem> getChatItem(String qid,String aid){
		List<ChatItem> item=null;
		try {
			Dao<ChatItem,?> dao=getDao(ChatItem.class);
			item=dao.queryBuilder().where().eq("key",qid+"&"+aid).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return item;
	}
	
	public void deleteChatItem(String qid,String aid){
		try {
			Dao<ChatItem,?> dao=getDao(ChatItem.class);
			DeleteBuilder<ChatItem, ?> deleteBuilder = dao.deleteBuilder();
			Where<ChatItem, ?> where = deleteBuilder.where();
			where.eq("key", qid+"&"+aid);
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}



	/**
	 * Adds rows on top of those already stored. Only deleteQuestionItem empties the table.
	 */
	public void initQuestionItem(List<QuestionItem> items){
		try {
			for (QuestionItem item : items) {
				Dao<QuestionItem,?> dao=getDao(QuestionItem.class);
				dao.create(item);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public List<QuestionItem> getQuestionItem(){
		List<QuestionItem> item=null;
		try {
			Dao<QuestionItem,?> dao=getDao(QuestionItem.class);
			item=dao.queryBuilder().query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return item;
	}
	
	public void deleteQuestionItem(){
		try {
			Dao<QuestionItem,?> dao=getDao(QuestionItem.class);
			DeleteBuilder<QuestionItem, ?> deleteBuilder = dao.deleteBuilder();
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Joins all lines, each trimmed, into one string with no separators and parses it as a JSON
	 * object. Each key is a province code mapping to an object of city code to name. An entry such
	 * as {"1":{"101":"A"}} becomes CityItem(1, 101, "A"). A key that is not numeric makes
	 * Integer.valueOf throw an exception that these catches do not handle, so it reaches the catch
	 * in onCreate.
	 */
	private void initCity() {
		try {
			InputStream is = context.getResources().openRawResource(R.raw.city);

			BufferedReader in = new BufferedReader(new InputStreamReader(is));
			String line;
			StringBuilder sb = new StringBuilder();
			while ((line = in.readLine()) != null) {
				sb.append(line.trim());
			}
			JSONObject js = new JSONObject(sb.toString());
			Iterator<?> iterator = js.keys();
			Dao<CityItem,?> dao=getDao(CityItem.class);
			CityItem item;
			while (iterator.hasNext()) {
				String code=iterator.next().toString();
				JSONObject citys=js.getJSONObject(code);
				Iterator<?> its=citys.keys();
				while (its.hasNext()) {
					String cityCode=its.next().toString();
					String name=citys.getString(cityCode);
					item=new CityItem(Integer.valueOf(code), Integer.valueOf(cityCode), name);
					dao.create(item);
				}
			}
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses a flat JSON object of province code to name and stores one ProvinceItem per key.
	 */
	private void initProvince() {
		try {
			InputStream is = context.getResources().openRawResource(R.raw.province);
	
			BufferedReader in = new BufferedReader(new InputStreamReader(is));
			String line;
			StringBuilder sb = new StringBuilder();
			while ((line = in.readLine()) != null) {
				sb.append(line.trim());
			}
			JSONObject js = new JSONObject(sb.toString());
			Iterator<?> iterator = js.keys();
			Dao<ProvinceItem,?> dao=getDao(ProvinceItem.class);
			ProvinceItem item;
			while (iterator.hasNext()) {
				String code=iterator.next().toString();
				String name=js.getString(code);
				item=new ProvinceItem(Integer.valueOf(code), name);
				dao.create(item);
			}
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each drop ignores errors (the true argument), so tables that are missing do not stop the
	 * rebuild, which then recreates and reseeds everything through onCreate.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db,
			ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			TableUtils.dropTable(connectionSource,
					MessageItem.class, true);
			TableUtils.dropTable(connectionSource,
					ProvinceItem.class, true);
			TableUtils.dropTable(connectionSource,
					CityItem.class, true);
			TableUtils.dropTable(connectionSource,
					QuestionItem.class, true);
			TableUtils.dropTable(connectionSource,
					ChatItem.class, true);
			TableUtils.dropTable(connectionSource,
					ActivityItem.class, true);
			TableUtils.dropTable(connectionSource,
					InsureInforItem.class, true);
			onCreate(db, connectionSource);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks up by city code, not by name. Returns null if no city matches or on an error.
	 */
	public CityItem getCity(int code) {
		CityItem item = null;
		try {
			Dao<CityItem,?> dao=getDao(CityItem.class);
			item = dao.queryBuilder().where().eq("cityCode", code).queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return item;

	}

	/**
	 * Deletes the rows of type 1 first, then inserts the items with whatever type they carry. Only
	 * items of type 1 are later returned by getActivities.
	 */
	public void insertActivities(List<ActivityItem> activities) {
		deleteActivitieData();
		try {
			for (ActivityItem activitie : activities) {
				Dao<ActivityItem, ?> dao = getDao(ActivityItem.class);
				dao.create(activitie);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Same as insertActivities, but it clears the rows of type 0, which getAdvertisements reads.
	 */
	public void insertAdvertises(List<ActivityItem> activities) {
		deleteAdvertisesData();
		try {
			for (ActivityItem activitie : activities) {
				Dao<ActivityItem, ?> dao = getDao(ActivityItem.class);
				dao.create(activitie);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public List<ActivityItem> getActivities() {
		List<ActivityItem> items = null;
		try {
			Dao<ActivityItem, ?> dao = getDao(ActivityItem.class);
			 items=dao.queryBuilder().where().eq("type", 1).query();
			System.out.print("");
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return items;
	}

	public void deleteActivitieData() {
		try {
			Dao<ActivityItem, ?> dao = getDao(ActivityItem.class);

			DeleteBuilder<ActivityItem, ?> deleteBuilder = dao.deleteBuilder();
			Where<ActivityItem, ?> where = deleteBuilder.where();
			where.eq("type", 1);
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	public void deleteAdvertisesData() {
		try {
			Dao<ActivityItem, ?> dao = getDao(ActivityItem.class);

			DeleteBuilder<ActivityItem, ?> deleteBuilder = dao.deleteBuilder();
			Where<ActivityItem, ?> where = deleteBuilder.where();
			where.eq("type", 0);
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	public List<ActivityItem> getAdvertisements() {
		List<ActivityItem> items = null;
		try {
			Dao<ActivityItem, ?> dao = getDao(ActivityItem.class);
			items=dao.queryBuilder().where().eq("type", 0).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return items;
	}
	/**
	 * Returns the first city whose name matches exactly, or null.
	 */
	public CityItem getCityCode(String name) {
		CityItem item=null;
		try {
			Dao<CityItem, ?> dao = getDao(CityItem.class);
			item=dao.queryBuilder().where().eq("name", name).queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return item;
	}

	/**
	 * Deletes only the current user's messages. Any exception, including one thrown while reading
	 * the login info, is caught and nothing is deleted.
	 */
	public void clearMessage() {
		try {
			Dao<MessageItem,?> dao=getDao(MessageItem.class);
			DeleteBuilder<MessageItem, ?> deleteBuilder = dao.deleteBuilder();
			Where<MessageItem, ?> where = deleteBuilder.where();
			where.eq("uid", LoginInfo.getInstance(context).getUser().getU_id());
			deleteBuilder.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Ten rows per page with a zero-based page number: page 2 gives offset 20, which is rows 21 to
	 * 30. Rows are filtered to the current user, ordered newest first, and grouped by qid, so each
	 * question appears once.
	 */
	public List<MessageItem> getMessageListByPage(int page){
		List<MessageItem> items=null;
		try {
			Dao<MessageItem,?> dao=getDao(MessageItem.class);
			items=dao.queryBuilder().limit(10L).offset((long)page*10).orderBy("time", false).groupBy("qid").where().eq("uid", LoginInfo.getInstance(MyApplication.getApplication()).getUser().getU_id()).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return items;
	}
	
	/**
	 * Counts unread messages for the question, with no filter by user. Returns 0 on an error.
	 */
	public long getNoReadCount(int qid){
		long count=0;
		try {
			Dao<MessageItem,?> dao=getDao(MessageItem.class);
			count=dao.queryBuilder().where().eq("qid", qid).and().eq("isread",false).countOf();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return count;
	}
	
	/**
	 * OrmLite deletes the row by the item's id field.
	 */
	public void delete(MessageItem item){
		try {
			Dao<MessageItem,?> dao=getDao(MessageItem.class);
			dao.delete(item);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Marks every message of the question as read in one update.
	 */
	public void setIsReaded(int qid){
		try {
			Dao<MessageItem,?> dao=getDao(MessageItem.class);
			UpdateBuilder<MessageItem,?> builder=dao.updateBuilder();
			builder.updateColumnValue("isread", true);
			builder.where().eq("qid", qid);
			builder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
