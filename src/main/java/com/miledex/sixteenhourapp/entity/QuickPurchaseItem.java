/*
 * Holds one quick-purchase item's fields as Strings, all null until set, with plain getters and
 * setters and no validation.
 */
package com.miledex.sixteenhourapp.entity;

/**
 * 快速购商品列表
 */
public class QuickPurchaseItem {
	private String	KeyId	;
	private String	Name	;		//商品名称
	private String	Weight	;		//商品尺码
	/**
	 * Price, FavorablePrice, Stock and ServicePrice are text, so comparing prices or checking
	 * stock needs parsing, and a null or non-numeric value surfaces only there.
	 */
	private String	Price	;		//商品价格
	private String	FavorablePrice;	//商品优惠价格
	private String	Details	;		//详情
	private String	PicUrl	;		//商品图
	private String	Stock	;		//库存
	private String	PurchaseNotice	;	//认筹仅供参考
	private String	Disclaimer		;	//免责说明
	/**
	 * Separate from QuickPurchase's ServicePrice; setting one does not affect the other.
	 */
	private String	ServicePrice;		//快速购申请服务费

	public String getKeyId() {
		return KeyId;
	}

	/**
	 * Each setter's parameter has the same name as its field, so the this. prefix is required; a
	 * bare KeyId = KeyId would only reassign the parameter and leave the field unchanged.
	 */
	public void setKeyId(String KeyId) {
		this.KeyId = KeyId;
	}

	public String getName() {
		return Name;
	}

	public void setName(String Name) {
		this.Name = Name;
	}

	public String getWeight() {
		return Weight;
	}

	public void setWeight(String Weight) {
		this.Weight = Weight;
	}

	public String getPrice() {
		return Price;
	}

	public void setPrice(String Price) {
		this.Price = Price;
	}

	public String getFavorablePrice() {
		return FavorablePrice;
	}

	public void setFavorablePrice(String FavorablePrice) {
		this.FavorablePrice = FavorablePrice;
	}

	public String getDetails() {
		return Details;
	}

	public void setDetails(String Details) {
		this.Details = Details;
	}

	public String getPicUrl() {
		return PicUrl;
	}

	public void setPicUrl(String PicUrl) {
		this.PicUrl = PicUrl;
	}

	public String getStock() {
		return Stock;
	}

	public void setStock(String Stock) {
		this.Stock = Stock;
	}

	public String getPurchaseNotice() {
		return PurchaseNotice;
	}

	public void setPurchaseNotice(String PurchaseNotice) {
		this.PurchaseNotice = PurchaseNotice;
	}

	public String getDisclaimer() {
		return Disclaimer;
	}

	public void setDisclaimer(String Disclaimer) {
		this.Disclaimer = Disclaimer;
	}

	public String getServicePrice() {
		return ServicePrice;
	}

	public void setServicePrice(String ServicePrice) {
		this.ServicePrice = ServicePrice;
	}
}
