/*
 * Holds two TextViews and a CheckBox, each null until assigned.
 */
package com.raltevo.baoxian.item;

import android.widget.CheckBox;
import android.widget.TextView;

public class ViewHolder{  
    public TextView tv_cb=null;  
    public TextView tv=null;  
    public CheckBox cb=null;
}
