// Stand-in for xUtils 2 (com.lidroid.xutils, not served by a registry): download priorities.
package com.lidroid.xutils.task;

public enum Priority {
    UI_TOP, UI_NORMAL, UI_LOW, DEFAULT, BG_TOP, BG_NORMAL, BG_LOW
}
