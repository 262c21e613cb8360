/*
 * A dialog preference that stores a date as epoch milliseconds and shows it as year-month-day in
 * the row's value text. onCreateView fills that text from the persisted value. The dialog's
 * DatePicker is seeded from the same value and capped at the current moment. A positive close
 * converts the picked date back to milliseconds, runs the change listener, then persists the value
 * and updates the text.
 */
package com.evdatix.widget.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.evdatix.widget.R;

@SuppressLint("NewApi")
public class DatePickerPreference extends DialogPreference
{
    public DatePicker mPicker;
    public long               mValue;
    public TextView             textValue;

    public DatePickerPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        setDialogLayoutResource(R.layout.preference_datepicker);
        // A null negative text removes the cancel button.
        setNegativeButtonText(null);
        super.setLayoutResource(R.layout.preference_child);
        super.setWidgetLayoutResource(R.layout.preference_child_value);
        setDialogIcon(null);
    }

    @Override
    protected View onCreateView(ViewGroup parent)
    {
        View v = super.onCreateView(parent);
        textValue = (TextView) v.findViewById(R.id.value);

        Time time = new Time();
        time.set(getPersistedLong(mValue));
        textValue.setText(time.format("%Y-%m-%d"));

        return v;
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index)
    {
        // When the XML default attribute is absent, the default is Integer.MAX_VALUE, which is
        // later read as milliseconds.
        return a.getInteger(index, Integer.MAX_VALUE);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue)
    {
        // defaultValue arrives as the Integer returned by onGetDefaultValue, hence the cast before
        // widening to long.
        mValue = restorePersistedValue ? getPersistedLong(mValue) : ((Integer) defaultValue).longValue();
    }

    @Override
    protected void onBindDialogView(View v)
    {
        super.onBindDialogView(v);
        this.mPicker = (DatePicker) v.findViewById(R.id.datePicker_preference);

        if (this.mPicker != null)
        {
            long value = getPersistedLong(mValue);
            Time time=new Time();
            time.setToNow();
            // The picker's latest selectable date is now, so future dates cannot be chosen.
            this.mPicker.setMaxDate(time.toMillis(false));
            time.set(value);
            this.mPicker.init(time.year, time.month, time.monthDay, new DatePicker.OnDateChangedListener() {
				
				@Override
				public void onDateChanged(DatePicker picker, int year, int monthOfYear, int dayOfMonth) {
				}
			});
        }
    }

	private void doRequest(String time, long value) {
	}

    @Override
    protected void onDialogClosed(boolean positiveResult)
    {
        super.onDialogClosed(positiveResult);

        if (positiveResult)
        {
            Time time = new Time();
            time.set(0, time.second, time.hour, mPicker.getDayOfMonth(), mPicker.getMonth(), mPicker.getYear());
            long value = time.toMillis(false);

            // Persisting and the text update happen only when the change listener accepts the
            // value.
            if (callChangeListener(value))
            {
                super.persistLong(value);
               
                // textValue is assigned in onCreateView, so the row must have been created before
                // the dialog closes.
                textValue.setText(time.format("%Y-%m-%d"));

            }
        }
    }

}
