/*
 * Holds one parsed response as a tree of plain serializable beans. The outer Business carries a
 * result code, an error code, a message and a DataBean; the DataBean carries its own Result and
 * ResultMsg plus a single ProjectInfoBean. ProjectInfoBean holds one project's scalar details and
 * eight lists: seven of typed row beans nested inside it and one of plain strings. Every class
 * here only stores and returns what is set, and nothing validates, converts or derives values.
 * Each level and each element type implements Serializable, so a whole Business tree can go
 * through Java serialization as long as the List implementations used are serializable too.
 */
package com.miledex.sixteenhourapp.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Top of the tree. No serialVersionUID is declared, so the runtime derives one from the class's
 * structure. Adding, removing or retyping a field changes that value, and bytes written under the
 * earlier shape then fail to deserialize. The same holds for each nested class below.
 */
public class Business implements Serializable{

    /**
     * The outer status fields are kept as strings exactly as set. They are independent of
     * DataBean's own Result and ResultMsg, so the two levels can disagree and nothing here
     * reconciles them.
     */
    private String result;
    private String err;
    private String errMsg;
    /**
     * Null until setData is called, because the class never creates a DataBean itself. Callers
     * must check it before reaching any nested level.
     */
    private DataBean data;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getErr() {
        return err;
    }

