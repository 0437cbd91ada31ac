package com.obtavel.xinghe.category.model;

import java.util.List;

/**
 * One category row parsed from the category-list response; Child holds its sub-entries, and an
 * empty or null Child hides the row's title in CateAdapter.
 */
public class CateData {
	private String Id;
	private String PId;
	private String Category;
	private String Level;
	private List<MenuData> Child;
	
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getPId() {
		return PId;
	}
	public void setPId(String pId) {
		PId = pId;
	}
	public String getCategory() {
		return Category;
	}
	public void setCategory(String category) {
		Category = category;
	}
	public String getLevel() {
		return Level;
	}
	public void setLevel(String level) {
		Level = level;
	}
	public List<MenuData> getChild() {
		return Child;
	}
	public void setChild(List<MenuData> child) {
		Child = child;
	}
}
