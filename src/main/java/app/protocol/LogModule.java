/*
 * Tags passed to verbose log calls and to FeatureFlag to mark which module a message belongs to.
 */
package app.protocol;

public enum LogModule {
	caolusi,
	beibei,
	mafengyang,
	yanlei,
	yangjing,
	nibaogang,
	songwenjun,
	liujianghui,
}
