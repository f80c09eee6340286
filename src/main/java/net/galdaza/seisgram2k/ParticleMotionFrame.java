/*
 * Animates a 3-D particle-motion view. The constructor resamples three components into path, sets
 * an oblique rotation, and lays out a Panel3D with direction and speed arrows. It then shows the
 * window and starts an Animator, which calls paintNextFrame to move marker and request a repaint.
 * paint renders the axes, path and marker into a back buffer on Panel3D's graphics and flags
 * painted for waitPainted. rotMat and center set the view; project and newWorldCenter convert
 * between path and panel coordinates.
 */
package net.galdaza.seisgram2k;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import net.galdaza.animator.Animator;
import net.galdaza.animator.AnimatorClient;
import net.galdaza.awt.AWTExt;
import net.galdaza.awt.LeftRightButton;

/**
 * The 3-D particle motion of a gather's seismograms 0, 1, 2 (Z, N, E) over its time window, drawn
 * into a Panel3D and animated with a marker. Drag rotates the view; a click centres it.
 */
public class ParticleMotionFrame extends Frame implements AnimatorClient, ActionListener {

    // state shared with Panel3D
    volatile boolean mouseIsDown = false;
    /**
     * Cleared by repaint and set by paint under this object's lock; waitPainted waits on it.
     */
    volatile boolean painted = false;
    Matrix3D tmpMat = new Matrix3D();
    Matrix3D rotMat = new Matrix3D();

    Panel3D panel3D;
    LeftRightButton direction;
    LeftRightButton speed;
    Animator animator;

    // path points (x, y, z) = (E, -Z, N), so x is right, y down and z into the screen
    double[][] path;
    double timeStart;     // time of path[0], s after the gather's reference time
    double timeStep;      // time between path points
    /**
     * Index into path. The animator thread writes it and painting reads it, hence volatile.
     */
    volatile int marker = 0;
    int step;             // path points per animation step
    double[] center;      // the point shown at the panel centre
    private double[] origin;  // where the axes start (centre of the path's box)
    private double extent;    // largest half range of the path
    Image buffer;             // back buffer of the view

