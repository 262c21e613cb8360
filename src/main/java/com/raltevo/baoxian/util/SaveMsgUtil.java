/*
 * Copies a user's profile into shared preferences: the area comes from province and city codes
 * looked up in the local database, the sex code becomes a label, and the birthday is saved as
 * epoch milliseconds. A null user saves nothing.
 */
package com.raltevo.baoxian.util;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.raltevo.baoxian.db.DBHelper;
import com.raltevo.baoxian.item.CityItem;
import com.raltevo.baoxian.item.ProvinceItem;
import com.raltevo.baoxian.item.UserItem;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SaveMsgUtil {

	public static void updateLocalInfo(UserItem user, Context context ){
		if (user != null){

			// Stays empty if neither lookup finds a row; a failed province lookup still lets the
			// city name be saved alone.
			String myArea = "";

			try {
				Dao<ProvinceItem, ?> dao = DBHelper.getInstance(context).getDao(ProvinceItem.class);
				List<ProvinceItem> temp = dao.queryBuilder().where().eq("provinceCode", user.getUe_prncode()).query();
				if(temp != null && temp.size() > 0)
					myArea = temp.get(0).getName();
			} catch (SQLException e) {
				e.printStackTrace();
			}

			try {
				Dao<CityItem, ?> daoCity = DBHelper.getInstance(context).getDao(CityItem.class);
				List<CityItem> temp = daoCity.queryBuilder().where().eq("cityCode", user.getUe_citycode()).query();
				// Only the first match counts; the city name is appended right after the province
				// name with no separator.
				if(temp != null && temp.size() > 0)
					myArea = myArea + temp.get(0).getName();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			SpUtil.getInstance().savaString("area", myArea);
			String sex;
			// Any code other than 0 or 1 is saved as female.
			if("0".equals(user.getUe_sex())){
				sex = "未知";
			}else if("1".equals(user.getUe_sex())){
				sex = "男";
			}else{
				sex = "女";
			}
			SpUtil.getInstance().savaString("sex", sex);
			SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
			try {
				// A birthday not in yyyy-MM-dd form leaves the stored birthday unchanged while
				// later fields are still written.
				Date date = format1.parse(user.getBirthday());
				SpUtil.getInstance().savaLong("user_birthday",date.getTime());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			SpUtil.getInstance().savaString("account",user.getPhone());
			SpUtil.getInstance().savaInteger("wenwen_shell",user.getConch());
			SpUtil.getInstance().savaString("wenwen_title",user.getTitle());
			SpUtil.getInstance().savaString("user_url",user.getUe_avatar());
			SpUtil.getInstance().savaString("nick_name",user.getU_nick());
			SpUtil.getInstance().savaString("qq",user.getQq());
		}

	}
	
}
