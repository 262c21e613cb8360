/*
 * Binds the answers to one question into list rows and handles liking an answer. Section headers
 * appear where the answer type changes from the row before, and agent tier, plan clauses and a
 * shortened content preview are set on every bind. Like state is kept locally in SpUtil under the
 * key userId + "@" + qa_id: getLike reads it, a successful rww/likeqa request writes it through
 * saveLike or clears it through deleteLikeItem, and setSuccess or deleteSuccess swaps the icon.
 * addResult parses each page of server JSON, clears the list on page 0 and appends the answers
 * through the base class.
 */
package com.raltevo.baoxian.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.raltevo.baoxian.R;
import com.raltevo.baoxian.activity.PlanDetailActivity;
import com.raltevo.baoxian.app.LoginInfo;
import com.raltevo.baoxian.base.BaseBaseAdapter;
import com.raltevo.baoxian.item.AnswerItem;
import com.raltevo.baoxian.util.JSONUtil;
import com.raltevo.baoxian.util.LogUtil;
import com.raltevo.baoxian.util.NetUtil;
import com.raltevo.baoxian.util.SpUtil;
import com.raltevo.baoxian.util.StringUtil;
import com.raltevo.baoxian.widget.MyDialog;
import com.raltevo.baoxian.widget.WebViewPager;

import java.util.List;

public class QuestionDetailAdapter extends BaseBaseAdapter<AnswerItem> {

    /**
     * isMySelf and qid come from the constructor; qid is sent with every like and unlike request.
     */
    private boolean isMySelf;
    String qid;
    private Activity activity;

    public QuestionDetailAdapter(Context context, String qid, Activity activity, boolean isMySelf) {
        // The empty_avatar drawable is passed to the base constructor along with the context.
        super(context, R.drawable.empty_avatar);
        this.qid = qid;
        this.isMySelf = isMySelf;
        this.activity = activity;
    }

