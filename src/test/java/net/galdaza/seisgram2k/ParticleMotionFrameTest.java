/*
 * Opens one three-component gather for the whole class. Before each test it opens the
 * particle-motion view through the frame's menu action and picks out the new ParticleMotionFrame
 * by comparing Frame.getFrames() before and after; each test closes it afterwards. Tests dispatch
 * mouse events on the event thread, then poll fields that the animator thread changes. Animator
 * and Matrix3D are also tested on their own.
 */
package net.galdaza.seisgram2k;

import static org.junit.Assert.*;
import java.awt.*;
import java.awt.event.*;
import java.util.*;
import net.galdaza.animator.*;
import org.junit.*;

public class ParticleMotionFrameTest {

    static SeisGram2KFrame seisFrame;
    ParticleMotionFrame pm;

    @BeforeClass
    public static void openGather() throws Exception {
        // 201 samples per component, so each view's path has 201 points.
        seisFrame = TestSac.start(TestSac.write("ZNE", 201));
        assertEquals(3, seisFrame.getActiveGather().seismograms.length);
    }

    @Before
    public void openView() throws Exception {  // View > Particle motion...
        // Frames from earlier tests can still be listed, so the new view is the
        // ParticleMotionFrame that is absent from this snapshot.
        Set<Frame> before = new HashSet<>(Arrays.asList(Frame.getFrames()));
        // invokeAndWait returns only after the action has run on the event thread, so the frame
        // exists before the scan below.
        EventQueue.invokeAndWait(() -> seisFrame.actionPerformed(new ActionEvent(
                seisFrame.menuItemViewParticleMotion, ActionEvent.ACTION_PERFORMED, "")));
        for (Frame f : Frame.getFrames()) {
            if (f instanceof ParticleMotionFrame && !before.contains(f)) pm = (ParticleMotionFrame) f;
        }
        assertNotNull(pm);
        // Polls for up to 400 × 50 ms = 20 s and does not fail on timeout; opensOnThreeSeismograms
        // asserts the buffer.
        for (int i = 0; i < 400 && pm.buffer == null; i++) Thread.sleep(50);  // shown and painted
    }

    @After
    public void close() { pm.close(); }

    static void send(Component c, int id, int x, int y) throws Exception {
        EventQueue.invokeAndWait(() -> c.dispatchEvent(new MouseEvent(c, id, 0, 0, x, y, 1, false)));
    }

    @Test
    public void opensOnThreeSeismograms() {
        assertTrue(pm.isShowing());
        assertEquals(201, pm.path.length);  // path points are (E, -Z, N)
        // Sample 0 of component c is sin(0.1·0 + c), so Z, N and E give sin 0, sin 1 and sin 2,
        // and (E, -Z, N) is (sin 2, -sin 0, sin 1).
        assertArrayEquals(new double[] {Math.sin(2.0), -Math.sin(0.0), Math.sin(1.0)}, pm.path[0], 1e-6);
        assertNotNull(pm.buffer);  // the view was drawn
    }

    @Test
    public void dragRotatesClickCentres() throws Exception {
        Panel3D p = pm.panel3D;
        Matrix3D expect = new Matrix3D(), t = new Matrix3D();
        // For a 360 px high panel, the 40 px drag gives -0.5·40·360/360 = -20 degrees about y; the
        // expected matrix is the old rotMat times this rotation.
        t.yrot(-0.5 * 40 * 360.0 / p.getHeight());  // Panel3D's angle for a 40 px drag right
        expect.mult(pm.rotMat);
        expect.mult(t);
        // The same array is expected after the drag, so rotating must leave the centre untouched.
        double[] c0 = pm.center;
        send(p, MouseEvent.MOUSE_PRESSED, 100, 100);
        send(p, MouseEvent.MOUSE_DRAGGED, 140, 100);
        send(p, MouseEvent.MOUSE_RELEASED, 140, 100);
        assertFalse(pm.mouseIsDown);
        for (int i = 0; i < 3; i++) assertArrayEquals(expect.m[i], pm.rotMat.m[i], 1e-5);
        assertSame(c0, pm.center);
        // A click 30 px right of the panel centre becomes the new centre, so the old centre now
        // projects 30 px left of the middle, within 1 px for rounding.
        int cx = p.getWidth() / 2, cy = p.getHeight() / 2;
        send(p, MouseEvent.MOUSE_PRESSED, cx + 30, cy);
        send(p, MouseEvent.MOUSE_RELEASED, cx + 30, cy);
        int[] old = pm.project(c0);  // the old centre moved 30 px left
        assertEquals(cx - 30, old[0], 1);
        assertEquals(cy, old[1], 1);
    }

