/*
 * Holds one property listing's data in plain fields, set and read through getters and setters that
 * store and return values as given. Every scalar field except the int propertyHasBroker is a
 * String, so prices, coordinates, ratios and counts must be parsed before any math or comparison,
 * and null must be expected for anything never set. List and object fields are shared by reference
 * between whoever fills them and every reader. Serializing an instance also writes its lists,
 * HouseStyleInfo entries and BuildingLabels object, so those must be serializable at run time or
 * writing fails.
 */
package com.miledex.sixteenhourapp.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 楼盘列表实体类
 */
public class PropertyList implements Serializable {
	/**
	 * No serialVersionUID is declared, so Java computes one from the class structure; adding,
	 * removing or retyping a field changes it, and bytes written before the change will no longer
	 * deserialize.
	 */
	private String  propertyName;//楼盘名称
	/**
	 * A primitive int, unlike every other scalar field here, so it starts at 0 and can never be
	 * null; the setter stores any integer it is given, not only 0 or 1.
	 */
	private int propertyHasBroker;//是否设有经纪人 0无 1有
	/**
	 * Longitude and latitude are Strings, so they must be parsed before any distance or map use,
	 * and an empty or malformed value only shows up at that parse.
	 */
	private String propertyLon;//楼盘经度
	private String propertyLat;//楼盘纬度
	private String propertyPreferential;//楼盘优惠标签
	/**
	 * propertyPrice, propertyToatlPrice, propertyHighPrice, propertyLowPrice and Price are five
	 * separate fields; nothing here keeps them consistent, so a low price above a high price is
	 * stored as given.
	 */
	private String propertyPrice;//楼盘均价
	private String propertyAddr;//所在地址
	private String propertyDistrict;//楼盘行政区
	private String propertyAreaLine;//楼盘商圈
	private String propertyId;//楼盘编号
	private String propertyImage;//楼盘头像URL
	/**
	 * From here most fields start with a capital letter, so setters such as setSale can assign
	 * with a bare Sale = sale, because the lowercase parameter does not hide the field.
	 */
	private String Sale;					//在售状态
	private String PropertyStyle;			//物业类型
	private String BuildStyle;				//建筑风格
	private String DecorateStatus;			//装饰状态
	private String HouseholdNum;			//总户数
	/**
	 * Ratios, rates, counts and fees are Strings holding whatever text was set; no unit, range or
	 * number format is enforced.
	 */
	private String PlotRatio;				//容积率
	private String GreeningRate;			//绿化率
	private String ParkingSpace;			//停车位
	private String ProRightYears;			//产权年限
	private String Developer;				//开发商
	private String PropertyCompany;			//物业公司
	private String PropertyFee;				//物业费
	private String OpeningTime;				//开盘时间
	private String BuildingIntroduction;	//楼盘简介
	/**
	 * Holds the very list passed to the setter, and the getter hands back that same instance, so
	 * edits made through either side are shared.
	 */
	private List<String> BuildingPicUrlList;	//楼盘户型图 url列表
	/**
	 * This field has the same name as its element type; Java picks by context, so in this class a
	 * bare HouseStyleInfo used as a value means this list, and a static member of the
	 * HouseStyleInfo type cannot be reached through the bare name.
	 */
	private List<HouseStyleInfo> HouseStyleInfo;		//楼盘户型列表
	/**
	 * The Com fields and EnableCommission are independent Strings; none of them is derived from
	 * another field or read by any method other than its own getter.
	 */
	private String ComHouseResource;		//房源佣金图
	private String ComCommission;			//佣金比例
	private String ComValidPeriod;			//带看有效期
	private String ComBuildingNote;			//报备须知
	private String ComTakeSeeRule;			//带看流程
	private String ComBalance;				//结算流程
	private String EnableCommission;		//开通客户佣金
	private String propertyToatlPrice;//楼盘总价格
	private String propertyHighPrice;//楼盘最高价
	private String propertyLowPrice;//楼盘最低价
	/**
	 * thumbnails and detailImageList are independent of propertyImage and BuildingPicUrlList; each
	 * list stays null until its own setter is called.
	 */
	private List<String> thumbnails;//缩略图
	private List<String> detailImageList;//详细图片
	/**
	 * The only field given a non-default initial value: a new object reports "1" from
	 * getHourseType until the setter replaces it, while every other reference field starts null.
	 */
	private String hourseType="1";//楼盘状态
	private BuildingLabels mBuildingLabels=null;
	private String Price;//楼盘最低价
	private String BuyValue;//内购价格
	private String IsBusiness;//是否商用
	private String PeopleNumber;//适用人数
	private String Memo;//备注
	private String BargainActivities;//砍价活动
	private String DiscountTag;
	/**
	 * Named like the BuildingLabels type, so inside this class the bare name used as a value means
	 * this List<String>, and the type is only meant where a type is expected, as in the
	 * mBuildingLabels declaration.
	 */
	private List<String> BuildingLabels;//楼盘标签


