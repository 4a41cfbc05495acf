/*
 * Records a history entry made of a name, a type name and two integer positions. The constructor
 * sets all four, and setters can change them afterwards.
 */
package com.albevex.cloudtvpro.tv.bean;

public class HistoryBean {
	//TvName TypeName TypePos InTypePos
	String TvName;
	String TypeName;
	int TypePos;
	int InTypePos;

	/**
	 * Takes its arguments in the order TvName, TypeName, TypePos, InTypePos. Because the two int
	 * arguments are adjacent, swapping them still compiles but stores each value in the wrong
	 * field.
	 */
	public HistoryBean(String TvName, String TypeName, int TypePos, int InTypePos) {
		this.InTypePos = InTypePos;
		this.TypePos = TypePos;
		this.TvName = TvName;
		this.TypeName = TypeName;
	}

	public int getInTypePos() {
		return InTypePos;
	}

	/**
	 * Only this getter is null-safe and returns "" for null; getTypeName() can still return null.
	 */
	public String getTvName() {
		return TvName==null?"":TvName;
	}

	public String getTypeName() {
		return TypeName;
	}

	public int getTypePos() {
		return TypePos;
	}

	public void setInTypePos(int inTypePos) {
		InTypePos = inTypePos;
	}

	public void setTvName(String tvName) {
		TvName = tvName;
	}

	public void setTypeName(String typeName) {
		TypeName = typeName;
	}

	public void setTypePos(int typePos) {
		TypePos = typePos;
	}
}
