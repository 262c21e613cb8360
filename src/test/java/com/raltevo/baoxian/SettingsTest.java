package com.raltevo.baoxian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TimePicker;

import com.raltevo.baoxian.activity.AppSettingActivity;
import com.raltevo.baoxian.activity.MainActivity;
import com.raltevo.baoxian.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	static AppSettingActivity open(MainActivity main) throws Exception {
		ListView me = (ListView) main.findViewById(R.id.listView_setting_04);
		me.performItemClick(me.getChildAt(1), 1, 1);
		return Harness.follow(main);
	}

	/** Me → 设置: notifications off, no-disturb on from 23:30; the next showing keeps the user's times. */
	@Test
	public void settingsKeepTheUsersChoices() throws Exception {
		Harness.server();
		MainActivity main = TabsTest.main(R.id.tab_me);
		AppSettingActivity settings = open(main);
		ListView rows = settings.getListView();
		assertEquals(Arrays.asList("新消息通知", "订阅推送", "免打扰", "开始时间", "PM 10:00", "结束时间", "AM 08:00"),
				Harness.texts(rows));
		rows.getChildAt(0).findViewById(R.id.customSwitch_preference).performClick();
		assertFalse(rows.getChildAt(3).isEnabled());
		rows.getChildAt(2).findViewById(R.id.customSwitch_preference).performClick();
		Harness.settle();
		assertTrue(rows.getChildAt(3).isEnabled());

		rows.performItemClick(rows.getChildAt(3), 3, 3);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		TimePicker picker = (TimePicker) dialog.findViewById(R.id.timePicker_preference);
		assertEquals(22, (int) picker.getCurrentHour());
		picker.setCurrentHour(23);
		picker.setCurrentMinute(30);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Harness.settle();
		settings.finish();

		settings = open(main);
		assertEquals(Arrays.asList("新消息通知", "订阅推送", "免打扰", "开始时间", "PM 11:30", "结束时间", "AM 08:00"),
				Harness.texts(settings.getListView()));
		assertFalse(SpUtil.getInstance().getBoolean("receive_new_notifacation"));
		assertTrue(SpUtil.getInstance().getBoolean("nodisturb"));
		Calendar start = Calendar.getInstance();
		start.setTimeInMillis(SpUtil.getInstance().getLong("nodisturb_start"));
		assertEquals(23 * 60 + 30, start.get(Calendar.HOUR_OF_DAY) * 60 + start.get(Calendar.MINUTE));
	}
}
