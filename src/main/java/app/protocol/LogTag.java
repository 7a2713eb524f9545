package app.protocol;

/**
 * Tags passed with error log calls to name the author responsible for the code path.
 */
public enum LogTag {
	beibei,
	caoyundeng,
	denghui,
	duanyuanjin,
	liujianghui,
	liujingyu,
	nibaogang,
	niyongliang,
	songwenjun,
	sunqiang,
	tuganglei,
	xushenglai,
	yangjun,
	zhangbo,
	zhangyiming,
}