    @Override
    public View getView(final int position, View convertView) {
        final AnswerItem item = getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.answer_item, null);
            viewHolder = new ViewHolder();
            viewHolder.ivAvatar = getImageView(convertView, R.id.answer_avatar);
            viewHolder.tvName = getTextView(convertView, R.id.answer_name);
            viewHolder.tvContent = getTextView(convertView, R.id.answer_content);
            viewHolder.tvAnswerAddressAndDate = getTextView(convertView, R.id.answer_address_and_date);
            viewHolder.tvAnswerCompany = getTextView(convertView, R.id.answer_company);
            viewHolder.zanAndNo = getTextView(convertView, R.id.zanAndNo);
            viewHolder.clausesContainer = getRelativeLayout(convertView, R.id.plan_clauses_container);
            viewHolder.tvClausesContent = getTextView(convertView, R.id.clauses_content);
            viewHolder.ivDiamondIcon = getImageView(convertView, R.id.diamond_img);
            viewHolder.tvDiamondText = getTextView(convertView, R.id.diamond_img_text);
            viewHolder.aready = getImageView(convertView, R.id.aready);
            viewHolder.tvTopPoint = getTextView(convertView, R.id.top_point);
            viewHolder.questionLayout = getLinearLayout(convertView, R.id.question_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The first row always gets a header; a later row gets one only when its answer type
        // differs from the row above, so types [1,1,0] give "推荐回答" on row 0, none on row 1 and
        // "最新回答" on row 2.
        if (position == 0) {
            viewHolder.tvTopPoint.setVisibility(View.VISIBLE);
            if (item.getAnswertype() == 1) {
                viewHolder.tvTopPoint.setText("推荐回答");
            } else {
                viewHolder.tvTopPoint.setText("最新回答");
            }
        } else {
            int type = getItem(position - 1).getAnswertype();
            LogUtil.showLog("----type----" + type);
            if (type == item.getAnswertype()) {
                viewHolder.tvTopPoint.setVisibility(View.GONE);
            } else {
                if (item.getAnswertype() == 0) {
                    viewHolder.tvTopPoint.setText("最新回答");
                } else {
                    viewHolder.tvTopPoint.setText("推荐回答");
                }
                viewHolder.tvTopPoint.setVisibility(View.VISIBLE);
            }
        }
        // A new click listener goes onto the diamond icon on every bind, even when the icon ends
        // up hidden.
        DiamondClickListener(viewHolder.ivDiamondIcon);
        // agenttype 2 gets the VIP background and the senior diamond badge, 1 gets the regular
        // badge, and any other value hides both badge views.
        if (item.getAgenttype() == 2) {
            viewHolder.questionLayout.setBackgroundResource(R.drawable.list_item_selector_vip);
            viewHolder.ivDiamondIcon.setVisibility(View.VISIBLE);
            viewHolder.tvDiamondText.setVisibility(View.VISIBLE);
            viewHolder.ivDiamondIcon.setImageResource(R.drawable.gaojizuan);
            viewHolder.tvDiamondText.setText("认证高级钻石顾问");
        } else if (item.getAgenttype() == 1) {
            viewHolder.questionLayout.setBackgroundResource(R.drawable.list_item_selector_nearby);
            viewHolder.ivDiamondIcon.setVisibility(View.VISIBLE);
            viewHolder.tvDiamondText.setVisibility(View.VISIBLE);
            viewHolder.ivDiamondIcon.setImageResource(R.drawable.diamon);
            viewHolder.tvDiamondText.setText("认证钻石顾问");
        } else {
            viewHolder.questionLayout.setBackgroundResource(R.drawable.list_item_selector_nearby);
            viewHolder.ivDiamondIcon.setVisibility(View.GONE);
            viewHolder.tvDiamondText.setVisibility(View.GONE);
        }
        // These views are looked up on each bind rather than cached in the holder, and the click
        // listeners below capture them.
        final ImageView image = getImageView(convertView, R.id.praise_icon);
        final TextView praiseCount = getTextView(convertView, R.id.praise_count);
        final TextView tvPlanText = getTextView(convertView, R.id.text_plan_color);
        imageLoader.displayImage(item.getAvatar(), viewHolder.ivAvatar, options);
        viewHolder.ivAvatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, WebViewPager.class);
                intent.putExtra("startUrl", item.getAgenthome());
                context.startActivity(intent);
            }
        });
        // The "aready" icon shows only when the answer's price is nonzero.
        viewHolder.aready.setVisibility(item.getPrice() == 0 ? View.GONE : View.VISIBLE);
        viewHolder.tvName.setText(item.getName());
        viewHolder.tvAnswerAddressAndDate.setText(item.getCity() + "   " + item.getQa_update_date());
        viewHolder.tvAnswerCompany.setText(item.getCompany());
        // Clauses show only for answers with a non-empty url, and each comma becomes a CRLF line
        // break, so "A,B" shows on two lines.
        if (item.getUrl() == null || item.getUrl().length() == 0) {
            viewHolder.clausesContainer.setVisibility(View.GONE);
        } else {
            viewHolder.clausesContainer.setVisibility(View.VISIBLE);
            String clauses = item.getClauses().replace(",", "\r\n");
            viewHolder.tvClausesContent.setText(clauses);
        }
        // The plan label turns blue before the click is resolved; then a url opens in
        // WebViewPager, content containing "http:" opens PlanDetailActivity, and any other answer
        // shows a toast.
        viewHolder.clausesContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tvPlanText.setTextColor(context.getResources().getColor(R.color.blue_0));
                String url = item.getUrl();
                if (url != null && url.length() != 0) {
                    Intent intent = new Intent(context, WebViewPager.class);
                    intent.putExtra("startUrl", url);
                    context.startActivity(intent);
                } else if (item.getQa_content() != null && item.getQa_content().contains("http:")) {
                    Intent intent = new Intent(context, PlanDetailActivity.class);
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, "该条目没有计划书！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Content of 80 or more characters is cut to its first 79 characters, trimmed, and
        // followed by " ... 查看更多"; a 100-character answer shows 79 characters plus that suffix.
        if (item.getQa_content() != null && item.getQa_content().length() >= 80) {
            String content = item.getQa_content().substring(0, 79).trim();
            content = content + " ... " + "查看更多";
            viewHolder.tvContent.setText(content);
        } else {
            viewHolder.tvContent.setText(item.getQa_content());
        }
        // The liked state comes from local storage, not from the item, so it holds per user on
        // this device.
        if (getLike(item)) {
            setSuccess(praiseCount, image, item);
            viewHolder.zanAndNo.setText("取消赞");
        } else {
            deleteSuccess(praiseCount, image, item);
            viewHolder.zanAndNo.setText("赞");
        }
        // The icon carries the like-label view as its tag so the click handler and request
        // callbacks can update that label.
        image.setTag(viewHolder.zanAndNo);
        image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty user id counts as logged out and opens the login dialog instead
                // of sending a request.
                if (LoginInfo.getInstance(context).getUser().getU_id() == null || "".equals(LoginInfo.getInstance(context).getUser().getU_id())) {
                    getDialog();
                } else {
                    if (!getLike(item)) {
                        getLike(praiseCount, image, item, (TextView) v.getTag());
                    } else {
                        CancleLikes(praiseCount, image, item, (TextView) v.getTag());
                    }
                }
            }
        });
        return convertView;
    }

    public void getDialog() {
        Dialog dialog = new MyDialog(context, R.style.MyDialog);
        dialog.show();
    }

    /**
     * Looks up the key userId + "@" + qa_id, so user 7 and answer 12 give "7@12"; any non-empty
     * stored value means liked.
     */
    public boolean getLike(AnswerItem item) {
        String str = SpUtil.getInstance().getString(LoginInfo.getInstance(context).getUser().getU_id() + "@" + item.getQa_id());
        if (StringUtil.isEmpty(str)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Posts qaid and qid to rww/likeqa; on success it records the like locally, sets the liked
     * icon and label and shows a toast, otherwise it shows the server's message.
     */
    private void getLike(final TextView text, final ImageView img, final AnswerItem item, final TextView left) {
        NetUtil netUtil = new NetUtil(activity, "rww/likeqa");
        netUtil.setParams("qaid", item.getQa_id());
        netUtil.setParams("qid", qid);
        netUtil.postRequest("", new NetUtil.RequestStringListener() {
            @Override
            public void onComplete(String result) {
                if (JSONUtil.isSuccess(result)) {
                    saveLike(item);
                    setSuccess(text, img, item);
                    left.setText("取消赞");
                    Toast.makeText(activity, "点赞成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, JSONUtil.getMessage(result), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Stores the answer id as the value, which makes the entry non-empty so getLike reads it as
     * liked.
     */
    public void saveLike(AnswerItem item) {
        SpUtil.getInstance().savaString(LoginInfo.getInstance(activity).getUser().getU_id() + "@" + item.getQa_id(), item.getQa_id() + "");
    }

    /**
     * Only the icon is changed here; the label is set by the caller.
     */
    public void setSuccess(TextView text, ImageView img, AnswerItem item) {
        img.setImageResource(R.drawable.zan);
    }


    /**
     * Sends the same endpoint and parameters as the like request; on success it clears the local
     * record, restores the icon and label, and shows a toast.
     */
    private void CancleLikes(final TextView text, final ImageView img, final AnswerItem item, final TextView left) {
        NetUtil netUtil = new NetUtil(activity, "rww/likeqa");
        netUtil.setParams("qaid", item.getQa_id());
        netUtil.setParams("qid", qid);
        netUtil.postRequest("", new NetUtil.RequestStringListener() {
            @Override
            public void onComplete(String result) {
                if (JSONUtil.isSuccess(result)) {
                    deleteLikeItem(item);
                    deleteLikeItem(item);
                    deleteSuccess(text, img, item);
                    left.setText("赞");
                    Toast.makeText(activity, "取消点赞成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, JSONUtil.getMessage(result), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Writes an empty value under the like key rather than removing it, which getLike's emptiness
     * check treats as not liked.
     */
    private void deleteLikeItem(AnswerItem item) {
        SpUtil.getInstance().savaString(LoginInfo.getInstance(activity).getUser().getU_id() + "@" + item.getQa_id(), "");
    }

    public void deleteSuccess(TextView text, ImageView img, AnswerItem item) {
        img.setImageResource(R.drawable.praise_nomal);
    }

    /**
     * Opens WebViewPager on a fixed VIP page, passed as the "startUrl" extra like the other page
     * launches here.
     */
    private void DiamondClickListener(ImageView iv) {
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, WebViewPager.class);
                intent.putExtra("startUrl", "http://www.qa-portal.example/wenapp/vip");
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Page 0 clears the list before appending, so a refresh replaces the rows and later pages add
     * to them. The response must hold a "data" object with an "answer_info" array, which is kept
     * in the inherited array field and converted to AnswerItem objects with Gson.
     */
    @Override
    public void addResult(int page, String result) {
        if (page == 0) {
            clear();
        }
        JsonObject js = new Gson().fromJson(result, JsonObject.class);
        JsonObject dataObject = js.getAsJsonObject("data");
        array = dataObject.getAsJsonArray("answer_info");
        List<AnswerItem> list = new Gson().fromJson(array, new TypeToken<List<AnswerItem>>() {
        }.getType());
        addAll(list);
    }

    /**
     * Caches one answer row's child views, stored as the row's tag when the row is first inflated.
     */
    class ViewHolder {
        private TextView tvName;
        private TextView tvContent;
        private TextView tvAnswerAddressAndDate;
        private TextView tvAnswerCompany;
        private TextView zanAndNo;
        private ImageView ivAvatar;
        private RelativeLayout clausesContainer;
        private TextView tvClausesContent;
        private ImageView ivDiamondIcon;
        private TextView tvDiamondText;
        private ImageView aready;
        private TextView tvTopPoint;
        private LinearLayout questionLayout;
        private ImageView price_icon;

    }


}
