/*
 * Shows a dialog with one message in the CustomProgressDialog style, centered in its window, and
 * closes it as soon as the dialog loses window focus.
 */
package com.raltevo.baoxian.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.raltevo.baoxian.R;
import com.raltevo.baoxian.util.ViewUtil;

public class CustomBottomToast extends Dialog
{

    public CustomBottomToast(Context context, String strMessage)
    {
        this(context, R.style.CustomProgressDialog, strMessage);
    }

    public CustomBottomToast(Context context, int theme, String strMessage)
    {
        super(context, theme);
        setContentView(R.layout.plugin_progress_dialog_bottom);
        getWindow().getAttributes().gravity=Gravity.CENTER;
        ViewUtil.setDialogSize(this);


        TextView tvMsg = (TextView)findViewById(R.id.textView1);

        // If the layout has no textView1, the message is skipped without any error.
        if (tvMsg != null)
        {
            tvMsg.setText(strMessage);
        }


    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {

        // Dismissing on focus loss makes the dialog act like a transient notice: once another
        // window takes focus, it closes.
        if (!hasFocus)
        {
            dismiss();

        }
    }

}
