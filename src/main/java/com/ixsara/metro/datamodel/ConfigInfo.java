/*
 * Plain holder of five string fields that start as empty strings rather than null.
 */
package com.ixsara.metro.datamodel;

public class ConfigInfo {

	public String _name = "";
	public String _path = "";
	public String _value = "";

	public String _value2 = "";
	public String _value3 = "";

}
