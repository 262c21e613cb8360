/*
 * Shows a SwitchView in a preference row instead of the stock widget, and stores its state as a
 * persisted boolean under the preference key. On bind, the switch shows the stored value. That
 * value defaults to on for "receive_dingyue_push" and "receive_new_notifacation" and to off for
 * every other key. Each toggle persists the new value and tells dependent preferences to disable
 * themselves while the switch is off.
 */
package com.raltevo.baoxian.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorbeza.switchview.SwitchView;
import com.raltevo.baoxian.R;

public class CustomSwitchPreference extends Preference {
    public CustomSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //创建偏好设置项的布局
    @Override
    protected View onCreateView(ViewGroup parent) {
        // The layout is inflated without a parent, so the parent's layout params are not applied
        // to its root.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.preference_custom_switch, null);
        return view;
    }

    @Override
    protected  void onBindView(View view) {
        super.onBindView(view);
        final SwitchView sv = (SwitchView) view.findViewById(R.id.customSwitch_preference);
        if("receive_dingyue_push".equals(getKey())||"receive_new_notifacation".equals(getKey())){
            //默认开启的
            sv.setSwitchStatus(getPersistedBoolean(true));
        }else{
            //默认关闭的。
            sv.setSwitchStatus(getPersistedBoolean(false));
        }

        //根据依赖的值。进行状态的修改
        notifyDependencyChange(!getPersistedBoolean(false));

        sv.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener(){
            @Override
            public void onSwitchChanged(boolean open) {
                //用户点击开关保存其值
                persistBoolean(open);
                // Passing !open disables dependents when the switch turns off and enables them
                // when it turns on.
                notifyDependencyChange(!open);
            }
        });
    }

    @Override
    protected void onClick() {
        super.onClick();
    }

    /**
     * Supplies the value of a defaultValue given in XML. A missing value reads as false.
     */
    @Override
    protected Object onGetDefaultValue(TypedArray typedArray, int index) {
        //返回默认值
        return typedArray.getBoolean(index, false);
    }
    @Override
    public String getDependency() {
        return super.getDependency();
    }
}
