/*
 * Exercises the AWT helper widgets and the file property editor. The dialogs here do not return
 * from their constructors until they are answered. So the first test starts a repeating Timer
 * whose callback posts a task to the event queue. That task finds any showing MessageDialog and
 * fires its button whose label matches the answer field, which the test sets before building each
 * dialog. The wizard tests move between pages by calling actionPerformed with the Next button as
 * source. The file editor tests paint into an image and count non-black pixels to check where the
 * path was drawn.
 */
package com.zalnono.openviz3.fw.awt;

import static org.junit.jupiter.api.Assertions.*;

import com.zalnono.openviz3.fw.editor.FileEditor;

import java.awt.Button;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class AwtHelpersTest {

	/** The label of the button the clicking timer presses on any dialog it finds showing. */
	private volatile String answer;

	/**
	 * Returns the first Button whose label matches exactly, or null so callers can skip windows
	 * that lack it.
	 */
	private static Button button(Component[] components, String label) {
		for (Component c : components)
			if (c instanceof Button && label.equals(((Button) c).getLabel()))
				return (Button) c;
		return null;
	}

	private void pressAnswerOnShowingDialog() {
		EventQueue.invokeLater(() -> {
			for (Window w : Window.getWindows()) {
				// Only showing message dialogs are answered, and a dialog without the wanted
				// button is left alone.
				if (w instanceof MessageDialog && w.isShowing()) {
					Button b = button(((MessageDialog) w).getComponents(), answer);
					if (b != null)
						((MessageDialog) w).actionPerformed(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, answer));
				}
			}
		});
	}

	@Test
	void menuFrameAndModalDialogsAnswerThroughTheirButtons() {
		MenuFrame frame = new MenuFrame("Helpers");
		AtomicInteger opened = new AtomicInteger();
		Menu file = frame.addMenu("File");
		MenuItem open = frame.addAction(file, "Open", e -> opened.incrementAndGet());
		frame.setBounds(100, 100, 400, 300);
		frame.setVisible(true);
		assertSame(file, frame.getMenuBar().getMenu(0));
		// Dispatching an action event straight to the menu item runs the listener that addAction
		// registered, without any user input.
		open.dispatchEvent(new ActionEvent(open, ActionEvent.ACTION_PERFORMED, "Open"));
		assertEquals(1, opened.get());

		AtomicInteger ticks = new AtomicInteger();
		java.util.concurrent.atomic.AtomicReference<Object> source = new java.util.concurrent.atomic.AtomicReference<>();
		// The timer fires every 100 ms until it is stopped in finally, so each dialog below gets
		// answered after it appears.
		Timer clicker = new Timer(100, evt -> {
			source.set(evt.getSource());
			ticks.incrementAndGet();
			pressAnswerOnShowingDialog();
		});
		clicker.start();
		try {
			answer = "Yes";
			QuestionDialog yes = new QuestionDialog(frame, "Question", "Proceed?\nReally?", new String[] { "Yes", "No" });
			// The constructor returned only after the timer pressed Yes; the two-line message is
			// shown as two Labels.
			assertTrue(yes.getState());
			long labels = java.util.Arrays.stream(yes.getComponents()).filter(c -> c instanceof Label).count();
			assertEquals(2, labels);

			answer = "No";
			QuestionDialog no = new QuestionDialog(frame, "Question", "Proceed?", new String[] { "Yes", "No" });
			assertFalse(no.getState());
			// The selected button is the index of the pressed one: No is the second of the two.
			assertEquals(1, no.getSelectedButton());

			answer = "OK";
			ErrorDialog error = new ErrorDialog(frame, "It failed");
			assertEquals("Error", error.getTitle());
			// An error dialog gets the title Error, and its pressed button is at index 0.
			assertEquals(0, error.getSelectedButton());
		} finally {
			clicker.stop();
			frame.dispose();
		}
		// There is at least one tick per dialog, and the event source is the timer itself.
		assertTrue(ticks.get() >= 3);
		assertSame(clicker, source.get());
	}

	@Test
	void wizardStepsThroughEnabledPagesOnly() {
		WizardPanel wizard = new WizardPanel();
		wizard.setSize(640, 480);
		Panel p0 = new Panel(), p1 = new Panel(), p2 = new Panel();
		wizard.addPage(p0, true);
		wizard.addPage(p1, false);
		wizard.addPage(p2, true);
		Button back = button(wizard.getComponents(), "< Back");
		Button next = button(wizard.getComponents(), "Next >");

		assertTrue(p0.isVisible() && !p1.isVisible() && !p2.isVisible());
		assertFalse(back.isEnabled());
		// Next skips the disabled page 1 and lands on page 2, the last enabled page, so Next turns
		// off and Back turns on.
		wizard.actionPerformed(new ActionEvent(next, ActionEvent.ACTION_PERFORMED, "next"));
		assertEquals(2, wizard.getCurrentPageIndex());
		assertTrue(p2.isVisible() && !p0.isVisible());
		assertFalse(next.isEnabled());
		assertTrue(back.isEnabled());

		// Enabling a page after the current last one makes Next available again.
		Panel p3 = new Panel();
		wizard.addPage(p3, false);
		assertFalse(next.isEnabled());
		// Enabling p3, which lies after the current page, turns Next back on at once.
		wizard.setPageState(p3, true);
		assertTrue(wizard.getPageState(3));
		assertTrue(next.isEnabled());
		wizard.actionPerformed(new ActionEvent(next, ActionEvent.ACTION_PERFORMED, "next"));
		assertEquals(3, wizard.getCurrentPageIndex());
	}

	@Test
	void wizardWithPagesEnabledAfterAddingShowsTheFirstOne() {
		WizardPanel wizard = new WizardPanel();
		wizard.setSize(640, 480);
		Panel p0 = new Panel(), p1 = new Panel(), p2 = new Panel();
		wizard.addPage(p0, false);
		wizard.addPage(p1, false);
		wizard.addPage(p2, false);
		wizard.setPageState(p1, true);
		wizard.setPageState(p2, true);
		// No page was enabled when added; enabling p1 then shows it as the first enabled page.
		assertTrue(p1.isVisible() && !p0.isVisible() && !p2.isVisible());

		Button next = button(wizard.getComponents(), "Next >");
		wizard.actionPerformed(new ActionEvent(next, ActionEvent.ACTION_PERFORMED, "next"));
		assertEquals(2, wizard.getCurrentPageIndex());
		assertTrue(p2.isVisible() && !p1.isVisible());
	}

	@Test
	void textDisplaySwingTimerAndFileEditor() throws InterruptedException {
		TextDisplay text = new TextDisplay("read only", 3, 20);
		assertFalse(text.isEditable());
		assertFalse(text.isFocusTraversable());

		CountDownLatch fired = new CountDownLatch(2);
		SwingTimer timer = new SwingTimer(20, evt -> {
			// SwingTimer callbacks must run on the event dispatch thread.
			assertTrue(EventQueue.isDispatchThread());
			fired.countDown();
		});
		timer.start();
		try {
			assertTrue(fired.await(5, TimeUnit.SECONDS));
		} finally {
			timer.stop();
		}

		// a new delay is also the delay before the first tick
		CountDownLatch first = new CountDownLatch(1);
		SwingTimer slow = new SwingTimer(1000, evt -> first.countDown());
		slow.setDelay(30);
		slow.start();
		try {
			// If the original 1000 ms delay still applied to the first tick, this 500 ms wait
			// would time out.
			assertTrue(first.await(500, TimeUnit.MILLISECONDS));
		} finally {
			slow.stop();
		}

		FileEditor editor = new FileEditor();
		editor.setAsText("/data/volume.raw");
		assertEquals("/data/volume.raw", editor.getValue());
		// The Java initializer is the path written as a quoted string literal.
		assertEquals("\"/data/volume.raw\"", editor.getJavaInitializationString());
		assertSame(editor, editor.getCustomEditor());
		BufferedImage image = new BufferedImage(60, 20, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = image.createGraphics();
		g.setColor(java.awt.Color.WHITE);
		editor.paintValue(g, new Rectangle(0, 0, 60, 20));
		g.dispose();
		int lit = 0;
		// The scan skips the margins; any non-black pixel inside the box shows the path was drawn
		// in white.
		for (int x = 6; x < 50; x++)
			for (int y = 3; y < 17; y++)
				if (image.getRGB(x, y) != 0xff000000)
					lit++;
		assertTrue(lit > 0, "the clipped path is drawn inside the box");
	}

	@Test
	void fileEditorWritesAWindowsPathAsALiteralAndPaintsInAnOffsetRow() {
		FileEditor editor = new FileEditor();
		editor.setAsText("C:\\data\\volume.raw");
		// Backslashes are doubled so the initializer is a valid Java literal.
		assertEquals("\"C:\\\\data\\\\volume.raw\"", editor.getJavaInitializationString());

		// a property sheet row below the first one
		BufferedImage image = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = image.createGraphics();
		g.setColor(java.awt.Color.WHITE);
		editor.paintValue(g, new Rectangle(0, 20, 60, 20));
		g.dispose();
		int above = 0, inside = 0;
		for (int x = 6; x < 50; x++)
			for (int y = 0; y < 40; y++)
				if (image.getRGB(x, y) != 0xff000000) {
					// Pixels are counted above the row and in its interior, leaving a small margin
					// at the row's top and bottom edges.
					if (y < 20) above++;
					else if (y > 22 && y < 37) inside++;
				}
		assertEquals(0, above, "nothing is drawn above the row");
		assertTrue(inside > 0, "the path is drawn inside the row's box");
	}
}
