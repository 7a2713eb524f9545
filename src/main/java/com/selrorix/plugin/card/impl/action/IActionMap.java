package com.selrorix.plugin.card.impl.action;

/**
 * 键值对·
 */
public interface IActionMap extends IAction{

    /**
     * Action and event have their own setters and getters besides the key-value entries.
     */
    public void setAction(String actionValue);

    public String getAction();

    public void setEvent(String eventValue) ;

    public String getEvent();
    /**
     * 存放键值对
     * @param key
     * @param value
     */
    public void put(String key , IAction value);

    /**
     * 获取所有键
     * @return
     */
    public String[] getKeys();

    /**
     * 获取键对应的值。
     * @param key
     * @return
     */
    public IAction getValueByKey(String key);

    /**
     * 以字符串方式获取键对应的值
     * @param key
     * @param defaultValue
     * @return
     */
    public String getString(String key , String defaultValue);

    /**
     * 以int方式获取键对应的值
     * @param key
     * @param defaultValue
     * @return
     */
    public int getInt(String key, int defaultValue);

    /**
     * 以long方式获取键对应的值
     * @param key
     * @param defaultValue
     * @return
     */
    public long getLong(String key, long defaultValue);

    /**
     * 以 double方式获取键对应的值
     * @param key
     * @param defaultValue
     * @return
     */
    public double getDouble(String key, double defaultValue);

    /**
     * 以boolean方式获取键对应的值
     * @param key
     * @param defaultValue
     * @return
     */
    public boolean getBoolean(String key, boolean defaultValue);


    /**
     * 以 数组的形式获取键 对应的值
     * @param key
     * @return
     */
    public IActionArray getActionArray(String key);

    /**
     * Returns the value for key as a nested map; unlike the scalar getters it takes no default
     * value.
     */
    public IActionMap getActionMap(String key);
}
