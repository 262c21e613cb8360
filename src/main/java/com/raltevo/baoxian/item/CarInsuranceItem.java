package com.raltevo.baoxian.item;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CarInsuranceItem extends RequiementItem {

	private String citycode;
	private String procode;
	private String carprice;
	private int cardanger;
	//0=9,1=7,2=6,3=5,4=4,5=3,6=2,7=1
	
	private String buydate;
	private int driving_experience;
	//0= <1,1=1年，2=2 ,3=3 ,4=4，5=5，6=6，7=7
	
	private int caroldornew;
	//0=新车，1=二手车
	
	private int caruseway;
	//0=非营运，1=营运,2=非营运转营运
	
	private int seatnumber;

	
	private String thirdliability;
	
	private boolean contributing;

	private boolean withoutliability;
	
	private int glassbreak;
	//0=80%,1=70%,2=60%

	private boolean carlossy;

	private boolean carsteal;

	private int carscratch;
	//0=90%,1=80%,2=70%,other 150%
	
	private boolean burning;

	private boolean carpeople;


	
	/**
	 * @return the citycode
	 */
	public String getCitycode() {
		return citycode;
	}
	/**
	 * @param citycode the citycode to set
	 */
	public void setCitycode(String citycode) {
		this.citycode = citycode;
	}
	/**
	 * @return the procode
	 */
	public String getProcode() {
		return procode;
	}
	/**
	 * @param procode the procode to set
	 */
	public void setProcode(String procode) {
		this.procode = procode;
	}
	/**
	 * @return the carprice
	 */
	public String getCarprice() {
		return carprice;
	}
	/**
	 * @param carprice the carprice to set
	 */
	public void setCarprice(String carprice) {
		this.carprice = carprice;
	}
	/**
	 * @return the cardanger
	 */
	public int getCardanger() {
		return cardanger;
	}
	/**
	 * @param cardanger the cardanger to set
	 */
	public void setCardanger(int cardanger) {
		this.cardanger = cardanger;
	}
	/**
	 * @return the buydate
	 */
	public String getBuydate() {
		return buydate;
	}
	/**
	 * @param buydate the buydate to set
	 */
	public void setBuydate(String buydate) {
		this.buydate = buydate;
	}
	/**
	 * @return the driving_experience
	 */
	public int getDriving_experience() {
		return driving_experience;
	}
	/**
	 * @param driving_experience the driving_experience to set
	 */
	public void setDriving_experience(int driving_experience) {
		this.driving_experience = driving_experience;
	}
	/**
	 * @return the caroldornew
	 */
	public int getCaroldornew() {
		return caroldornew;
	}
	/**
	 * @param caroldornew the caroldornew to set
	 */
	public void setCaroldornew(int caroldornew) {
		this.caroldornew = caroldornew;
	}
	/**
	 * @return the caruseway
	 */
	public int getCaruseway() {
		return caruseway;
	}
	/**
	 * @param caruseway the caruseway to set
	 */
	public void setCaruseway(int caruseway) {
		this.caruseway = caruseway;
	}
	/**
	 * @return the seatnumber
	 */
	public int getSeatnumber() {
		return seatnumber;
	}
	/**
	 * @param seatnumber the seatnumber to set
	 */
	public void setSeatnumber(int seatnumber) {
		this.seatnumber = seatnumber;
	}
	/**
	 * @return the thirdliability
	 */
	public String getThirdliability() {
		return thirdliability;
	}
	/**
	 * @param thirdliability the thirdliability to set
	 */
	public void setThirdliability(String thirdliability) {
		this.thirdliability = thirdliability;
	}
	/**
	 * @return the contributing
	 */
	public boolean isContributing() {
		return contributing;
	}
	/**
	 * @param contributing the contributing to set
	 */
	public void setContributing(boolean contributing) {
		this.contributing = contributing;
	}
	/**
	 * @return the withoutliability
	 */
	public boolean isWithoutliability() {
		return withoutliability;
	}
	/**
	 * @param withoutliability the withoutliability to set
	 */
	public void setWithoutliability(boolean withoutliability) {
		this.withoutliability = withoutliability;
	}
	/**
	 * @return the glassbreak
	 */
	public int getGlassbreak() {
		return glassbreak;
	}
	/**
	 * @param glassbreak the glassbreak to set
	 */
	public void setGlassbreak(int glassbreak) {
		this.glassbreak = glassbreak;
	}
	/**
	 * @return the carlossy
	 */
	public boolean isCarlossy() {
		return carlossy;
	}
	/**
	 * @param carlossy the carlossy to set
	 */
	public void setCarlossy(boolean carlossy) {
		this.carlossy = carlossy;
	}
	/**
	 * @return the carsteal
	 */
	public boolean isCarsteal() {
		return carsteal;
	}
	/**
	 * @param carsteal the carsteal to set
	 */
	public void setCarsteal(boolean carsteal) {
		this.carsteal = carsteal;
	}
	/**
	 * @return the carscratch
	 */
	public int getCarscratch() {
		return carscratch;
	}
	/**
	 * @param carscratch the carscratch to set
	 */
	public void setCarscratch(int carscratch) {
		this.carscratch = carscratch;
	}
	/**
	 * @return the burning
	 */
	public boolean isBurning() {
		return burning;
	}
	/**
	 * @param burning the burning to set
	 */
	public void setBurning(boolean burning) {
		this.burning = burning;
	}
	/**
	 * @return the carpeople
	 */
	public boolean isCarpeople() {
		return carpeople;
	}
	/**
	 * @param carpeople the carpeople to set
	 */
	public void setCarpeople(boolean carpeople) {
		this.carpeople = carpeople;
	}

	@Override
	public String toString() {
		return "CarInsuranceItem [citycode=" + citycode + ", procode="
				+ procode + ", carprice=" + carprice + ", cardanger="
				+ cardanger + ", buydate=" + buydate + ", driving_experience="
				+ driving_experience + ", caroldornew=" + caroldornew
				+ ", caruseway=" + caruseway + ", seatnumber=" + seatnumber
				+ ", thirdliability=" + thirdliability + ", contributing="
				+ contributing + ", withoutliability=" + withoutliability
				+ ", glassbreak=" + glassbreak + ", carlossy=" + carlossy
				+ ", carsteal=" + carsteal + ", carscratch=" + carscratch
				+ ", burning=" + burning + ", carpeople=" + carpeople + "]";
	}
	
	/**
	 * Indexes into the list from getTypeCount. There are eight slots, 0 to 7, matching the loop
	 * bound of 8 there.
	 */
	public static final int INSURETYPE_MIANPEI=0;
	public static final int INSURETYPE_WUGUO=1;
	public static final int INSURETYPE_BOLI=2;
	public static final int INSURETYPE_CARSUNSHI=3;
	public static final int INSURETYPE_CARBEIDAO=4;
	public static final int INSURETYPE_CARHUAHEN=5;
	public static final int INSURETYPE_CARZIRAN=6;
	public static final int INSURETYPE_CARRENYUAN=7;
	
	/**
	 * Values for the standard argument of isSelect.
	 */
	public static final int INSURE_KIND_NORMAL=0;
	public static final int INSURE_KIND_MONEY=1;
	public static final int INSURE_KIND_LOW=2;
	
/**
	 * 计算是否需要买保险
	 * @param index
	 * @return
	 */
	public boolean isSelect(int index, int standard){
		// Thresholds are NORMAL 5, MONEY 3 and LOW 2. An unknown standard leaves the threshold at
		// 0, so every type counts as selected.
		int stander=0;
		switch (standard) {
		case INSURE_KIND_NORMAL:
			stander=5;
			break;
		case INSURE_KIND_MONEY:
			stander=3;
			break;
		case INSURE_KIND_LOW:
			stander=2;
			break;
		default:
			break;
		}
		// Rebuilds the whole list on each call. The index must be 0 to 7, or get throws
		// IndexOutOfBoundsException.
		return getTypeCount().get(index) >=stander;
	}
	
/**
 * 计算全部类型的星个数
 * @return
 */
	public List<Integer> getTypeCount(){
		// Starts all eight counts at zero so set() can be used by index below.
		List<Integer> typeCount=new ArrayList<Integer>();
		for(int i=0;i<8;i++){
			typeCount.add(0);
		}
		//车辆价格
		if (Double.parseDouble(carprice)>7&&Double.parseDouble(carprice)<=10) {
			typeCount.set(INSURETYPE_CARSUNSHI, typeCount.get(INSURETYPE_CARSUNSHI)+1);
		}else if (Double.parseDouble(carprice)>10&&Double.parseDouble(carprice)<=15) {
			typeCount.set(INSURETYPE_WUGUO, typeCount.get(INSURETYPE_WUGUO)+1);
			typeCount.set(INSURETYPE_CARSUNSHI, typeCount.get(INSURETYPE_CARSUNSHI)+1);
		}else if (Double.parseDouble(carprice)>15&&Double.parseDouble(carprice)<=30) {
			typeCount.set(INSURETYPE_WUGUO, typeCount.get(INSURETYPE_WUGUO)+1);
			typeCount.set(INSURETYPE_BOLI, typeCount.get(INSURETYPE_BOLI)+1);
			typeCount.set(INSURETYPE_CARHUAHEN, typeCount.get(INSURETYPE_CARHUAHEN)+1);
			typeCount.set(INSURETYPE_CARSUNSHI, typeCount.get(INSURETYPE_CARSUNSHI)+3);
		}else if (Double.parseDouble(carprice)>30) {
			// Above 30, every type gains one point.
			for(int i=0;i<8;i++){
				typeCount.set(i, typeCount.get(i)+1);
			}
		}
		//运营状况
		switch (caruseway) {
		case 0://非营运
			typeCount.set(INSURETYPE_CARHUAHEN, typeCount.get(INSURETYPE_CARHUAHEN)+1);
			typeCount.set(INSURETYPE_CARSUNSHI, typeCount.get(INSURETYPE_CARSUNSHI)+3);
			typeCount.set(INSURETYPE_WUGUO, typeCount.get(INSURETYPE_WUGUO)+1);
			break;
		case 1://营运
			typeCount.set(INSURETYPE_CARRENYUAN, typeCount.get(INSURETYPE_CARRENYUAN)+1);
			typeCount.set(INSURETYPE_BOLI, typeCount.get(INSURETYPE_BOLI)+1);
			typeCount.set(INSURETYPE_CARSUNSHI, typeCount.get(INSURETYPE_CARSUNSHI)+1);
			typeCount.set(INSURETYPE_WUGUO, typeCount.get(INSURETYPE_WUGUO)+1);
			break;
		case 2://非营运转营运
			typeCount.set(INSURETYPE_BOLI, typeCount.get(INSURETYPE_BOLI)+1);
			typeCount.set(INSURETYPE_CARBEIDAO, typeCount.get(INSURETYPE_CARBEIDAO)+1);
			typeCount.set(INSURETYPE_CARZIRAN, typeCount.get(INSURETYPE_CARZIRAN)+1);
			typeCount.set(INSURETYPE_CARSUNSHI, typeCount.get(INSURETYPE_CARSUNSHI)+1);
			break;			
		}
		//新车旧车
		switch (caroldornew) {
		case 0://新车
			typeCount.set(INSURETYPE_CARZIRAN, typeCount.get(INSURETYPE_CARZIRAN)+2);
			typeCount.set(INSURETYPE_WUGUO, typeCount.get(INSURETYPE_WUGUO)+1);
			break;
		case 1://旧车
			typeCount.set(INSURETYPE_CARBEIDAO, typeCount.get(INSURETYPE_CARBEIDAO)+1);
			typeCount.set(INSURETYPE_CARHUAHEN, typeCount.get(INSURETYPE_CARHUAHEN)+1);
			typeCount.set(INSURETYPE_CARSUNSHI, typeCount.get(INSURETYPE_CARSUNSHI)+3);
			break;			
		}
		//驾龄
		switch (driving_experience) {
		case 0://<1
			typeCount.set(INSURETYPE_CARHUAHEN, typeCount.get(INSURETYPE_CARHUAHEN)+2);
			typeCount.set(INSURETYPE_CARRENYUAN, typeCount.get(INSURETYPE_CARRENYUAN)+3);
			typeCount.set(INSURETYPE_CARSUNSHI, typeCount.get(INSURETYPE_CARSUNSHI)+3);
			typeCount.set(INSURETYPE_WUGUO, typeCount.get(INSURETYPE_WUGUO)+1);
			break;
		case 1://1年
			typeCount.set(INSURETYPE_CARHUAHEN, typeCount.get(INSURETYPE_CARHUAHEN)+1);
			break;
		default:
			break;
		}
		// buydate must match this year-and-month pattern. The day is taken as the first of the
		// month.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月");
		Calendar c1=Calendar.getInstance();
		Calendar c2=Calendar.getInstance();
		Date date1;
		try {
			date1 = sdf.parse(buydate);
			c1.setTime(date1);
			c2.setTime(new Date());
			long l1=c1.getTimeInMillis();
			long l2=c2.getTimeInMillis();
			// milliseconds in one year
			long yearMillis=365L*24*60*60*1000;
			// Whole 365-day years, truncated, with leap days ignored. For example, 1,600 elapsed
			// days gives 4 years, which satisfies both checks below. A future date gives a
			// negative value, which still counts as under 5.
			long year=(l2-l1)/yearMillis;
			
			if (year<5) {
				typeCount.set(INSURETYPE_CARHUAHEN, typeCount.get(INSURETYPE_CARHUAHEN)+1);
			}
			if (year>3) {
				typeCount.set(INSURETYPE_CARZIRAN, typeCount.get(INSURETYPE_CARZIRAN)+2);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// For example, with carprice "12", caruseway 0, caroldornew 0 and driving_experience 0,
		// WUGUO scores 4. That is selected under MONEY (3) but not under NORMAL (5).
		return typeCount;
	}
	
}
