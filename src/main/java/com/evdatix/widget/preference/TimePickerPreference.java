/*
 * A dialog preference that stores a time of day as epoch milliseconds and shows it on a 12-hour
 * clock. When the row is created with no stored value, the keys nodisturb_start and nodisturb_end
 * get 22:00 and 08:00 today as defaults, which are also saved through SpUtil. The dialog's
 * TimePicker is seeded with the stored hour and minute. A positive close builds milliseconds from
 * the picked hour and minute, runs the change listener, then persists the value and updates the
 * text.
 */
package com.evdatix.widget.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.evdatix.widget.R;
import com.evdatix.widget.util.SpUtil;

import java.util.Calendar;

public class TimePickerPreference extends DialogPreference
{
    public TimePicker mPicker;
    public long mValue;
    public TextView textValue;

    public TimePickerPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setDialogLayoutResource(R.layout.preference_timepicker);
        setNegativeButtonText(null);
        super.setLayoutResource(R.layout.preference_child);
        super.setWidgetLayoutResource(R.layout.preference_child_value);
        setDialogIcon(null);
    }

    @Override
    protected View onCreateView(ViewGroup parent)
    {
        View v = super.onCreateView(parent);
        textValue = (TextView)v.findViewById(R.id.value);
        
        // 设置默认值
        if(getPersistedLong(mValue) == 0) {
        	// getPersistedLong falls back to mValue, which starts at 0, so this branch runs when
        	// nothing is stored for the key.
        	if ("nodisturb_start".equals(getKey())) {
				mValue = getNightOclock();
				SpUtil.getInstance().savaLong(getContext(), "nodisturb_start", mValue);
			} else if ("nodisturb_end".equals(getKey())) {
				mValue = getEightOclock();
				SpUtil.getInstance().savaLong(getContext(), "nodisturb_end", mValue);
			}
        }

        Time time = new Time();
        time.set(getPersistedLong(mValue));
        textValue.setText(time.format("%p %I:%M")); // 12小时制

        return v;
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index)
    {
        // When the XML default attribute is absent, the default is Integer.MAX_VALUE; this class
        // does not override onSetInitialValue, so mValue is not set from it here.
        return a.getInteger(index, Integer.MAX_VALUE);
    }

    @Override
    protected void onBindDialogView(View v)
    {
        super.onBindDialogView(v);
        this.mPicker = (TimePicker)v.findViewById(R.id.timePicker_preference);
        
        if(this.mPicker != null)
        {
            long value = getPersistedLong(mValue);
            System.out.println("value ="+value);
            Time time=new Time();
            time.set(value);
            // Only the hour and minute of the stored value are used; its date is ignored.
            this.mPicker.setCurrentHour(time.hour);
            this.mPicker.setCurrentMinute(time.minute);
        }
    }
    
    private long getEightOclock(){
    	// The result is today's date at 08:00:00, with the milliseconds kept from the current time
    	// because only hour, minute and second are reset.
    	Calendar cal = Calendar.getInstance();  
    	cal.set(Calendar.HOUR_OF_DAY, 8);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        return cal.getTimeInMillis();
	}
	
	
	private long getNightOclock(){
		Calendar cal = Calendar.getInstance();  
		cal.set(Calendar.HOUR_OF_DAY, 22);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		return cal.getTimeInMillis();
	}

    @Override
    protected void onDialogClosed(boolean positiveResult)
    {
        super.onDialogClosed(positiveResult);

        if(positiveResult)
        {
            Time time = new Time();
            // Seconds are zeroed and only the minute and hour come from the picker; the date
            // fields come from the freshly created Time.
            time.set(0, mPicker.getCurrentMinute(), mPicker.getCurrentHour(), time.monthDay, time.month, time.year);
            long value = time.toMillis(false);

            // Persisting and the text update happen only when the change listener accepts the
            // value.
            if(callChangeListener(value))
            {
                super.persistLong(value);
                textValue.setText(time.format("%p %I:%M"));

            }
        }
    }

}
