/*
 * A serializable list entry for an index list. getDisplayInfo supplies the nickName as the shown
 * label, while getItemForIndex supplies the fullName as the key the index is built on. Identity
 * rests on id alone, through matching equals and hashCode.
 */
package com.rentevo.xxssddw.jljllhh.eedfr;

import java.io.Serializable;

import app.index.IndexItem;

public class HeroItem implements IndexItem, Serializable {
	public String nickName;
	public String fullName;
	public int id;
	public String imageUrl;
	public String chinese;

	public HeroItem(int id, String nickName, String fullName, String imageUrl,String chinese) {
		this.id = id;
		this.nickName = nickName;
		setFullName(fullName);
		this.imageUrl = imageUrl;
		this.chinese = chinese;
	}

	public String getChinese() {
		return chinese;
	}

	public void setChinese(String chinese) {
		this.chinese = chinese;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	
	public String getDisplayInfo(){
		return nickName; //显示列表标志
	}
	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}



	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}


	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		// Items with the same id are equal even if their names, image URL or chinese text differ.
		if (o instanceof HeroItem) {//instanceof指示左侧操作对象是不是右侧操作类型
			HeroItem otherObject = (HeroItem) o;
			return this.id == otherObject.id;
		} else {
			// For any other type this reaches Object.equals, which is false here because the
			// identity check above already failed.
			return super.equals(o);
		}
	}

	@Override
	public int hashCode() {
		// This matches equals. Changing id while the item is in a hash-based collection means it
		// can no longer be found there.
		return id;
	}

	@Override
	public String toString() {
		return "OODFLZD{" +
				"nickName='" + nickName + '\'' +
				", fullName='" + fullName + '\'' +
				", id=" + id +
				", imageUrl='" + imageUrl + '\'' +
				", chinese='" + chinese + '\'' +
				'}';
	}

	// 索引列表使用全名
	@Override
	public String getItemForIndex() {
		return fullName;
	}
}
