/*
 * Holds shared constants: integer codes, many boxed as Integer objects, named after database
 * column types, plus one mutable static field.
 */
package com.alvino.unload;

public class TypeCodes{
	public static final String EMPTY = "";
	/**
	 * OPTION_1, OPTION_4 and OPTION_5 back the boxed SMALLINT, SMALLFLOAT and DECIMAL constants,
	 * so changing one changes both.
	 */
	public static final int OPTION_1 = 1;
	public static final Integer SMALLINT = new Integer(OPTION_1);
	public static final int OPTION_2 = 2;
	public static final int OPTION_3 = 3;
	public static final int OPTION_4 = 4;
	public static final Integer SMALLFLOAT = new Integer(OPTION_4);
	public static final int OPTION_5 = 5;
	public static final Integer DECIMAL = new Integer(OPTION_5);
	/**
	 * From here on the codes exist only as Integer objects: 6 through 18, then 216, 217 and 301
	 * through 305.
	 */
	public static final Integer SERIAL = new Integer(6);
	public static final Integer DATE = new Integer(7);
	public static final Integer MONEY=new Integer(8);
	public static final Integer NULL_TYPE=new Integer(9);
	public static final Integer DATETIME = new Integer(10);
	public static final Integer BYTE = new Integer(11);
	public static final Integer TEXT = new Integer(12);
	public static final Integer VARCHAR = new Integer(13);
	public static final Integer INTERVAL = new Integer(14);
	public static final Integer NCHAR = new Integer(15);
	public static final Integer NVARCHAR = new Integer(16);
	public static final Integer INT8 = new Integer(17);
	public static final Integer SERIAL8 = new Integer(18);
	public static final Integer EXTENDED_216=new Integer(216);
	public static final Integer EXTENDED_217=new Integer(217);
	public static final Integer EXTENDED_301=new Integer(301);
	public static final Integer EXTENDED_302=new Integer(302);
	public static final Integer EXTENDED_303=new Integer(303);
	public static final Integer EXTENDED_304=new Integer(304);
	public static final Integer EXTENDED_305=new Integer(305);

	/**
	 * A public mutable static shared by every user of the class; nothing in these files sets or
	 * reads it.
	 */
	public static Object pendingValue;
	}