    public void setErr(String err) {
        this.err = err;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Stores the given reference, not a copy, so later changes to that DataBean are visible
     * through getData.
     */
    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * A static nested class, so it can be created with new Business.DataBean() without an outer
     * instance. It must stay Serializable because Business holds it in a non-transient field;
     * otherwise serializing a Business with non-null data throws NotSerializableException.
     */
    public static class DataBean implements Serializable{

        /**
         * Unlike the outer class's lower-case result, these field names start with a capital
         * letter. Under JavaBeans naming the property derived from getResult is still result, so
         * binding by field name sees Result while binding by accessor sees result.
         */
        private String Result;
        private String ResultMsg;
        private ProjectInfoBean ProjectInfo;

        public String getResult() {
            return Result;
        }

        /**
         * The parameter shares the field's name, so this. is required. A bare Result = Result
         * would assign the parameter to itself and leave the field null.
         */
        public void setResult(String Result) {
            this.Result = Result;
        }

        public String getResultMsg() {
            return ResultMsg;
        }

        public void setResultMsg(String ResultMsg) {
            this.ResultMsg = ResultMsg;
        }

        public ProjectInfoBean getProjectInfo() {
            return ProjectInfo;
        }

        /**
         * Keeps the caller's ProjectInfoBean by reference; edits made to it afterwards show
         * through getProjectInfo.
         */
        public void setProjectInfo(ProjectInfoBean ProjectInfo) {
            this.ProjectInfo = ProjectInfo;
        }

        /**
         * Static nested holder for a single project. Every String field is null and every numeric
         * field is zero until its setter runs.
         */
        public static class ProjectInfoBean implements Serializable{

            private String AreaInterval;
            private String LeaseSituation;

            private String KeyId;
            private String City;
            private String ProjectName;
            private String ProjectNameMemo;
            private String Address;
            private String AreaId;
            private String TradingAreaName;
            private String LoopPosition;
            /**
             * Prices are Strings, not numbers, so comparing or summing them needs parsing by the
             * caller, who must also handle null. Plain string ordering would put "100" before
             * "20".
             */
            private String AvgPrice;
            private String Price;
            private String PropertyRight;
            private String RentalStatus;
            private String Developers;
            private String PropertyClass;
            private String FeatureLabels;
            private String ProjectBrief;
            private String VideoId;
            private String VideoName;
            private String VideoUrl;
            private String EffectPicUrl;
            private String RealPicUrl;
            private String MatingPicUrl;
            private String TrafficPicUrl;
            /**
             * A primitive double, so an unset coordinate reads as 0.0 rather than null, and a
             * caller cannot tell a missing value from a real zero. The same holds for Latitude,
             * PlotRatio, Weight and IsDelete.
             */
            private double Longitude;
            private double Latitude;
            private String HouseholdNumber;
            private double PlotRatio;
            private String GreeningRate;
            private String AreaCovered;
            private String BuiltArea;
            private String MonolayerArea;
            /**
             * Storey and Storeys are two separate fields with no link between them; setting one
             * leaves the other unchanged.
             */
            private String Storey;
            private String DecorationSituation;
            /**
             * Defaults to 0 when never set; any int is accepted, with no range check.
             */
            private int Weight;
            private String BuyValue;
            private String RecentOffer;
            private String LoginId;
            /**
             * Timestamps are Strings with no parsing, so they order correctly as text only when
             * every value uses the same fixed-width format.
             */
            private String AddTime;
            private String ModifyTime;
            /**
             * An int flag rather than a boolean, and nothing here restricts its values, so callers
             * should not assume it only ever holds 0 or 1.
             */
            private int IsDelete;
            private String SellingPoint;
            private String Investment;
            /**
             * Independent of the LaunchTime inside each OpeningInfoListBean; setting one never
             * touches the other.
             */
            private String LaunchTime;
            private String Storeys;
            private String Bay;
            private String Depth;
            private String Phone;
            /**
             * Each list field is null until set and is never created here, so callers iterating it
             * must check for null as well as for an empty list.
             */
            private List<ProjectMatingListBean> ProjectMatingList;
            private List<ProjectPeripheryMatingListBean> ProjectPeripheryMatingList;
            private List<MetroListBean> MetroList;
            private List<PresaleNewsListBean> PresaleNewsList;
            private List<OpeningInfoListBean> OpeningInfoList;
            private List<HouseInfoListBean> HouseInfoList;
            private List<HouseStyleInfoListBean> HouseStyleInfoList;
            /**
             * Plain strings rather than beans; null elements are accepted, since nothing checks
             * them.
             */
            private List<String> PicUrlList;

            public String getAreaInterval() {
                return AreaInterval;
            }

            /**
             * The parameter differs from the field only in case (areaInterval vs AreaInterval), so
             * the unqualified assignment reaches the field. Renaming the parameter to match the
             * field would turn this line into a self-assignment.
             */
            public void setAreaInterval(String areaInterval) {
                AreaInterval = areaInterval;
            }

            public String getLeaseSituation() {
                return LeaseSituation;
            }

            public void setLeaseSituation(String LeaseSituation) {
                this.LeaseSituation = LeaseSituation;
            }

            public String getKeyId() {
                return KeyId;
            }

            public void setKeyId(String KeyId) {
                this.KeyId = KeyId;
            }

            public String getCity() {
                return City;
            }

            public void setCity(String City) {
                this.City = City;
            }

            public String getProjectName() {
                return ProjectName;
            }

            public void setProjectName(String ProjectName) {
                this.ProjectName = ProjectName;
            }

            public String getProjectNameMemo() {
                return ProjectNameMemo;
            }

            public void setProjectNameMemo(String ProjectNameMemo) {
                this.ProjectNameMemo = ProjectNameMemo;
            }

            public String getAddress() {
                return Address;
            }

            public void setAddress(String Address) {
                this.Address = Address;
            }

            public String getAreaId() {
                return AreaId;
            }

            public void setAreaId(String AreaId) {
                this.AreaId = AreaId;
            }

            public String getTradingAreaName() {
                return TradingAreaName;
            }

            public void setTradingAreaName(String TradingAreaName) {
                this.TradingAreaName = TradingAreaName;
            }

            public String getLoopPosition() {
                return LoopPosition;
            }

            public void setLoopPosition(String LoopPosition) {
                this.LoopPosition = LoopPosition;
            }

            public String getAvgPrice() {
                return AvgPrice;
            }

            public void setAvgPrice(String AvgPrice) {
                this.AvgPrice = AvgPrice;
            }

            public String getPrice() {
                return Price;
            }

            public void setPrice(String Price) {
                this.Price = Price;
            }

            public String getPropertyRight() {
                return PropertyRight;
            }

            public void setPropertyRight(String PropertyRight) {
                this.PropertyRight = PropertyRight;
            }

            public String getRentalStatus() {
                return RentalStatus;
            }

            public void setRentalStatus(String RentalStatus) {
                this.RentalStatus = RentalStatus;
            }

            public String getDevelopers() {
                return Developers;
            }

            public void setDevelopers(String Developers) {
                this.Developers = Developers;
            }

            public String getPropertyClass() {
                return PropertyClass;
            }

            public void setPropertyClass(String PropertyClass) {
                this.PropertyClass = PropertyClass;
            }

            public String getFeatureLabels() {
                return FeatureLabels;
            }

            public void setFeatureLabels(String FeatureLabels) {
                this.FeatureLabels = FeatureLabels;
            }

            public String getProjectBrief() {
                return ProjectBrief;
            }

            public void setProjectBrief(String ProjectBrief) {
                this.ProjectBrief = ProjectBrief;
            }

            public String getVideoId() {
                return VideoId;
            }

            public void setVideoId(String VideoId) {
                this.VideoId = VideoId;
            }

            public String getVideoName() {
                return VideoName;
            }

            public void setVideoName(String VideoName) {
                this.VideoName = VideoName;
            }

            public String getVideoUrl() {
                return VideoUrl;
            }

            public void setVideoUrl(String VideoUrl) {
                this.VideoUrl = VideoUrl;
            }

            public String getEffectPicUrl() {
                return EffectPicUrl;
            }

            public void setEffectPicUrl(String EffectPicUrl) {
                this.EffectPicUrl = EffectPicUrl;
            }

            public String getRealPicUrl() {
                return RealPicUrl;
            }

            public void setRealPicUrl(String RealPicUrl) {
                this.RealPicUrl = RealPicUrl;
            }

            public String getMatingPicUrl() {
                return MatingPicUrl;
            }

            public void setMatingPicUrl(String MatingPicUrl) {
                this.MatingPicUrl = MatingPicUrl;
            }

            public String getTrafficPicUrl() {
                return TrafficPicUrl;
            }

            public void setTrafficPicUrl(String TrafficPicUrl) {
                this.TrafficPicUrl = TrafficPicUrl;
            }

            public double getLongitude() {
                return Longitude;
            }

            public void setLongitude(double Longitude) {
                this.Longitude = Longitude;
            }

            public double getLatitude() {
                return Latitude;
            }

            public void setLatitude(double Latitude) {
                this.Latitude = Latitude;
            }

            public String getHouseholdNumber() {
                return HouseholdNumber;
            }

            public void setHouseholdNumber(String HouseholdNumber) {
                this.HouseholdNumber = HouseholdNumber;
            }

            public double getPlotRatio() {
                return PlotRatio;
            }

            public void setPlotRatio(double PlotRatio) {
                this.PlotRatio = PlotRatio;
            }

            public String getGreeningRate() {
                return GreeningRate;
            }

            public void setGreeningRate(String GreeningRate) {
                this.GreeningRate = GreeningRate;
            }

            public String getAreaCovered() {
                return AreaCovered;
            }

            public void setAreaCovered(String AreaCovered) {
                this.AreaCovered = AreaCovered;
            }

            public String getBuiltArea() {
                return BuiltArea;
            }

            public void setBuiltArea(String BuiltArea) {
                this.BuiltArea = BuiltArea;
            }

            public String getMonolayerArea() {
                return MonolayerArea;
            }

            public void setMonolayerArea(String MonolayerArea) {
                this.MonolayerArea = MonolayerArea;
            }

            public String getStorey() {
                return Storey;
            }

            public void setStorey(String Storey) {
                this.Storey = Storey;
            }

            public String getDecorationSituation() {
                return DecorationSituation;
            }

            public void setDecorationSituation(String DecorationSituation) {
                this.DecorationSituation = DecorationSituation;
            }

            public int getWeight() {
                return Weight;
            }

            public void setWeight(int Weight) {
                this.Weight = Weight;
            }

            public String getBuyValue() {
                return BuyValue;
            }

            public void setBuyValue(String BuyValue) {
                this.BuyValue = BuyValue;
            }

            public String getRecentOffer() {
                return RecentOffer;
            }

            public void setRecentOffer(String RecentOffer) {
                this.RecentOffer = RecentOffer;
            }

            public String getLoginId() {
                return LoginId;
            }

            public void setLoginId(String LoginId) {
                this.LoginId = LoginId;
            }

            public String getAddTime() {
                return AddTime;
            }

            public void setAddTime(String AddTime) {
                this.AddTime = AddTime;
            }

            public String getModifyTime() {
                return ModifyTime;
            }

            public void setModifyTime(String ModifyTime) {
                this.ModifyTime = ModifyTime;
            }

            public int getIsDelete() {
                return IsDelete;
            }

            public void setIsDelete(int IsDelete) {
                this.IsDelete = IsDelete;
            }

            public String getSellingPoint() {
                return SellingPoint;
            }

            public void setSellingPoint(String SellingPoint) {
                this.SellingPoint = SellingPoint;
            }

            public String getInvestment() {
                return Investment;
            }

            public void setInvestment(String Investment) {
                this.Investment = Investment;
            }

            public String getLaunchTime() {
                return LaunchTime;
            }

            public void setLaunchTime(String LaunchTime) {
                this.LaunchTime = LaunchTime;
            }

            public String getStoreys() {
                return Storeys;
            }

            public void setStoreys(String Storeys) {
                this.Storeys = Storeys;
            }

            public String getBay() {
                return Bay;
            }

            public void setBay(String Bay) {
                this.Bay = Bay;
            }

            public String getDepth() {
                return Depth;
            }

            public void setDepth(String Depth) {
                this.Depth = Depth;
            }

            public String getPhone() {
                return Phone;
            }

            public void setPhone(String Phone) {
                this.Phone = Phone;
            }

            /**
             * Returns the stored list itself, so adding to or removing from the result changes
             * this bean's contents. The other list getters work the same way.
             */
            public List<ProjectMatingListBean> getProjectMatingList() {
                return ProjectMatingList;
            }

            /**
             * Keeps the caller's list by reference, so later changes the caller makes to it show
             * up here. The list must be a serializable implementation, such as ArrayList, for the
             * whole tree to serialize.
             */
            public void setProjectMatingList(List<ProjectMatingListBean> ProjectMatingList) {
                this.ProjectMatingList = ProjectMatingList;
            }

            public List<ProjectPeripheryMatingListBean> getProjectPeripheryMatingList() {
                return ProjectPeripheryMatingList;
            }

            public void setProjectPeripheryMatingList(List<ProjectPeripheryMatingListBean> ProjectPeripheryMatingList) {
                this.ProjectPeripheryMatingList = ProjectPeripheryMatingList;
            }

            public List<MetroListBean> getMetroList() {
                return MetroList;
            }

            public void setMetroList(List<MetroListBean> MetroList) {
                this.MetroList = MetroList;
            }

            public List<PresaleNewsListBean> getPresaleNewsList() {
                return PresaleNewsList;
            }

            public void setPresaleNewsList(List<PresaleNewsListBean> PresaleNewsList) {
                this.PresaleNewsList = PresaleNewsList;
            }

            public List<OpeningInfoListBean> getOpeningInfoList() {
                return OpeningInfoList;
            }

            public void setOpeningInfoList(List<OpeningInfoListBean> OpeningInfoList) {
                this.OpeningInfoList = OpeningInfoList;
            }

            public List<HouseInfoListBean> getHouseInfoList() {
                return HouseInfoList;
            }

            public void setHouseInfoList(List<HouseInfoListBean> HouseInfoList) {
                this.HouseInfoList = HouseInfoList;
            }

            public List<HouseStyleInfoListBean> getHouseStyleInfoList() {
                return HouseStyleInfoList;
            }

            public void setHouseStyleInfoList(List<HouseStyleInfoListBean> HouseStyleInfoList) {
                this.HouseStyleInfoList = HouseStyleInfoList;
            }

            public List<String> getPicUrlList() {
                return PicUrlList;
            }

            public void setPicUrlList(List<String> PicUrlList) {
                this.PicUrlList = PicUrlList;
            }

            /**
             * One element of ProjectMatingList. All twelve fields are Strings that are never
             * parsed, so fee and count values stay in whatever text form they were set.
             */
            public static class ProjectMatingListBean implements Serializable{

                /**
                 * Each row type except HouseInfoListBean carries its own KeyId. It is independent
                 * of the project's KeyId, and nothing links or checks the two.
                 */
                private String KeyId;
                private String PropertyCompany;
                private String Brief;
                private String PropertyFee;
                private String HeatingMode;
                private String HydropowerClass;
                private String ParkingLotNumber;
                private String ParkingLotDescription;
                private String ParkingLotFee;
                private String TempStopFee;
                private String ElevatorCof;
                private String ElevatorBrand;

                public String getKeyId() {
                    return KeyId;
                }

                public void setKeyId(String KeyId) {
                    this.KeyId = KeyId;
                }

                public String getPropertyCompany() {
                    return PropertyCompany;
                }

                public void setPropertyCompany(String PropertyCompany) {
                    this.PropertyCompany = PropertyCompany;
                }

                public String getBrief() {
                    return Brief;
                }

                public void setBrief(String Brief) {
                    this.Brief = Brief;
                }

                public String getPropertyFee() {
                    return PropertyFee;
                }

                public void setPropertyFee(String PropertyFee) {
                    this.PropertyFee = PropertyFee;
                }

                public String getHeatingMode() {
                    return HeatingMode;
                }

                public void setHeatingMode(String HeatingMode) {
                    this.HeatingMode = HeatingMode;
                }

                public String getHydropowerClass() {
                    return HydropowerClass;
                }

                public void setHydropowerClass(String HydropowerClass) {
                    this.HydropowerClass = HydropowerClass;
                }

                public String getParkingLotNumber() {
                    return ParkingLotNumber;
                }

                public void setParkingLotNumber(String ParkingLotNumber) {
                    this.ParkingLotNumber = ParkingLotNumber;
                }

                public String getParkingLotDescription() {
                    return ParkingLotDescription;
                }

                public void setParkingLotDescription(String ParkingLotDescription) {
                    this.ParkingLotDescription = ParkingLotDescription;
                }

                public String getParkingLotFee() {
                    return ParkingLotFee;
                }

                public void setParkingLotFee(String ParkingLotFee) {
                    this.ParkingLotFee = ParkingLotFee;
                }

                public String getTempStopFee() {
                    return TempStopFee;
                }

                public void setTempStopFee(String TempStopFee) {
                    this.TempStopFee = TempStopFee;
                }

                public String getElevatorCof() {
                    return ElevatorCof;
                }

                public void setElevatorCof(String ElevatorCof) {
                    this.ElevatorCof = ElevatorCof;
                }

                public String getElevatorBrand() {
                    return ElevatorBrand;
                }

                public void setElevatorBrand(String ElevatorBrand) {
                    this.ElevatorBrand = ElevatorBrand;
                }
            }

            /**
             * One element of ProjectPeripheryMatingList, holding six String fields.
             */
            public static class ProjectPeripheryMatingListBean implements Serializable{

                private String KeyId;
                private String EDU;
                /**
                 * This field's name equals the outermost class name. Inside this nested class, the
                 * simple name Business in an expression means this field, because a variable
                 * obscures a type of the same name. Code here that needs the Business type in an
                 * expression must therefore qualify it with its package.
                 */
                private String Business;
                private String Life;
                private String Traffic;
                private String MedicalCare;

                public String getKeyId() {
                    return KeyId;
                }

                public void setKeyId(String KeyId) {
                    this.KeyId = KeyId;
                }

                public String getEDU() {
                    return EDU;
                }

                public void setEDU(String EDU) {
                    this.EDU = EDU;
                }

                public String getBusiness() {
                    return Business;
                }

                /**
                 * The parameter is lower-case business, so the bare Business on the left is the
                 * field, not the class. Changing the parameter to Business would make the line
                 * assign the parameter to itself.
                 */
                public void setBusiness(String business) {
                    Business = business;
                }

                public String getLife() {
                    return Life;
                }

                public void setLife(String Life) {
                    this.Life = Life;
                }

                public String getTraffic() {
                    return Traffic;
                }

                public void setTraffic(String Traffic) {
                    this.Traffic = Traffic;
                }

                public String getMedicalCare() {
                    return MedicalCare;
                }

                public void setMedicalCare(String MedicalCare) {
                    this.MedicalCare = MedicalCare;
                }
            }

            /**
             * One element of MetroList; Line and Site are free text with no link to any other
             * list.
             */
            public static class MetroListBean implements Serializable{

                private String KeyId;
                private String Line;
                private String Site;

                public String getKeyId() {
                    return KeyId;
                }

                public void setKeyId(String KeyId) {
                    this.KeyId = KeyId;
                }

                public String getLine() {
                    return Line;
                }

                public void setLine(String Line) {
                    this.Line = Line;
                }

                public String getSite() {
                    return Site;
                }

                public void setSite(String Site) {
                    this.Site = Site;
                }
            }

            /**
             * One element of PresaleNewsList. ReleaseTime is a String, so ordering entries by time
             * needs parsing, unless every value shares one fixed-width format.
             */
            public static class PresaleNewsListBean implements Serializable{

                private String KeyId;
                private String Licence;
                private String ReleaseTime;
                private String BindBan;

                public String getKeyId() {
                    return KeyId;
                }

                public void setKeyId(String KeyId) {
                    this.KeyId = KeyId;
                }

                public String getLicence() {
                    return Licence;
                }

                public void setLicence(String Licence) {
                    this.Licence = Licence;
                }

                public String getReleaseTime() {
                    return ReleaseTime;
                }

                public void setReleaseTime(String ReleaseTime) {
                    this.ReleaseTime = ReleaseTime;
                }

                public String getBindBan() {
                    return BindBan;
                }

                public void setBindBan(String BindBan) {
                    this.BindBan = BindBan;
                }
            }

            /**
             * One element of OpeningInfoList; its LaunchTime is independent of ProjectInfoBean's
             * LaunchTime.
             */
            public static class OpeningInfoListBean implements Serializable{

                private String KeyId;
                private String OpeningTime;
                private String OpeningDetails;
                private String LaunchTime;

                public String getKeyId() {
                    return KeyId;
                }

                public void setKeyId(String KeyId) {
                    this.KeyId = KeyId;
                }

                public String getOpeningTime() {
                    return OpeningTime;
                }

                public void setOpeningTime(String OpeningTime) {
                    this.OpeningTime = OpeningTime;
                }

                public String getOpeningDetails() {
                    return OpeningDetails;
                }

                public void setOpeningDetails(String OpeningDetails) {
                    this.OpeningDetails = OpeningDetails;
                }

                public String getLaunchTime() {
                    return LaunchTime;
                }

                public void setLaunchTime(String LaunchTime) {
                    this.LaunchTime = LaunchTime;
                }
            }

            /**
             * One element of HouseInfoList, and the only row type without a KeyId, so rows can
             * only be told apart by their field values.
             */
            public static class HouseInfoListBean implements Serializable{

                private String Area;
                /**
                 * Count is a String, so summing counts across rows needs parsing. For example, "3"
                 * and "12" must become 3 + 12 = 15, whereas string concatenation gives "312".
                 */
                private String Count;
                private String BanNumber;

                public String getBanNumber() {
                    return BanNumber;
                }

                public void setBanNumber(String BanNumber) {
                    this.BanNumber = BanNumber;
                }

                public String getArea() {
                    return Area;
                }

                public void setArea(String Area) {
                    this.Area = Area;
                }

                public String getCount() {
                    return Count;
                }

                public void setCount(String Count) {
                    this.Count = Count;
                }
            }

            /**
             * One element of HouseStyleInfoList; Area and RoomNum are Strings like the other
             * numeric-looking fields.
             */
            public static class HouseStyleInfoListBean implements Serializable{

                private String KeyId;
                private String HouseTypeName;
                private String Area;
                /**
                 * Stored exactly as given; nothing checks that it is a well-formed URL.
                 */
                private String PicUrl;
                private String RoomStyle;
                private String RoomNum;

                public String getKeyId() {
                    return KeyId;
                }

                public void setKeyId(String KeyId) {
                    this.KeyId = KeyId;
                }

                public String getHouseTypeName() {
                    return HouseTypeName;
                }

                public void setHouseTypeName(String HouseTypeName) {
                    this.HouseTypeName = HouseTypeName;
                }

                public String getArea() {
                    return Area;
                }

                public void setArea(String Area) {
                    this.Area = Area;
                }

                public String getPicUrl() {
                    return PicUrl;
                }

                public void setPicUrl(String PicUrl) {
                    this.PicUrl = PicUrl;
                }

                public String getRoomStyle() {
                    return RoomStyle;
                }

                public void setRoomStyle(String RoomStyle) {
                    this.RoomStyle = RoomStyle;
                }

                public String getRoomNum() {
                    return RoomNum;
                }

                public void setRoomNum(String RoomNum) {
                    this.RoomNum = RoomNum;
                }
            }
        }
    }
}
