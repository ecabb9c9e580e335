/*
 * A mutable holder. Each end is a complete ColorSelectInfo, so each end keeps the colours of all
 * its tabs. Until they are set, angleType is 0 and both colour infos are null, so a reader must
 * handle a gradient with no colours.
 */
package cn.vellelor.edu.paint.bean;

import java.io.Serializable;

/**
 * A two-colour gradient: its direction code (0 to 7) and its start and end colours. Passed
 * between screens as the intent extra custom_gradient_info.
 */
public class CustomGradientInfo implements Serializable {
    /**
     * Stays 0 if it is never set.
     */
    private int angleType;
    private ColorSelectInfo startColorInfo;
    private ColorSelectInfo endColorInfo;

    public int getAngleType() {
        return angleType;
    }

    public void setAngleType(int angleType) {
        this.angleType = angleType;
    }

    public ColorSelectInfo getStartColorInfo() {
        return startColorInfo;
    }

    public void setStartColorInfo(ColorSelectInfo startColorInfo) {
        this.startColorInfo = startColorInfo;
    }

    public ColorSelectInfo getEndColorInfo() {
        return endColorInfo;
    }

    public void setEndColorInfo(ColorSelectInfo endColorInfo) {
        this.endColorInfo = endColorInfo;
    }
}
