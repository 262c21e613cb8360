/*
 * Represents one question as an OrmLite row plus extra values held only in memory. Annotated
 * fields become columns with id as the generated key, and the nested AnswerItem is stored through
 * the answerInfoString column as Gson JSON. getAnswerInfoString serializes qa_answer_info when the
 * string is empty, and getQa_answer_info parses the string when the object is null, so whichever
 * side is filled first, the other is derived on first read and then kept.
 */
package com.raltevo.baoxian.item;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.raltevo.baoxian.base.BaseItem;
import com.raltevo.baoxian.util.StringUtil;

/*
 * 问题实体对象
 */
@DatabaseTable
public class QuestionItem extends BaseItem {
    //id
    @DatabaseField(generatedId=true)
    private long id;
    
    @DatabaseField
    private String q_title;
    
    @DatabaseField
    private String q_content;

    @DatabaseField
    private int type;
    @DatabaseField
    private String keyLabel;

    @DatabaseField
    private long u_id;
    
    @DatabaseField
    private String city;
   
    
    @DatabaseField
    private long     q_answer_count;
    
    @DatabaseField
    private String  q_last_answer_date;
    
    @DatabaseField
    private String  q_update_date;
    /**
     * A long, while the date fields here are Strings; nothing links the two.
     */
    @DatabaseField
    private long time; //记录最后一次的更新时间
    
    /**答案数量**/
    @DatabaseField
    private int count;
    
    @DatabaseField
    private String u_nick;
    
    @DatabaseField
    private String u_avatar;
    
    // qa_answer_info serialized as JSON for storage
    @DatabaseField
    private String answerInfoString;

    @DatabaseField
    private boolean isfav; //是否被收藏
    
    @DatabaseField
    private boolean solved;  //是否被解决了
    
    /**
     * Separate from id: id comes from the database on insert, while q_id holds whatever the caller
     * sets; both are stored.
     */
    @DatabaseField
    private long q_id;
    private long q_view_count;
    private long q_visitor_count;
    private long p_id;
    private long q_last_agent_uid;
    private int q_type;
    private String q_create_date;
    private String q_supplement;
    private UserItem qa_user_info;
    private AnswerItem  qa_answer_info;
    
    /**
     * The only double column; it is 0.0 until set.
     */
    @DatabaseField
    private double verPrice;
    
    public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getKeyLabel() {
		return keyLabel;
	}

	public void setKeyLabel(String keyLabel) {
		this.keyLabel = keyLabel;
	}

	public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public double getVerPrice() {
		return verPrice;
	}

	public void setVerPrice(double verPrice) {
		this.verPrice = verPrice;
	}

	public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getQ_id() {
        return q_id;
    }

    public void setQ_id(long q_id) {
        this.q_id = q_id;
    }
    
    public String getQ_title() {
        return q_title;
    }

    public void setQ_title(String q_title) {
        this.q_title = q_title;
    }

    public long getU_id() {
        return u_id;
    }

    public void setU_id(long u_id) {
        this.u_id = u_id;
    }

    public String getCity() {   
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getQ_content() {
        return q_content;
    }

    public void setQ_content(String q_content) {
        this.q_content = q_content;
    }

    public long getQ_answer_count() {
        return q_answer_count;
    }

    public void setQ_answer_count(long q_answer_count) {
        this.q_answer_count = q_answer_count;
    }

    public String getQ_last_answer_date() {
        return q_last_answer_date;
    }

    public void setQ_last_answer_date(String q_last_answer_date) {
        this.q_last_answer_date = q_last_answer_date;
    }

    public String getQ_update_date() {
        return q_update_date;
    }

    public void setQ_update_date(String q_update_date) {
        this.q_update_date = q_update_date;
    }

    public String getU_nick() {
        return u_nick;
    }

    public void setU_nick(String u_nick) {
        this.u_nick = u_nick;
    }

    public String getU_avatar() {
        return u_avatar;
    }

    public void setU_avatar(String u_avatar) {
        this.u_avatar = u_avatar;
    }

    public boolean isIsfav() {
        return isfav;
    }

    public void setIsfav(boolean isfav) {
        this.isfav = isfav;
    }

    /**
     * After a row is loaded only answerInfoString is filled, so the first call parses it and
     * caches the AnswerItem. If neither side was set, getAnswerInfoString turns the null object
     * into the JSON text null, which Gson parses back to null, so this returns null and the string
     * field now holds the four characters null.
     */
    public AnswerItem getQa_answer_info() {
        if(qa_answer_info==null){
            qa_answer_info = new Gson().fromJson(getAnswerInfoString(), new TypeToken<AnswerItem>() {}.getType());;      
        }
        return qa_answer_info;
    }

    public void setQa_answer_info(AnswerItem qa_answer_info) {
        this.qa_answer_info = qa_answer_info;
    }

    /**
     * Caches its result: once the field holds text, a later setQa_answer_info does not change it.
     * OrmLite stores the field itself, not this getter, so the JSON reaches the column only if
     * this getter or setAnswerInfoString ran after the answer was set.
     */
    public String getAnswerInfoString() {
        if(StringUtil.isEmpty(answerInfoString))
            answerInfoString = new Gson().toJson(qa_answer_info);
        return answerInfoString;
    }

    public void setAnswerInfoString(String answerInfoString) {
        this.answerInfoString = answerInfoString;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isSolved() {
        return solved;
    }

    public void setSolved(boolean solved) {
        this.solved = solved;
    }

    public String getQ_supplement() {
        return q_supplement;
    }

    public void setQ_supplement(String q_supplement) {
        this.q_supplement = q_supplement;
    }

    public long getQ_view_count() {
        return q_view_count;
    }

    public void setQ_view_count(long q_view_count) {
        this.q_view_count = q_view_count;
    }

    public long getQ_visitor_count() {
        return q_visitor_count;
    }

    public void setQ_visitor_count(long q_visitor_count) {
        this.q_visitor_count = q_visitor_count;
    }

    public long getQ_last_agent_uid() {
        return q_last_agent_uid;
    }

    public void setQ_last_agent_uid(long q_last_agent_uid) {
        this.q_last_agent_uid = q_last_agent_uid;
    }

    public String getQ_create_date() {
        return q_create_date;
    }

    public void setQ_create_date(String q_create_date) {
        this.q_create_date = q_create_date;
    }

    public UserItem getQa_user_info() {
        return qa_user_info;
    }

    public void setQa_user_info(UserItem qa_user_info) {
        this.qa_user_info = qa_user_info;
    }

    public int getQ_type() {
        return q_type;
    }

    public void setQ_type(int q_type) {
        this.q_type = q_type;
    }

    public long getP_id() {
        return p_id;
    }

    public void setP_id(long p_id) {
        this.p_id = p_id;
    }

    /**
     * Returns BaseItem's text only; none of the question fields are added.
     */
    @Override
    public String toString() {
        return super.toString();
    }
    

    
    
}