	public String getPrice() {
		return Price;
	}

	public void setPrice(String price) {
		Price = price;
	}

	public String getBuyValue(){
		return BuyValue;
	}
	public void setBuyValue(String buyValue){
		this.BuyValue=buyValue;
	}

    public String getIsBusiness(){
        return IsBusiness;
    }
    public void setIsBusiness(String isBusiness){
        this.IsBusiness=isBusiness;
    }

    public String getPeopleNumber(){
        return PeopleNumber;
    }
    public void setPeopleNumber(String peopleNumber){
        this.PeopleNumber=peopleNumber;
    }

    public String getMemo(){
        return Memo;
    }
    public void setMemo(String memo){
        this.Memo=memo;
    }

    public String getBargainActivities(){
        return BargainActivities;
    }
    public void setBargainActivities(String bargainActivities){
        this.BargainActivities=bargainActivities;
    }

	public String getDiscountTag(){
		return DiscountTag;
	}
	public void setDiscountTag(String discountTag){
		this.DiscountTag=discountTag;
	}

	public List<String> getBuildingLabels(){
		return BuildingLabels;
	}
	public void setBuildingLabels(List<String> buildingLabels){
		this.BuildingLabels=buildingLabels;
	}


	public String getPropertyLowPrice() {
		return propertyLowPrice;
	}
	public void setPropertyLowPrice(String propertyLowPrice) {
		this.propertyLowPrice = propertyLowPrice;
	}
	public String getPropertyHighPrice() {
		return propertyHighPrice;
	}
	public void setPropertyHighPrice(String propertyHighPrice) {
		this.propertyHighPrice = propertyHighPrice;
	}
	public String getPropertyToatlPrice() {
		return propertyToatlPrice;
	}
	public void setPropertyToatlPrice(String propertyToatlPrice) {
		this.propertyToatlPrice = propertyToatlPrice;
	}

