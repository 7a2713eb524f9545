/*
 * Result codes for protocol operations, such as success, failure or an invalid check code.
 */
package app.protocol;

public enum ResultCode
{
	username_not_exist, username_has_exist, failure, success,
	/** 不支持的操作 **/
	not_support, old_password_not_right, username_not_support, 
	mobile_not_right, check_not_right, mobile_exist, check_code_invalid,
	
	need_pay,//需要消费的资源
	free_limit,//有限制的免费
	not_sdp;//标记不是sdp包
	;
}
