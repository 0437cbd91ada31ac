/*
 * Holds one sub-category entry from a CateData's Child list. The category fragment's right-hand
 * list shows its Category text and passes its Id when the entry is tapped.
 */
package com.obtavel.xinghe.category.model;

public class MenuData {
	private String Id;
	private String PId;
	private String Category;
	private String Level;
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
}
