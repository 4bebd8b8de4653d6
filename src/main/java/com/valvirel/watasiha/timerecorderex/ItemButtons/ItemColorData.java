/*
 * Holds one folder and label pair with its background and text colors, each an int color value.
 * The colors can be changed after construction, but the folder, the label and the isPoint flag
 * cannot.
 */
package com.valvirel.watasiha.timerecorderex.ItemButtons;

public class ItemColorData {
    private String folder;
    private String label;
    private int bgColor;
    private int textColor;
    private boolean isPoint;

    /**
     * Watch the parameter order: isPoint comes before the two colors.
     */
    public ItemColorData(String folder, String label, boolean isPoint, int bgColor, int textColor) {
        this.folder = folder;
        this.label = label;
        this.isPoint = isPoint;
        this.bgColor = bgColor;
        this.textColor = textColor;
    }

    public String getFolder() {
        return folder;
    }

    public String getLabel() {
        return label;
    }

    public int getBgColor() {
        return bgColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setBgColor(int color) {
        this.bgColor = color;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public boolean isPoint() {
        return isPoint;
    }

}
