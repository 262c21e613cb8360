/*
 * Form for adding a new insurance policy or editing an existing one, sent to the server as one
 * request. onCreate binds the views, builds the fixed payment-term list and asks the server for
 * the company and payment-type lists; an "item" extra switches to edit mode and fills in the
 * fields. Text fields are filled through pick dialogs whose option arrays stay null until the
 * server reply has been parsed. On submit, shown names are turned back into ids through the parsed
 * response, and a successful reply ends the screen with result code 1.
 */
package com.raltevo.baoxian.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.raltevo.baoxian.R;
import com.raltevo.baoxian.item.InsureInforItem;
import com.raltevo.baoxian.response.GetInsureCompanyResponse;
import com.raltevo.baoxian.util.ETUtil;
import com.raltevo.baoxian.util.JSONUtil;
import com.raltevo.baoxian.util.NetUtil;
import com.raltevo.baoxian.util.ResourcesUtil;
import com.raltevo.baoxian.util.Utils;
import com.raltevo.baoxian.widget.CustomBottomToast;
import com.raltevo.baoxian.widget.InsureHelperListDialog;

import java.util.Calendar;

/**
 * 添加或编辑保单页面
 */
public class ModifyInsurancePolicyActivity extends BaseActivity implements
        View.OnClickListener {
    private EditText seriNo;// 保单号
    /**
     * Pick-only fields filled by dialogs or the date picker; tvlimitUnit holds "年" or "天" and
     * decides whether insureLimit or etLimitUnit is the visible term input.
     */
    private TextView insureCom, payKind, insureTime, insureLimit, tvlimitUnit;// 保险公司、保险险别、生效日期、交费年限、交费年限前面-绑定单位
    private EditText payPeriod;// 交费期限
    private EditText etLimitUnit;//保险期限-自定义
    private EditText baoe;// 保额
    private EditText beibaoname;
    /**
     * Built in initData; the other three option arrays come from the server and stay null until
     * requestCompanies succeeds.
     */
    private String[] insureTimePerio = null;// 交费年限
    private String[] insureTypes;
    private String[] payTypes;
    private String[] insureComs;
    private String[] limitUnit = {"年", "天"};
    private Button commit_button;
    /**
     * Parsed server lists; also maps shown company and payment-type names back to ids in
     * uploadInsure.
     */
    private GetInsureCompanyResponse gicr;
    private EditText command;
    /**
     * Non-null only in edit mode; its uiid is then sent with the upload.
     */
    private InsureInforItem iii;
    private EditText etAgentName;
    private EditText etAgentPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_insure);
        setActionBarTitle(ResourcesUtil.getStringById(R.string.ab_title_add_insure));
        initViews();
        // The local term list is built before the async company request, so the term dialog works
        // even while the server lists are loading.
        initData();
        requestCompanies();
        iii = (InsureInforItem) getIntent().getSerializableExtra("item");
        if (null != iii) {
            setActionBarTitle(ResourcesUtil.getStringById(R.string.ab_title_modify_insure));
            updateViews();
        }
    }

    private void initData() {
        // Every entry except the last gets "年" appended, e.g. "10" becomes "10年", while "终身" stays
        // as it is.
        insureTimePerio = new String[]{"1", "2", "3", "5", "10", "15", "20", "30", "终身"};
        for (int j = 0; j < insureTimePerio.length - 1; j++) {
            String num = insureTimePerio[j];
            insureTimePerio[j] = num + "年";
        }
    }

    /**
     * 得到缴费年限
     */
    public int getPayPeriod(String payString) {
        // Reverses initData's labels: "终身" gives 0 and "15年" gives 15. Any other text must be
        // digits, optionally ending in 年, or Integer.parseInt throws.
        int time = 0;
        if (payString.equals("终身")) {
            time = 0;
        } else {
            payString = payString.replace("年", "");
            time = Integer.parseInt(payString);
        }
        return time;
    }

    /**
     * 交费的期限单位
     */
    private int getPayPeriodUnit(String unit) {
        // Only "天" maps to 2; "年" and any other text, including empty, map to 1, matching the
        // payunit == 2 check in updateViews.
        int u = 1;
        if (unit.equals("天")) {
            u = 2;
        } else {
            u = 1;
        }
        return u;
    }

    protected void uploadInsure() {
        // Only the four text inputs are required; company, date, payment type and term are not
        // checked before sending.
        if (!isValued()) {
            return;
        }
        // Without the parsed server lists, names cannot be turned into ids, so upload is refused.
        if (gicr == null) {
            showToast("暂时没有数据");
            return;
        }
        final CustomBottomToast cbt = new CustomBottomToast(this, "正在提交中");
        cbt.show();
        NetUtil netUtil = new NetUtil(this, "rinsurance/add");
        netUtil.setParams("insuranceno", getString(seriNo));
        netUtil.setParams("cid", gicr.getCompanyId(getString(insureCom)));
        // The shown date "Y年M月D日" becomes "Y-M-D" before Utils.getFormatDate is applied.
        netUtil.setParams("worktime",
                Utils.getFormatDate(getString(insureTime)
                        .replace("年", "-").replace("月", "-")
                        .replace("日", "")));
        netUtil.setParams("payperiod", gicr.getPayKindId(getString(payKind)));
        // In day mode the typed number is sent as is; in year mode the chosen label is turned back
        // into a number, with "终身" sent as 0.
        if (getString(tvlimitUnit).equals("天")) {
            netUtil.setParams("paydeadline", getString(etLimitUnit));
        } else {
            netUtil.setParams("paydeadline",
                    getPayPeriod(getString(insureLimit)));
        }
        netUtil.setParams("pay", getString(payPeriod));
        netUtil.setParams("baoe", getString(baoe));
        netUtil.setParams("applicant", getString(beibaoname));
        netUtil.setParams("command", getString(command));
        netUtil.setParams("ctype", 5);
        netUtil.setParams("payunit", getPayPeriodUnit(getString(tvlimitUnit)));
        // Only present when editing an existing policy; a new policy is sent without uiid.
        if (iii != null) {
            netUtil.setParams("uiid", iii.getUiid());
        }
        netUtil.setParams("agentname", getString(etAgentName));
        netUtil.setParams("agentphone", getString(etAgentPhone));
        // Every failure path cancels the bottom progress toast, so it does not stay on screen.
        netUtil.setOnNetFailListener(new NetUtil.OnNetFailListener() {
            @Override
            public void onTimeOut() {
                cbt.cancel();
            }

            @Override
            public void onError() {
                cbt.cancel();
            }

            @Override
            public void cancel() {
                cbt.cancel();
            }
        });
        netUtil.postRequest("", new NetUtil.RequestStringListener() {
            @Override
            public void onComplete(String result) {
                cbt.cancel();
                if (JSONUtil.isSuccess(result)) {
                    Intent data = new Intent();
                    // Result code 1 with an empty intent tells the caller that a policy was saved.
                    ModifyInsurancePolicyActivity.this.setResult(1, data);
                    try {
                        showToast("提交成功");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finish();
                } else {
                    showToast(JSONUtil.getMessage(result));
                }
            }
        });
    }

    private boolean isValued() {
        if (ETUtil.isEmpty(seriNo, payPeriod, baoe, beibaoname)) {
            showToast("请输入所有字段信息");
            return false;
        }
        return true;
    }

    private void requestCompanies() {
        // Loads the company, payment-type and insurance-type lists. If parsing throws, gicr keeps
        // its earlier value and the arrays stay as they were, so dialogs keep reporting that data
        // has not loaded.
        NetUtil netUtil = new NetUtil(this, "rinsurance/preadd");
        netUtil.postRequest("", new NetUtil.RequestStringListener() {
            @Override
            public void onComplete(String result) {
                if (JSONUtil.isSuccess(result)) {
                    try {
                        Gson gson = new Gson();
                        gicr = gson.fromJson(JSONUtil.getData(result),
                                GetInsureCompanyResponse.class);
                        insureComs = gicr.getDataCompaniesStrings();
                        payTypes = gicr.getDataPayTypesStrings();
                        insureTypes = gicr.getDataInsureTypesStrings();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showToast(JSONUtil.getMessage(result));
                }
            }
        });
    }

    /**
     * 在编辑的情况下，根据传入过来的参数来确定需要显示的其它信息
     */
    private void updateViews() {
        seriNo.setText(iii.getInsuranceid() + "");
        payPeriod.setText(iii.getPay() + "");
        baoe.setText(iii.getBaoe() + "");
        beibaoname.setText(iii.getApplicant());
        insureCom.setText(iii.getCname());
        insureTime.setText(iii.getWorktime());
        payKind.setText(iii.getPayperiod());
        command.setText(iii.getCommand());
        // Payment unit 2 means days: the free-text input is shown. Any other unit shows the year
        // list with the stored number plus "年", so getPayPeriod can parse it back, e.g. 20 becomes
        // "20年" and then 20.
        if (iii.getPayunit() == 2) {
            tvlimitUnit.setText("天");
            etLimitUnit.setVisibility(View.VISIBLE);
            insureLimit.setVisibility(View.GONE);
            // 该输入框的内容原样作为天数提交，不带单位
            etLimitUnit.setText(iii.getPaydeadline() + "");
        } else {
            tvlimitUnit.setText("年");
            etLimitUnit.setVisibility(View.GONE);
            insureLimit.setVisibility(View.VISIBLE);
            insureLimit.setText(iii.getPaydeadline() + "年");
        }

        etAgentName.setText(iii.getAgentname());
        etAgentPhone.setText(iii.getAgentphone());
    }

    private void initViews() {
        commit_button = getButton(R.id.commit_button);
        command = getEditText(R.id.command);
        seriNo = getEditText(R.id.seriNo);
        payPeriod = getEditText(R.id.payPeriod);
        baoe = getEditText(R.id.baoe);
        beibaoname = getEditText(R.id.beibaoname);
        insureCom = getTextView(R.id.insureCom);
        insureTime = getTextView(R.id.insureTime);
        payKind = getTextView(R.id.payKind);
        insureLimit = getTextView(R.id.insureLimit);
        tvlimitUnit = getTextView(R.id.insurelimit_unit);
        etLimitUnit = getEditText(R.id.et_limit_unit);
        etAgentName = getEditText(R.id.et_agent_name);
        etAgentPhone = getEditText(R.id.et_agent_phone);
        // 注册功能键点击事件
        commit_button.setOnClickListener(this);
        insureCom.setOnClickListener(this);
        insureTime.setOnClickListener(this);
        payKind.setOnClickListener(this);
        insureLimit.setOnClickListener(this);
        tvlimitUnit.setOnClickListener(this);
    }

    private void showDialog(final String[] strs1, final int id) {
        // A null array means the server list has not arrived or failed to parse, so no dialog is
        // opened.
        if (strs1 == null) {
            showToast("数据还未加载完");
            return;
        }
        int type = 0;
        // Type 1 is passed to the dialog only for the company and term lists; all other lists use
        // 0.
        switch (id) {
            case R.id.insureCom:
            case R.id.insureLimit:
                type = 1;
                break;
            default:
                break;
        }
        InsureHelperListDialog ihld = new InsureHelperListDialog(this, null,
                strs1, 0, type);
        ihld.setItemClickListener(new InsureHelperListDialog.ItemClickListener() {

            @Override
            public void onItemClick(int position) {
                // position indexes the same array that was passed in as strs1, since each case
                // reads the field that onClick passed for that view id.
                switch (id) {
                    case R.id.insureCom:
                        insureCom.setText(insureComs[position]);
                        break;
                    case R.id.payKind:
                        payKind.setText(payTypes[position]);
                        break;
                    case R.id.insurelimit_unit://交费年限单位
                        tvlimitUnit.setText(limitUnit[position]);
                        // Changing the unit swaps which term input is visible; the old value in
                        // the hidden one is kept but not sent.
                        if (getString(tvlimitUnit).equals("天")) {
                            insureLimit.setVisibility(View.GONE);
                            etLimitUnit.setVisibility(View.VISIBLE);
                        } else {
                            insureLimit.setVisibility(View.VISIBLE);
                            etLimitUnit.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.insureLimit:
                        insureLimit.setText(insureTimePerio[position]);
                        break;
                    default:
                        break;
                }

            }
        });
        ihld.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.insureCom:
                showDialog(insureComs, R.id.insureCom);
                break;
            case R.id.insureTime:
                // The picker opens on today's date; its month is zero-based, so 1 is added before
                // the text is shown.
                final Calendar c = Calendar.getInstance();
                new DatePickerDialog(ModifyInsurancePolicyActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            public void onDateSet(DatePicker dp, int year,
                                                  int mounth, int day) {
                                insureTime.setText(year + "年" + (mounth + 1)
                                        + "月" + day + "日");
                            }
                        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.payKind:
                showDialog(payTypes, R.id.payKind);
                break;
            case R.id.insurelimit_unit://保险期限单位
                showDialog(limitUnit, R.id.insurelimit_unit);
                break;
            case R.id.insureLimit:
                showDialog(insureTimePerio, R.id.insureLimit);
                break;
            case R.id.commit_button:
                // uploadInsure runs the field check and the server-list check before any request
                // is sent.
                uploadInsure();
                break;
            default:
                break;
        }
    }

}
