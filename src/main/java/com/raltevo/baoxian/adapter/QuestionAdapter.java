/*
 * Adapts a list of question items into rows of a list view and lets the user mark a question as a
 * favorite from its row. getView reuses rows through a ViewHolder stored as the row's tag and
 * rebinds each view on every call: the avatar image, colored keyword tags, price and answer
 * counts, a preview of one answer, and the favorite icon. Clicking the favorite icon calls
 * ShouCang or CancleCollect, which post to the server and, on success, update both the item's
 * isfav flag and the icon. The backing list is shared with the caller and changed in place by
 * addAll and clear, each followed by notifyDataSetChanged.
 */
package com.raltevo.baoxian.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltevo.baoxian.R;
import com.raltevo.baoxian.app.LoginInfo;
import com.raltevo.baoxian.item.QuestionItem;
import com.raltevo.baoxian.util.DialogUtil;
import com.raltevo.baoxian.util.JSONUtil;
import com.raltevo.baoxian.util.NetUtil;
import com.raltevo.baoxian.widget.LineLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class QuestionAdapter extends BaseAdapter {
    /**
     * One shared ImageLoader instance loads both the asker and answer avatars for every row.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private List<QuestionItem> list;
    private Activity context;
    private LayoutInflater inflater;
    private DisplayImageOptions options;

    public QuestionAdapter(Activity context, List<QuestionItem> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);


        // A missing or failed avatar URL shows empty_avatar, and loaded images are cached in
        // memory and on disk so scrolled-back rows don't fetch again.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.empty_avatar).showImageOnFail(R.drawable.empty_avatar).cacheInMemory(true).cacheOnDisc(true).build();
    }

    /**
     * Appends to the same list the adapter reads from, so the new rows appear after
     * notifyDataSetChanged redraws the view.
     */
    public void addAll(List<QuestionItem> moreData) {
        list.addAll(moreData);
        this.notifyDataSetChanged();

        Log.e("--list--", list.toString());
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when rows are added before an item or the list
        // is cleared.
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        final QuestionItem item = list.get(position);
        ViewHolder holder;

        // A recycled row already holds its ViewHolder as its tag, so findViewById runs only when a
        // row is first inflated.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.question_list_item, null);
            holder.myTags = (LineLayout) convertView.findViewById(R.id.tags);
            holder.ivUserAvatar = (ImageView) convertView.findViewById(R.id.user_avatar);
            holder.carTag = (ImageView) convertView.findViewById(R.id.car_insure_tag);
            holder.ivUserAvatar = (ImageView) convertView.findViewById(R.id.user_avatar);
            holder.tvUserName = (TextView) convertView.findViewById(R.id.user_name);
            holder.text = (TextView) convertView.findViewById(R.id.text);
            holder.tvUserAddress = (TextView) convertView.findViewById(R.id.user_address);
            holder.tvQuestionContent = (TextView) convertView.findViewById(R.id.question_content);
            holder.ivShouCang = (ImageView) convertView.findViewById(R.id.shoucang_img);
            holder.tvAnswerCount = (TextView) convertView.findViewById(R.id.answer_count);
            holder.imageView = (ImageView) convertView.findViewById(R.id.car_insure_tag);
            holder.answerLayout = (LinearLayout) convertView.findViewById(R.id.question_answer_layout);
            holder.priceLayout = (LinearLayout) convertView.findViewById(R.id.layout_price);
            holder.ivAnswerAvatar = (ImageView) convertView.findViewById(R.id.answer_avatar);
            holder.tvAnswerName = (TextView) convertView.findViewById(R.id.answer_name);
            holder.tvTimes = (TextView) convertView.findViewById(R.id.times);
            holder.tvVprice = (TextView) convertView.findViewById(R.id.priValue);
            holder.tvAnserDate = (TextView) convertView.findViewById(R.id.answer_date);
            holder.tvAnswerContent = (TextView) convertView.findViewById(R.id.answer_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both views are set on every bind because a recycled row may still show the tag from a
        // type-1 item.
        holder.carTag.setVisibility(item.getType() == 1 ? View.VISIBLE : View.GONE);
        holder.imageView.setVisibility(item.getType() == 1 ? View.VISIBLE : View.GONE);
        // Tags from the previous item bound to this recycled row are removed before the new ones
        // are added.
        holder.myTags.removeAllViews();
        String tags = item.getKeyLabel();
        if (tags != null && !"".equals(tags)) {
            // Tags are comma-separated, and empty entries are skipped but still advance i, so the
            // color cycle follows the raw index; for "a,,b", "a" is green (i=0) and "b" is blue
            // (i=2).
            String[] tagStrings = tags.split(",");
            for (int i = 0; i < tagStrings.length; i++) {
                if (!"".equals(tagStrings[i])) {
                    View myTagView = LayoutInflater.from(context).inflate(R.layout.route_place_tag, null);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER_VERTICAL;
                    TextView ttm = ((TextView) myTagView.findViewById(R.id.text));
                    switch (i % 3) {
                        case 0:
                            ttm.setTextColor(context.getResources().getColor(R.color.green_stroke));
                            ttm.setBackgroundResource(R.drawable.green_stroke);
                            break;
                        case 1:
                            ttm.setTextColor(context.getResources().getColor(R.color.yellow_stroke));
                            ttm.setBackgroundResource(R.drawable.yellow_stroke);
                            break;
                        case 2:
                            ttm.setTextColor(context.getResources().getColor(R.color.blue_stroke));
                            ttm.setBackgroundResource(R.drawable.blue_stroke);
                            break;
                    }
                    ttm.setText(tagStrings[i]);
                    holder.myTags.addView(myTagView, params);
                }
            }
        }
        // The price row is hidden when the count is zero, while the price and count texts are
        // still set.
        holder.priceLayout.setVisibility(item.getCount() == 0 ? View.GONE : View.VISIBLE);
        holder.tvVprice.setText(item.getVerPrice() + "元");
        holder.tvTimes.setText(item.getCount() + "次");
        imageLoader.displayImage(item.getU_avatar(), holder.ivUserAvatar, options);
        holder.tvUserName.setText(item.getU_nick() + "  问：");
        holder.tvUserAddress.setText(item.getCity());
        holder.tvQuestionContent.setText(item.getQ_title());
        // With zero answers the count field shows a waiting message and the extra text view is
        // hidden.
        if (item.getQ_answer_count() == 0) {
            holder.tvAnswerCount.setText("等待回答");
            holder.text.setVisibility(View.GONE);
        } else {
            holder.tvAnswerCount.setText(item.getQ_answer_count() + "");
            holder.text.setVisibility(View.VISIBLE);
        }
        if (item.getQa_answer_info() != null && !"".equals(item.getQa_answer_info())) {
            holder.answerLayout.setVisibility(View.VISIBLE);
            imageLoader.displayImage(item.getQa_answer_info().getAvatar(), holder.ivAnswerAvatar, options);
            holder.tvAnswerName.setText(item.getQa_answer_info()
                    .getName() + " 答:");
            // Titles of 36 or more characters are cut to their first 35 characters, trimmed, and
            // followed by "......"; a 40-character title shows 35 characters plus the dots.
            if (item.getQa_answer_info().getQa_title().length() >= 36) {
                String content = item.getQa_answer_info().getQa_title()
                        .substring(0, 35).trim();

                holder.tvAnswerContent.setText(content + "......");
            } else {
                holder.tvAnswerContent.setText(item.getQa_answer_info()
                        .getQa_title());
            }
        } else {
            holder.answerLayout.setVisibility(View.GONE);
        }
        // The icon is reset on every bind so a recycled row does not keep the previous item's
        // favorite state.
        if (item.isIsfav()) {
            holder.ivShouCang
                    .setBackgroundResource(R.drawable.shoucang_press);
        } else {
            holder.ivShouCang
                    .setBackgroundResource(R.drawable.shoucang_common);
        }
        // The listener is attached again on each bind so that it captures the item now shown in
        // this row.
        holder.ivShouCang.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Removing a favorite runs without a login check, while adding one requires a
                // non-null user id.
                if (item.isIsfav()) {
                    CancleCollect(item.getQ_id(), (ImageView) v, item);
                } else {
                    if (LoginInfo.getInstance(context).getUser().getU_id() != null) {
                        ShouCang(item.getQ_id(), (ImageView) v, item);
                    } else {
                        DialogUtil.getInstance().showToast(context, "您还没有登录，不能收藏问题！");
                    }

                }
            }
        });
        return convertView;
    }

    /**
     * Posts the question id to rww/favq; on success it shows a toast, sets isfav, and switches the
     * clicked icon to the pressed drawable, otherwise it shows the server's message.
     */
    private void ShouCang(long qid, final ImageView ivShouCang, final QuestionItem item) {
        NetUtil netUtil = new NetUtil(context, "rww/favq");
        netUtil.setParams("qid", qid);
        netUtil.postRequest("", new NetUtil.RequestStringListener() {
            @Override
            public void onComplete(String result) {
                if (JSONUtil.isSuccess(result)) {
                    Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
                    item.setIsfav(true);
                    ivShouCang.setBackgroundResource(R.drawable.shoucang_press);
                } else {
                    DialogUtil.getInstance().showToast(context, JSONUtil.getMessage(result));
                }
            }
        });
    }

    /**
     * Sends the same request as ShouCang and differs only in its success handling, which clears
     * isfav and restores the common icon without a toast.
     */
    private void CancleCollect(final long qid, final ImageView ivShouCang, final QuestionItem item) {
        NetUtil netUtil = new NetUtil(context, "rww/favq");
        netUtil.setParams("qid", qid);
        netUtil.postRequest("", new NetUtil.RequestStringListener() {
            @Override
            public void onComplete(String result) {
                if (JSONUtil.isSuccess(result)) {
                    ivShouCang.setBackgroundResource(R.drawable.shoucang_common);
                    item.setIsfav(false);
                } else {
                    DialogUtil.getInstance().showToast(context, JSONUtil.getMessage(result));
                }
            }
        });
    }

    /**
     * Empties the shared list in place and then redraws, which leaves the list view with no rows.
     */
    public void clear() {
        if (list != null) {
            list.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Holds the child views of one row so they are looked up once per inflated row rather than on
     * every bind.
     */
    class ViewHolder {
        public ImageView carTag;
        LineLayout myTags;
        View myTagView;
        ImageView ivUserAvatar;
        TextView tvUserName;

        TextView tvUserAddress;
        TextView text;
        TextView tvQuestionContent;
        ImageView ivShouCang;
        ImageView imageView;
        TextView tvAnswerCount;
        LinearLayout answerLayout;
        LinearLayout priceLayout;
        ImageView ivAnswerAvatar;

        TextView tvAnswerName;
        TextView tvTimes;
        TextView tvVprice;
        TextView tvAnserDate;
        TextView tvAnswerContent;
    }
}
