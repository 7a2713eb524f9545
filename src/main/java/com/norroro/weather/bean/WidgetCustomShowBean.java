package com.norroro.weather.bean;

/**
 * One cell of the widget style grid: the preview image, whether a widget of that style is placed,
 * and the size label such as "2*2".
 */
public class WidgetCustomShowBean {
    private int imageRes;
    private boolean placed;
    private String sizeLabel;

    public WidgetCustomShowBean(int imageRes, boolean placed, String sizeLabel) {
        this.imageRes = imageRes;
        this.placed = placed;
        this.sizeLabel = sizeLabel;
    }

    public int getImageRes() {
        return imageRes;
    }

    public boolean isPlaced() {
        return placed;
    }

    public String getSizeLabel() {
        return sizeLabel;
    }
}
