/*
 * Holds the table names and column-definition bodies for three SQLite tables: shops, push messages
 * and config entries. DataProvider passes each name together with its matching *_info string to
 * getSQL to build the tables. The column order matters to readers that fetch cursor columns by
 * index.
 */
package com.ixsara.metro.database;

public class DataField {
    public static final String table_shoplist = "metrozz_shoplist";
    /**
     * These are comma-separated column definitions with no trailing comma, and _id is the primary
     * key. SQLite accepts declared types such as Decimal(12,8) and INT(4) through type affinity,
     * so the sizes in parentheses do not limit stored values.
     */
    public static String table_shoplist_info = " `_id` VARCHAR(255) NOT NULL PRIMARY KEY, "
            + "`_shopname` TEXT, " 
            + "`_address` TEXT, "
            + " `_lon` Decimal(12,8), "
            + " `_lat` Decimal(12,8), "
            + "`_phonenumber` VARCHAR(255), "
            + "`_homepageurl` TEXT, "
            + "`_maintype` INT(4), "
            + "`_secondtype` INT(4), "
            + "`_islehuo` INT(2), "
            + "`_lehuotitle` TEXT, "
            + "`_lehuoid` VARCHAR(255), "
            + "`_weight` INT(4), "
            + "`_score` INT(4), "
            + "`_logosmall` TEXT, "
            + "`_logobig` TEXT, "
            + "`_avgprice` INT(8), "
            + "`_shopintro` TEXT, "
            + "`_shopshortintro` TEXT, "
            + "`_shopfavo` INT(4), "
            + "`_styletype` TEXT, "
            + "`_lehuointro` TEXT, "
            + "`_islehuo2` INT(2), "
            + "`_lehuotitle2` TEXT, "
            + "`_lehuoid2` VARCHAR(255), "
            + "`_lehuointro2` TEXT, "
            + "`_islehuo3` INT(2), "
            + "`_lehuotitle3` TEXT, "
            + "`_lehuoid3` VARCHAR(255), "
            + "`_lehuointro3` TEXT, "
            + "`_logosmall2` TEXT, "
            + "`_logosmall3` TEXT";
    
    public static final String table_pushlist = "metrozz_pushlist";
    /**
     * _isread and _type have columns here, but DataProviderManager.explainPushMessageData does not
     * read them from the XML.
     */
    public static String table_pushlist_info = " `_id` VARCHAR(255) NOT NULL PRIMARY KEY, "
            + "`_title` TEXT, " 
            + "`_shortdesc` TEXT, "
            + "`_desc` TEXT, "
            + "`_link` TEXT, "
            + " `_daytime` VARCHAR(255), "
            + " `_startdate` VARCHAR(255), "
            + "`_enddate` VARCHAR(255), "
            + "`_isread` INT(4), "
            + "`_type` INT(4)";
    
    public static final String table_configlist = "metrozz_configlist";
    /**
     * ConfigDataService.createConfigInfo reads columns 0 to 4 by position in exactly this order:
     * _name, _path, _value, _value2, _value3. Reordering or inserting a column would shift every
     * field it returns. _name is the primary key, and saveConfig's insert-or-update depends on it.
     */
    public static String table_configlist_info = " `_name` VARCHAR(255) PRIMARY KEY, "
            + " `_path` VARCHAR(255), "
            + " `_value` VARCHAR(255), "
            + " `_value2` VARCHAR(255), "
            + " `_value3` VARCHAR(255)";
}
