/*
 * Holds what one DotWithText row needs: its caption, its background and text colors, and the dot
 * positions.
 */
package com.valvirel.watasiha.timerecorderex.graph;

import java.util.ArrayList;

public class DotData {
    private String text;
    private int bgColor, textColor;
    /**
     * Each value is a fraction of the row width where DotWithText draws a dot and a vertical line;
     * null draws none.
     */
    private ArrayList<Double> positions;

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setPositions(ArrayList<Double> positions) {
        this.positions = positions;
    }

    public void setText(String s) {
        text = s;
    }

    public int getBgColor() {
        return bgColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public ArrayList<Double> getPositions() {
        return positions;
    }

    public String getText() {
        return text;
    }
}