    static void click(Component c) throws Exception {
        send(c, MouseEvent.MOUSE_PRESSED, 5, 5);
        send(c, MouseEvent.MOUSE_RELEASED, 5, 5);
    }

    /** Sign of the marker's first move from k. */
    int moveFrom(int k, boolean down) throws Exception {
        pm.mouseIsDown = true;  // holds the marker while it is set
        // Gives the animator thread time to see the held mouse before the marker is changed.
        Thread.sleep(100);
        pm.marker = k;
        pm.mouseIsDown = down;
        // Polls every 50 ms until the marker leaves k: at most 60 polls (3 s) when held, where no
        // move is expected, else up to 400 (20 s). Integer.compare turns the move into 1, -1 or 0.
        for (int i = 0; i < (down ? 60 : 400) && pm.marker == k; i++) Thread.sleep(50);
        return Integer.compare(pm.marker, k);
    }

    @Test
    public void animatorMovesMarkerAndReverses() throws Exception {
        // Forwards the marker rises, after the direction button it falls, and with the mouse held
        // it stays.
        assertEquals(1, moveFrom(100, false));
        click(pm.direction.left);
        assertEquals(-1, moveFrom(100, false));
        assertEquals(0, moveFrom(100, true));
        click(pm.speed.left);
        assertEquals(100, pm.animator.iSleepTime);  // 50 ms doubled
    }

    @Test
    public void closeStopsAnimator() throws Exception {
        // Closing the window through its WINDOW_CLOSING event must end the animator thread and
        // dispose the frame.
        EventQueue.invokeAndWait(() -> pm.dispatchEvent(new WindowEvent(pm, WindowEvent.WINDOW_CLOSING)));
        pm.animator.join(3000);
        assertFalse(pm.animator.isAlive());
        assertFalse(pm.isDisplayable());
    }

    @Test
    public void animatorPausesAtCycleEndAndStops() throws Exception {
        java.util.List<Long> times = new Vector<>();
        // times.add always returns true, so the callback's result is whether this call is the
        // third, sixth, ... frame; the assertions below treat 400 as the pause after such a frame.
        Animator a = new Animator((d, s) -> times.add(System.nanoTime()) && times.size() % 3 == 0,
                Animator.FORWARDS, 20, 400);  // every third frame ends a cycle
        a.start();
        while (times.size() < 5) Thread.sleep(10);
        a.stopRunning();
        a.join(1000);
        assertFalse(a.isAlive());
        // times.get(2) is the third frame, which ends a cycle, so the next frame comes at least
        // 380 ms (in nanoseconds) later, while ordinary frames stay under 300 ms apart.
        assertTrue(times.get(3) - times.get(2) >= 380_000_000L);
        assertTrue(times.get(2) - times.get(1) < 300_000_000L);
    }

    @Test
    public void matrixRotates() {
        Matrix3D a = new Matrix3D(), b = new Matrix3D();
        a.xrot(90);
        // Rotating 90 degrees about x takes y to z.
        assertArrayEquals(new double[] {0, 0, 1}, a.transform(new double[] {0, 1, 0}), 1e-12);
        b.yrot(90);
        a.mult(b);  // x then y rotation
        // (0,1,0) goes to (0,0,1) by the x rotation, then to (1,0,0) by the y rotation;
        // inverseTransform takes it back.
        assertArrayEquals(new double[] {1, 0, 0}, a.transform(new double[] {0, 1, 0}), 1e-12);
        assertArrayEquals(new double[] {0, 1, 0}, a.inverseTransform(new double[] {1, 0, 0}), 1e-12);
    }
}