    public ParticleMotionFrame(SeisGram2KFrame seisFrame, GatherPanel gather) {
        super(SeisGramText.PARTICLE_MOTION);
        // makePath runs before panel3D exists because it needs only the gather.
        makePath(gather);
        // an oblique view from above
        rotMat.yrot(-30.0);
        rotMat.xrot(20.0);

        setLayout(new BorderLayout());
        panel3D = new Panel3D(this);
        panel3D.setBackground(Color.white);
        add(panel3D, BorderLayout.CENTER);
        Panel row = new Panel(new FlowLayout(FlowLayout.CENTER));
        AWTExt.initPanelLabel(SeisGramText.DIRECTION, row);
        direction = AWTExt.initPanelLeftRightButton(row, this, null);
        AWTExt.initPanelLabel(SeisGramText.SPEED, row);
        speed = AWTExt.initPanelLeftRightButton(row, this, null);
        add(row, BorderLayout.SOUTH);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                close();
            }
        });
        if (seisFrame != null) {
            setIconImage(seisFrame.getIconImage());
            setLocation(seisFrame.getLocation().x + 40, seisFrame.getLocation().y + 40);
        }
        setSize(480, 520);
        // 50 ms a step, 1 s at the end of a cycle
        animator = new Animator(this, Animator.FORWARDS, 50, 1000);
        // A daemon animator does not keep the JVM running once the windows are gone.
        animator.setDaemon(true);
        setVisible(true);
        animator.start();
    }

    /** Samples of Z, N, E at common times (the shortest common span within the window). */
    private void makePath(GatherPanel gather) {
        double ref = gather.getRefTimeInstant().getEpochSeconds();
        double t0 = gather.timeMin;
        double t1 = gather.timeMax;
        double[] start = new double[3];
        timeStep = 0.0;
        // Finds the shared window: t0 is the latest start and t1 the earliest end, both within the
        // gather's window. The step is the coarsest sample interval. For example, starts at 0, 0.5
        // and 1.0 s with ends at 10, 9.5 and 10 s give a window from 1.0 to 9.5 s.
        for (int c = 0; c < 3; c++) {
            Seismogram s = gather.seismograms[c];
            start[c] = s.startTime.getEpochSeconds() - ref;
            t0 = Math.max(t0, start[c]);
            t1 = Math.min(t1, start[c] + (s.samples.length - 1) * s.sampleInterval);
            timeStep = Math.max(timeStep, s.sampleInterval);
        }
        // With a step of 0.02, (9.5-1.0)/0.02 = 425 intervals give 426 points; the 1e-6 keeps a
        // quotient such as 424.9999 from losing a point. An empty overlap or a zero step gives no
        // points.
        int n = (t1 >= t0 && timeStep > 0.0) ? (int) Math.floor((t1 - t0) / timeStep + 1e-6) + 1 : 0;
        timeStart = t0;
        path = new double[n][];
        double[] lo = {Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE};
        double[] hi = {-Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
        for (int k = 0; k < n; k++) {
            double[] v = new double[3];  // Z, N, E
            for (int c = 0; c < 3; c++) {
                Seismogram s = gather.seismograms[c];
                // Takes the nearest sample of each component at the path time, clamped so that
                // rounding at the ends stays inside the trace.
                int i = (int) Math.round((t0 + k * timeStep - start[c]) / s.sampleInterval);
                v[c] = s.samples[Math.max(0, Math.min(s.samples.length - 1, i))];
            }
            // Reordered to (E, -Z, N) so that up on the ground is drawn as up on screen.
            path[k] = new double[] {v[2], -v[0], v[1]};
            for (int j = 0; j < 3; j++) {
                lo[j] = Math.min(lo[j], path[k][j]);
                hi[j] = Math.max(hi[j], path[k][j]);
            }
        }
        origin = new double[3];
        extent = 0.0;
        // With no points, lo and hi still hold their extreme starting values, so the n > 0 guard
        // leaves origin at zero.
        for (int j = 0; j < 3 && n > 0; j++) {
            origin[j] = 0.5 * (lo[j] + hi[j]);
            extent = Math.max(extent, 0.5 * (hi[j] - lo[j]));
        }
        // A flat or empty path gets extent 1, so scale() does not divide by zero.
        if (extent <= 0.0) {
            extent = 1.0;
        }
        center = origin.clone();
        // Aims at about 200 animation steps per pass: 426 points give a step of 2 and 213 frames.
        step = Math.max(1, n / 200);
    }

    /** Pixels per data unit. */
    private double scale() {
        // The largest half range fills 40% of the smaller panel side. A 480 by 400 panel with
        // extent 2 gives 80 pixels per unit. Before layout the panel size is 0, so the scale is 0.
        return 0.4 * Math.min(panel3D.getWidth(), panel3D.getHeight()) / extent;
    }

    /** Screen point of the path point p. */
    int[] project(double[] p) {
        // The projection is orthographic: the rotated depth v[2] is dropped, and center maps to
        // the panel's middle.
        double[] v = rotMat.transform(new double[] {p[0] - center[0], p[1] - center[1], p[2] - center[2]});
        double sc = scale();
        return new int[] {(int) Math.round(panel3D.getWidth() / 2 + sc * v[0]),
                (int) Math.round(panel3D.getHeight() / 2 + sc * v[1])};
    }

    /** Makes the point under panel position (x, y), in the centre's depth, the view centre. */
    void newWorldCenter(int x, int y) {
        double sc = scale();
        // Before layout the scale is zero, which would divide by zero below.
        if (sc <= 0.0) {
            return;
        }
        // Screen offsets become rotated-space offsets at depth 0 and are turned back through the
        // transpose. A click 40 pixels right of the middle at 80 pixels per unit moves the centre
        // 0.5 units along the screen's x axis.
        double[] d = rotMat.inverseTransform(new double[] {
                (x - panel3D.getWidth() / 2) / sc, (y - panel3D.getHeight() / 2) / sc, 0.0});
        center = new double[] {center[0] + d[0], center[1] + d[1], center[2] + d[2]};
    }

    public void repaint() {
        // Clearing the flag first makes waitPainted wait for this new paint rather than the
        // previous one.
        painted = false;
        super.repaint();
    }

    public void update(Graphics g) {
        // Skips the default clear, since paint refills the panel from the buffer.
        paint(g);
    }

    /** Draws axes, path and marker into the Panel3D through a back buffer. */
    public void paint(Graphics g) {
        super.paint(g);
        int w = panel3D.getWidth();
        int h = panel3D.getHeight();
        // The view is drawn onto panel3D's own graphics through buffer, not onto g.
        Graphics pg = panel3D.getGraphics();
        if (pg != null && w > 0 && h > 0) {
            // The buffer is rebuilt whenever the panel size changes, so it always matches the
            // panel.
            if (buffer == null || buffer.getWidth(null) != w || buffer.getHeight(null) != h) {
                buffer = panel3D.createImage(w, h);
            }
            Graphics bg = buffer.getGraphics();
            bg.setColor(Color.white);
            bg.fillRect(0, 0, w, h);
            drawView(bg);
            bg.dispose();
            pg.drawImage(buffer, 0, 0, null);
            pg.dispose();
        }
        // Set and notified even when nothing could be drawn, so a waiter is released as soon as
        // this paint ends.
        synchronized (this) {
            painted = true;
            notifyAll();
        }
    }

    private void drawView(Graphics g) {
        // axes +E, +N, +Z (up is -y)
        String[] names = {"E", "Z", "N"};
        double[] sign = {1.0, -1.0, 1.0};
        int[] o = project(origin);
        g.setColor(Color.gray);
        for (int j = 0; j < 3; j++) {
            double[] end = origin.clone();
            end[j] += sign[j] * extent;
            int[] e = project(end);
            g.drawLine(o[0], o[1], e[0], e[1]);
            g.drawString(names[j], e[0] + 3, e[1] - 3);
        }
        int n = path.length;
        if (n == 0) {
            return;
        }
        g.setColor(Color.blue);
        int[] prev = project(path[0]);
        for (int k = 1; k < n; k++) {
            int[] p = project(path[k]);
            g.drawLine(prev[0], prev[1], p[0], p[1]);
            prev = p;
        }
        int k = Math.min(marker, n - 1);
        int[] m = project(path[k]);
        g.setColor(Color.red);
        g.fillOval(m[0] - 4, m[1] - 4, 9, 9);
        g.setColor(Color.black);
        // Shows the marker's time rounded to 0.01 s. timeStart 1.0, k 100 and a step of 0.02 give
        // "3.0 s".
        g.drawString((Math.round((timeStart + k * timeStep) * 100.0) / 100.0) + " s", 5, 15);
    }

    /** Returns once painted, or after at most 100 ms. */
    synchronized void waitPainted() {
        long end = System.currentTimeMillis() + 100;
        long left;
        // The loop covers spurious wakeups and recomputes the time left; an interrupt ends the
        // wait early.
        while (!painted && (left = end - System.currentTimeMillis()) > 0) {
            try {
                wait(left);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Moves the marker one step; true when it wraps to the other end of the path. */
    public boolean paintNextFrame(int dir, int sleepTime) {
        int n = path.length;
        // While the mouse is held, or when there is no path, the marker stays put and no repaint
        // is requested.
        if (mouseIsDown || n == 0) {
            return false;
        }
        boolean wrapped = false;
        int k = marker + (dir == Animator.BACKWARDS ? -step : step);
        // Wrap example with 426 points and a step of 2: marker 424 moves to 426, past the end, so
        // it restarts at 0 and returns true. Going backwards from 1 gives -1, which restarts at
        // 425.
        if (k >= n) {
            k = 0;
            wrapped = true;
        } else if (k < 0) {
            k = n - 1;
            wrapped = true;
        }
        marker = k;
        repaint();
        return wrapped;
    }

    public void actionPerformed(ActionEvent e) {
        // Both LeftRightButtons report here, and the source is matched against their arrow
        // buttons. The speed left arrow slows the animation and the right arrow speeds it up.
        Object src = e.getSource();
        if (src == direction.left) {
            animator.setDirection(Animator.BACKWARDS);
        } else if (src == direction.right) {
            animator.setDirection(Animator.FORWARDS);
        } else if (src == speed.left) {
            animator.decreaseRate();
        } else if (src == speed.right) {
            animator.increaseRate();
        }
    }

    /** Stops the animation and closes the window. */
    public void close() {
        // The animator is stopped before disposing, so it asks for no further steps once the
        // window is gone.
        animator.stopRunning();
        dispose();
    }
}
