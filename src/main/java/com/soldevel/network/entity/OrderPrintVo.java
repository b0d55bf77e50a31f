/*
 * Holds a print layout for an order as a serializable, Jackson-bound bean. Text sections (header,
 * title, tips, footer, barcode) are lists of TextType lines, and tabular sections come as three
 * title/list pairs of TableType rows. QR code strings, sub-titles and page and font settings sit
 * alongside them. Every class here carries ignoreUnknown, so extra JSON fields are skipped on
 * reading instead of failing. Getters return the stored references and setters store the given
 * ones, so a list handed in or read out is shared with the caller rather than copied.
 */
package com.soldevel.network.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderPrintVo implements Serializable{
	private static final long serialVersionUID = 1L;

	/**
	 * A plain int, so it reads as 0 when the JSON omits it, while every reference field below
	 * stays null instead.
	 */
	private int printType;

	/**
	 * middleTitle and middleList hold TableType rows, as do the numbered pairs further down, and
	 * each row keeps its columns in its item array.
	 */
	private List<TextType> header;
	private List<TableType> middleTitle;
	private List<TableType> middleList;
	private List<TextType> footer;
	private List<TextType> title;
	private List<TextType> barcode; //条形码
	private List<TextType> tips;
	/**
	 * Held as Strings, unlike the int fontSize inside TextType; this class does no parsing of
	 * either.
	 */
	private String fontSize;
	private String pageSize;

	private List<String> qrCode;//二维码

	/**
	 * A bare array, so callers receive and may alter the same array the bean holds.
	 */
	private String[] subTitles;
	
	/**
	 * The pairs with suffixes 1 and 2 add two more title/list tables with the same TableType shape
	 * as middleTitle and middleList.
	 */
	private List<TableType> middleTitle1;
	private List<TableType> middleList1;

	private List<TableType> middleTitle2;
	private List<TableType> middleList2;

	public int getPrintType() {
		return printType;
	}

	public void setPrintType(int printType) {
		this.printType = printType;
	}

	public String[] getSubTitles() {
		return subTitles;
	}

	public void setSubTitles(String[] subTitles) {
		this.subTitles = subTitles;
	}

	public List<TableType> getMiddleTitle1() {
		return middleTitle1;
	}

	public void setMiddleTitle1(List<TableType> middleTitle1) {
		this.middleTitle1 = middleTitle1;
	}

	public List<TableType> getMiddleList1() {
		return middleList1;
	}

	public void setMiddleList1(List<TableType> middleList1) {
		this.middleList1 = middleList1;
	}

	public List<TableType> getMiddleTitle2() {
		return middleTitle2;
	}

	public void setMiddleTitle2(List<TableType> middleTitle2) {
		this.middleTitle2 = middleTitle2;
	}

	public List<TableType> getMiddleList2() {
		return middleList2;
	}

	public void setMiddleList2(List<TableType> middleList2) {
		this.middleList2 = middleList2;
	}

	/**
	 * One table row: item holds the column texts, remark and showLinefeed add optional text and a
	 * flag, and extraItemContent attaches extra TextType lines to the row.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class TableType implements Serializable {
		//分多列
		private String[] item;
		private String remark;
		/**
		 * A primitive boolean, so a row whose JSON lacks showLinefeed reads as false.
		 */
		private boolean showLinefeed;
		private List<TextType> extraItemContent;

		public String[] getItem() {
			return item;
		}

		public void setItem(String[] item) {
			this.item = item;
		}

		public String getRemark() {
			return remark;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		public boolean isShowLinefeed() {
			return showLinefeed;
		}

		public void setShowLinefeed(boolean showLinefeed) {
			this.showLinefeed = showLinefeed;
		}

		public List<TextType> getExtraItemContent() {
			return extraItemContent;
		}

		public void setExtraItemContent(List<TextType> extraItemContent) {
			this.extraItemContent = extraItemContent;
		}
	}

	/**
	 * Declares only a private item array with no accessors, and none of the other types here
	 * refers to it.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class TextType1 implements Serializable {
		//分多列
		private String[] item ;
	}

	/**
	 * One styled text entry: content is an array of strings, gravity and fontSize set how it
	 * looks, and showSplit is a flag.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class TextType implements Serializable {
		private String gravity;	// 对齐方式
		private String[] content;
		/**
		 * A primitive int, so an entry without fontSize reads as 0; what 0 means is left to
		 * whatever renders it.
		 */
		private int fontSize;	// 字体大小
		private boolean showSplit;

		public String[] getContent() {
			return content;
		}
		public void setContent(String[] content) {
			this.content = content;
		}
		public boolean isShowSplit() {
			return showSplit;
		}

		public void setShowSplit(boolean showSplit) {
			this.showSplit = showSplit;
		}

		public String getGravity() {
			return gravity;
		}

		public void setGravity(String gravity) {
			this.gravity = gravity;
		}

		public int getFontSize() {
			return fontSize;
		}

		public void setFontSize(int fontSize) {
			this.fontSize = fontSize;
		}
	}


	public String getFontSize() {
		return fontSize;
	}

	public void setFontSize(String fontSize) {
		this.fontSize = fontSize;
	}

	public List<String> getQrCode() {
		return qrCode;
	}
	
	public void setQrCode(List<String> qrCode) {
		this.qrCode = qrCode;
	}

	/**
	 * Also a list of strings like qrCode, but the two lists are separate fields and neither is
	 * filled from the other.
	 */
	private List<String> paymentQRCode;//用于存放二维码,可以存放多个

	public List<String> getPaymentQRCode() {
		return paymentQRCode;
	}

	public void setPaymentQRCode(List<String> paymentQRCode) {
		this.paymentQRCode = paymentQRCode;
	}

	/**
	 * 是否显示菜单项目标号
	 */
	@Deprecated
	private boolean showNumber;

	/**
	 * Still deprecated, but the field reads and writes normally and defaults to false.
	 */
	@Deprecated
	public boolean isShowNumber() {
		return showNumber;
	}

	@Deprecated
	public void setShowNumber(boolean showNumber) {
		this.showNumber = showNumber;
	}

	public List<TextType> getTips() {
		return tips;
	}
	
	public void setTips(List<TextType> tips) {
		this.tips = tips;
	}
	
	public List<TextType> getBarcode() {
		return barcode;
	}
	public void setBarcode(List<TextType> barcode) {
		this.barcode = barcode;
	}
	public List<TextType> getTitle() {
		return title;
	}
	public void setTitle(List<TextType> title) {
		this.title = title;
	}

	public List<TextType> getHeader() {
		return header;
	}
	public void setHeader(List<TextType> header) {
		this.header = header;
	}

	public List<TableType> getMiddleTitle() {
		return middleTitle;
	}

	public void setMiddleTitle(List<TableType> middleTitle) {
		this.middleTitle = middleTitle;
	}

	public List<TableType> getMiddleList() {
		return middleList;
	}

	public void setMiddleList(List<TableType> middleList) {
		this.middleList = middleList;
	}

	public List<TextType> getFooter() {
		return footer;
	}
	public void setFooter(List<TextType> footer) {
		this.footer = footer;
	}

	public String getPageSize() {
		return pageSize;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

}
