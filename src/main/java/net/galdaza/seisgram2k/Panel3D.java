package net.galdaza.seisgram2k;

import java.awt.Event;
import java.awt.Graphics;
import java.awt.Panel;

/**
 * panel for 3D display 
 */
class Panel3D extends Panel {

    private ParticleMotionFrame component;
    private int prevx;
    private int prevy;
    private int mouseDownx;
    private int mouseDowny;

    /**
     * Constructs a Panel3D.
     * @param component ParticleMotionFrame that uses this panel.
     */
    Panel3D(ParticleMotionFrame component) {
        super();
        this.component = component;
    }

    public boolean mouseDown(Event evt, int x, int y) {

        // The first point is stored both as the drag anchor and as the click origin, which mouseUp
        // compares against.
        this.prevx = x;
        this.mouseDownx = x;
        this.prevy = y;
        this.mouseDowny = y;
        component.mouseIsDown = true;
        return true;
    }

    public boolean mouseDrag(Event evt, int x, int y) {

        // The matrix is reset to identity so it holds only this step's rotation, which is then
        // accumulated into rotMat.
        component.tmpMat.unit();
        // For example, in a panel 400 px wide, a 100 px upward drag gives 0.5 * 100 * 360 / 400 =
        // 45 degrees.
        double angleX = 0.5f * ((prevy - y) * (360.0f / this.size().width));
        double angleY = 0.5f * ((x - prevx) * (360.0f / this.size().height));

        component.tmpMat.xrot(-angleX);
        component.tmpMat.yrot(-angleY);
        component.rotMat.mult(component.tmpMat);
        // A repaint is requested only once the component has painted.
        if (component.painted) {
            component.repaint();
        }
        // The anchor moves to the current point, so the next drag step is incremental.
        prevx = x;
        prevy = y;
        return true;
    }

    public boolean mouseUp(Event evt, int x, int y) {
        component.mouseIsDown = false;

        // a click without dragging moves the world center to the clicked point
        if (x == mouseDownx && y == mouseDowny) {
            component.newWorldCenter(x, y);
        }

        if (component.painted) {
            component.repaint();
        }
        return true;
    }

    /**
     * Redraws this panel.  This is called in response to a request to
     * paint the component from the AWT.
     * @see ParticleMotionFrame#paint
     */
    public void paint(Graphics g) {

        // The drawing itself is left to the component, and this waits for its paint before asking
        // for another.
        component.waitPainted();
        component.repaint();

    }
}
