/*
 * Holds one page of title details with the overall count and the current page number, and works
 * out how many pages of pagesize items that count spans.
 */
package com.albevex.cloudtvpro.vod.data;

import java.util.List;

public class DataFilmIntro 
{
	/*
	 * 总得影视数量
	 * 
	 * */
	private int total;
	
	/*
	 * 当前页数
	 * 
	 * */
	private int curPage;
	
	/*
	 * 存储影视详情
	 * 
	 * */
	private List<DataFilmDetail> dataFilmDetailList;
	
	/*
	 * 一页中的影视条数
	 * 
	 * */
	public int pagesize = 12;

	public DataFilmIntro(int total, int curPage, List<DataFilmDetail> dataFilmDetailList) 
	{
		super();
		this.total = total;
		this.curPage = curPage;
		this.dataFilmDetailList = dataFilmDetailList;
	}

	public DataFilmIntro() 
	{
		super();
	}

	public int getTotal() 
	{
		return total;
	}

	public void setTotal(int total) 
	{
		this.total = total;
	}

	public int getCurPage() 
	{
		return curPage;
	}

	public void setCurPage(int curPage) 
	{
		this.curPage = curPage;
	}

	public List<DataFilmDetail> getDataFilmDetailList() 
	{
		return dataFilmDetailList;
	}

	public void setDataFilmDetailList(List<DataFilmDetail> dataFilmDetailList) 
	{
		this.dataFilmDetailList = dataFilmDetailList;
	}

	/**
	 * Rounds up: with total 25 and pagesize 12, 25 % 12 is 1, so the result is 2 + 1 = 3; total 0
	 * gives 0, and a pagesize of 0 throws ArithmeticException.
	 */
	public int getTotalPage()
	{
		int ret = 0;
		
		if(total % pagesize == 0)
		{
			ret = total/pagesize;
		} else
		{
			ret = total/pagesize + 1;
		}
		
		return ret;
	}
}