	public int getPropertyHasBroker() {
		return propertyHasBroker;
	}
	public void setPropertyHasBroker(int propertyHasBroker) {
		this.propertyHasBroker = propertyHasBroker;
	}
	public String getPropertyName() {
		return propertyName;
	}
	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}
	public String getPropertyLon() {
		return propertyLon;
	}
	public void setPropertyLon(String propertyLon) {
		this.propertyLon = propertyLon;
	}
	public String getPropertyLat() {
		return propertyLat;
	}
	public void setPropertyLat(String propertyLat) {
		this.propertyLat = propertyLat;
	}
	public String getPropertyPreferential() {
		return propertyPreferential;
	}
	public void setPropertyPreferential(String propertyPreferential) {
		this.propertyPreferential = propertyPreferential;
	}
	public String getPropertyPrice() {
		return propertyPrice;
	}
	public void setPropertyPrice(String propertyPrice) {
		this.propertyPrice = propertyPrice;
	}
	public String getPropertyAddr() {
		return propertyAddr;
	}
	public void setPropertyAddr(String propertyAddr) {
		this.propertyAddr = propertyAddr;
	}
	public String getPropertyDistrict() {
		return propertyDistrict;
	}
	public void setPropertyDistrict(String propertyDistrict) {
		this.propertyDistrict = propertyDistrict;
	}
	public String getPropertyAreaLine() {
		return propertyAreaLine;
	}
	public void setPropertyAreaLine(String propertyAreaLine) {
		this.propertyAreaLine = propertyAreaLine;
	}
	public String getPropertyId() {
		return propertyId;
	}
	public void setPropertyId(String propertyId) {
		this.propertyId = propertyId;
	}
	public String getPropertyImage() {
		return propertyImage;
	}
	public void setPropertyImage(String propertyImage) {
		this.propertyImage = propertyImage;
	}
	public String getSale() {
		return Sale;
	}
	public void setSale(String sale) {
		Sale = sale;
	}
	public String getPropertyStyle() {
		return PropertyStyle;
	}
	public void setPropertyStyle(String propertyStyle) {
		PropertyStyle = propertyStyle;
	}
	public String getBuildStyle() {
		return BuildStyle;
	}
	public void setBuildStyle(String buildStyle) {
		BuildStyle = buildStyle;
	}
	public String getDecorateStatus() {
		return DecorateStatus;
	}
	public void setDecorateStatus(String decorateStatus) {
		DecorateStatus = decorateStatus;
	}
	public String getHouseholdNum() {
		return HouseholdNum;
	}
	public void setHouseholdNum(String householdNum) {
		HouseholdNum = householdNum;
	}
	public String getPlotRatio() {
		return PlotRatio;
	}
	public void setPlotRatio(String plotRatio) {
		PlotRatio = plotRatio;
	}
	public String getGreeningRate() {
		return GreeningRate;
	}
	public void setGreeningRate(String greeningRate) {
		GreeningRate = greeningRate;
	}
	public String getParkingSpace() {
		return ParkingSpace;
	}
	public void setParkingSpace(String parkingSpace) {
		ParkingSpace = parkingSpace;
	}
	public String getProRightYears() {
		return ProRightYears;
	}
	public void setProRightYears(String proRightYears) {
		ProRightYears = proRightYears;
	}
	public String getDeveloper() {
		return Developer;
	}
	public void setDeveloper(String developer) {
		Developer = developer;
	}
	public String getPropertyCompany() {
		return PropertyCompany;
	}
	public void setPropertyCompany(String propertyCompany) {
		PropertyCompany = propertyCompany;
	}
	public String getPropertyFee() {
		return PropertyFee;
	}
	public void setPropertyFee(String propertyFee) {
		PropertyFee = propertyFee;
	}
	public String getOpeningTime() {
		return OpeningTime;
	}
	public void setOpeningTime(String openingTime) {
		OpeningTime = openingTime;
	}
	public String getBuildingIntroduction() {
		return BuildingIntroduction;
	}
	public void setBuildingIntroduction(String buildingIntroduction) {
		BuildingIntroduction = buildingIntroduction;
	}
	public List<String> getBuildingPicUrlList() {
		return BuildingPicUrlList;
	}
	public void setBuildingPicUrlList(List<String> buildingPicUrlList) {
		BuildingPicUrlList = buildingPicUrlList;
	}

	/**
	 * Returns the stored list itself, possibly null; callers that modify it change this object's
	 * data.
	 */
	public List<HouseStyleInfo> getHouseStyleInfo() {
		return HouseStyleInfo;
	}

	public void setHouseStyleInfo(List<HouseStyleInfo> houseStyleInfo) {
		HouseStyleInfo = houseStyleInfo;
	}


	public String getComCommission() {
		return ComCommission;
	}

	public void setComCommission(String comCommission) {
		ComCommission = comCommission;
	}

	public String getComHouseResource() {
		return ComHouseResource;
	}
	public void setComHouseResource(String comHouseResource) {
		ComHouseResource = comHouseResource;
	}
	public String getComValidPeriod() {
		return ComValidPeriod;
	}
	public void setComValidPeriod(String comValidPeriod) {
		ComValidPeriod = comValidPeriod;
	}
	public String getComBuildingNote() {
		return ComBuildingNote;
	}
	public void setComBuildingNote(String comBuildingNote) {
		ComBuildingNote = comBuildingNote;
	}
	public String getComBalance() {
		return ComBalance;
	}
	public void setComBalance(String comBalance) {
		ComBalance = comBalance;
	}
	public String getComTakeSeeRule() {
		return ComTakeSeeRule;
	}
	public void setComTakeSeeRule(String comTakeSeeRule) {
		ComTakeSeeRule = comTakeSeeRule;
	}
	public String getEnableCommission() {
		return EnableCommission;
	}
	public void setEnableCommission(String enableCommission) {
		EnableCommission = enableCommission;
	}
	/**
	 * Returns "1" on a new object rather than null, but passing null to setHourseType does store
	 * null.
	 */
	public String getHourseType() {
		return hourseType;
	}
	public void setHourseType(String hourseType) {
		this.hourseType = hourseType;
	}
	/**
	 * The m prefix is part of the accessor names, so getmBuildingLabels returns the BuildingLabels
	 * object, while getBuildingLabels returns the separate list of label strings.
	 */
	public BuildingLabels getmBuildingLabels() {
		return mBuildingLabels;
	}
	public void setmBuildingLabels(BuildingLabels mBuildingLabels) {
		this.mBuildingLabels = mBuildingLabels;
	}
	public List<String> getThumbnails() {
		return thumbnails;
	}
	public void setThumbnails(List<String> thumbnails) {
		this.thumbnails = thumbnails;
	}
	public List<String> getDetailImageList() {
		return detailImageList;
	}
	public void setDetailImageList(List<String> detailImageList) {
		this.detailImageList = detailImageList;
	}

}
