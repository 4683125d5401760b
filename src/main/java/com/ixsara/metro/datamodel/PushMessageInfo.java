/*
 * Plain holder for a push message; string fields start empty rather than null, and the read flag
 * and type start at 0.
 */
package com.ixsara.metro.datamodel;

public class PushMessageInfo {
	public String _id = "";
	// 标题
	public String _title = "";
	// 简介
	public String _shortdesc = "";
	// 详情
	public String _desc = "";
	// 链接
	public String _link = "";
	// 时间
	public String _daytime = "";

	public String _startdate = "";
	public String _enddate = "";
	// 是否已读
	public int _isread = 0;
	// 推送类型
	public int _type = 0;

	public PushMessageInfo() {

	}

}
