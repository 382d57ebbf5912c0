/*
 * Builds an order id by MD5-hashing account, second-precision timestamp and item info joined as
 * "account-yyyy/MM/dd HH:mm:ss-appInfo".
 */
package com.elremex.doraemon.org;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * @Title: Order
 * @Description: 生成订单需要的参数gOrder
 */
public class Order {

	public static final String Create(String account, String appInfo)
	{
	    Date dt = new Date();
	    String oGameTime = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(dt);
	    String s = account + "-" + oGameTime + "-" + appInfo;
	    return MD5Util.MD5(s);
	}

        }
