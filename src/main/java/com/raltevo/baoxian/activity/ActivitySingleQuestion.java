/*
 * Shows one agent's profile, read from the serialized AgentItem extra "agent_item", above a
 * four-row menu of question types. Setting up the screen replaces Constant.options with a fresh
 * OptionsItem, so a new question starts with empty options. Each row opens the next screen with
 * the agent's uid, name, company, avatar and Hidden=false, which ActivityMyDoubt uses to show the
 * agent card. If the extra is missing, it toasts and finishes without building any views.
 */
package com.raltevo.baoxian.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltevo.baoxian.R;
import com.raltevo.baoxian.app.Constant;
import com.raltevo.baoxian.item.AgentItem;
import com.raltevo.baoxian.item.OptionsItem;
import com.raltevo.baoxian.util.ResourcesUtil;
import com.raltevo.baoxian.widget.CustomListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 单体向代理人提问界面
 */
public class ActivitySingleQuestion extends BaseActivity {
    /**
     * 静态变量（外部调用）
     */
    static ActivitySingleQuestion activitysinglequestion;

    /**
     * This is null when the launching intent has no "agent_item" extra, and initview then closes
     * the screen.
     */
    private AgentItem agentItem;
    private CustomListView list01;
    ImageView iv_avatar;
    TextView text_certification;
    TextView text_my_id;
    TextView text_name;
    TextView text_city;
    TextView text_company_name;
    /**
     * 图片加载
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_question);
        activitysinglequestion = this;

        //接收前一个界面的数据
        agentItem = (AgentItem) getIntent().getSerializableExtra("agent_item");
        initview();
    }

    public void initview() {
        // The else branch is skipped entirely, so no view is looked up or filled for a missing
        // agent.
        if (agentItem == null){
            showToast("数据异常,请重新点击向代理人提问！");
            finish();
        } else {
            // A fresh OptionsItem is created on every setup, which discards options chosen for an
            // earlier question.
            Constant.options = new OptionsItem();

            //图片载入
            options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.empty_avatar)// 地址为空时显示的图片
                    .showImageOnFail(R.drawable.empty_avatar)// 载入失败显示的图片
                    .cacheInMemory(true) // 保存到内存中
                    .cacheOnDisc(true) // 保存到文件中
                    .build();
            //初始化
            text_certification  = (TextView) findViewById(R.id.text_praise_number);
            // The certification text goes into the view whose id is text_praise_number; the field
            // is named after its content, not after the id.
            text_certification   .setText(agentItem.getCertification());

            text_my_id = (TextView) findViewById(R.id.text_number);
            // The agent's ID is shown after a fixed "身份证号 " label.
            text_my_id   .setText("身份证号 " + agentItem.getID());

            iv_avatar     = (ImageView) findViewById(R.id.imageView1)         ;
            // An empty or failing avatar URL shows empty_avatar; loaded images are cached in
            // memory and on disk.
            imageLoader.displayImage(agentItem.getAgent_avatar(), iv_avatar, options);
            text_name         = (TextView) findViewById(R.id.text_name)           ;
            text_name    .setText(agentItem.getAgent_name())                        ;

            text_city            = (TextView) findViewById(R.id.text_city)           ;
            text_city    .setText(agentItem.getCity())                          ;

            text_company_name = (TextView) findViewById(R.id.text_company)  ;
            text_company_name    .setText(agentItem.getAgent_company());

            //列表及监听
            list01 = new CustomListView(this, R.id.listView_home_01);
            // Rows are added in this order because the click handler switches on positions 0 to 3.
            // Each row gets a title from a string resource and a right-arrow icon.
            list01.put("title", ResourcesUtil.getStringById(R.string.activity_single_question_list_0))
                    .put("setAvator", R.drawable.arrow_right)
                    .add();
            list01.put("title", ResourcesUtil.getStringById(R.string.activity_single_question_list_1))
                    .put("setAvator", R.drawable.arrow_right)
                    .add();
            list01.put("title", ResourcesUtil.getStringById(R.string.activity_single_question_list_2))
                    .put("setAvator", R.drawable.arrow_right)
                    .add();
            list01.put("title", ResourcesUtil.getStringById(R.string.activity_single_question_list_3))
                    .put("setAvator", R.drawable.arrow_right)
                    .add();
            list01.getListView().setOnItemClickListener(
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            // A new bundle is built on each click. It holds the keys
                            // ActivityMyDoubt reads: ue_id, name, company_name, avatar, and
                            // Hidden=false so the agent card shows.
                            Bundle b = new Bundle();
                            b.putString("ue_id",agentItem.getAgent_uid());
                            b.putString("name", agentItem.getAgent_name());
                            b.putString("company_name", agentItem.getAgent_company());
                            b.putBoolean("Hidden", false);
                            b.putString("avatar", agentItem.getAgent_avatar());

                            // Position 0 opens the buy-insurance flow and 1 opens the car
                            // insurance offer. Positions 2 and 3 both go straight to
                            // ActivityMyDoubt, and any other position does nothing.
                            switch (position) {
                                case 0:
                                    openActivity(ActivityBuyInsurance.class, b);
                                    break;
                                case 1:
                                    openActivity(CarInsuranceOfferActivity.class, b);
                                    break;
                                case 2:
                                    openActivity(ActivityMyDoubt.class, b);
                                    break;
                                case 3:
                                    openActivity(ActivityMyDoubt.class, b);
                                    break;
                            }
                        }
                    });
            // Sizes the list to the total height of its rows, so it has to run after all four
            // adds.
            CustomListView.setListViewHeightBasedOnChildren(list01.getListView());
        }
    }
}
