/*
 * JUnit tests drive LowFreq four ways: launched through main as a frame, built the way an applet
 * host does, painted at two sizes, and clicked through its note grid. The click test replaces the
 * MIDI channels with a proxy that logs each call into a synchronized list. waitForCalls then polls
 * that list, because timers silence the notes on other threads.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.sound.midi.MidiChannel;
import javax.swing.JFrame;

import org.junit.Test;

public class LowFreqTest {

	//アプリとして起動: mainのフレームとMIDIの準備
	@Test
	public void mainOpensFrameWithMidi() {
		LowFreq.main(new String[0]);
		JFrame frame = null;
		for (Frame f : Frame.getFrames()) {
			// The frame is found only by this exact title, double space included, among visible
			// frames.
			if (f.isVisible() && "LowFreq  : 低周波音 [Ver 1.0]".equals(f.getTitle())) frame = (JFrame) f;
		}
		assertNotNull(frame);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE); //テストのJVMを終了させない
		try {
			assertEquals(750, frame.getWidth());
			assertEquals(200, frame.getHeight());
			// This assumes LowFreq is the first component of the content pane.
			LowFreq lf = (LowFreq) frame.getContentPane().getComponent(0);
			assertNotNull(lf.synthe);
			assertTrue(lf.midichs.length > 0);
			assertNotNull(lf.instrs);
		} finally {
			frame.dispose();
		}
	}

	//アプレットとして起動: ホストと同じく引数なしのコンストラクタ、次にinit()
	@Test
	public void appletInitBuildsGrid() {
		LowFreq lf = new LowFreq();
		lf.init();
		assertEquals(30, lf.p2.getComponentCount());
		assertSame(lf.btn1, lf.p1.getComponent(0));
	}

	//周波数帯の表示: 二つの大きさで描画し、枠の位置と色を見る
	@Test
	public void bandStripFollowsSize() {
		LowFreq lf = new LowFreq("Win");
		int sizes[][] = {{750, 40}, {300, 60}};
		for (int s[] : sizes) {
			int w = s[0], h = s[1];
			BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			lf.btn1.setSize(w, h);
			Graphics g = img.getGraphics();
			lf.btn1.paint(g);
			g.dispose();
			// The point (w/20, h/2) lies in the strip's first tenth, for example x=37 at width
			// 750.
			assertEquals(lf.col0.getRGB(), img.getRGB(w / 20, h / 2));
			for (int i = 0; i < 3; i++) {
				// Band i starts at w*(3i+1)/10, so the pixel sampled is 3 in from its edge: at
				// width 750, i=1 gives x=303.
				assertEquals(lf.col1[i].getRGB(), img.getRGB(w * (3 * i + 1) / 10 + 3, h / 2));
			}
		}
	}

	//ボタン表示とクリックで鳴らす音
	@Test
	public void gridClickPlaysNote() throws InterruptedException {
		LowFreq lf = new LowFreq("Win");
		assertEquals("Hz", lf.btnHz[0].getText());
		assertEquals("note#", lf.btnNote[0].getText());
		assertEquals("音　名", lf.btnOnmei[0].getText());
		assertEquals("28", lf.btnHz[1].getText());
		assertEquals("60", lf.btnNote[5].getText());
		assertEquals("G8(ソ)", lf.btnOnmei[9].getText());
		assertEquals(lf.col0, lf.btnHz[0].getBackground());
		assertEquals(lf.col1[0], lf.btnHz[3].getBackground());
		assertEquals(lf.col1[1], lf.btnNote[4].getBackground());
		assertEquals(lf.col1[2], lf.btnOnmei[7].getBackground());

		List<String> calls = Collections.synchronizedList(new ArrayList<>());
		// Returning null is enough because the channel calls logged here return void.
		lf.midichs = new MidiChannel[] {(MidiChannel) Proxy.newProxyInstance(
				MidiChannel.class.getClassLoader(), new Class<?>[] {MidiChannel.class},
				(p, m, a) -> { calls.add(m.getName() + Arrays.toString(a)); return null; })};
		long t0 = System.currentTimeMillis();
		lf.btnNote[5].doClick();
		assertTrue(System.currentTimeMillis() - t0 < 500); //クリックは音の長さを待たない
		assertEquals(4, lf.num);
		waitForCalls(calls, 3); //音はタイマーで消える
		lf.btnOnmei[9].doClick();
		assertEquals(8, lf.num);
		assertEquals(127, lf.lastnote);
		waitForCalls(calls, 6);
		// Each click is expected to send noteOff for the previous note first, starting from note
		// 0, then noteOn at velocity 64, then the timer's noteOff.
		assertEquals(Arrays.asList("noteOff[0, 0]", "noteOn[60, 64]", "noteOff[60, 0]",
				"noteOff[60, 0]", "noteOn[127, 64]", "noteOff[127, 0]"), calls);
		// Header buttons play nothing, so the count is checked right after the click.
		lf.btnHz[0].doClick();
		assertEquals(6, calls.size());
	}

	/**
	 * Polls up to 50 times at 100 ms, about 5 seconds, and returns quietly; the later assertions
	 * report any shortfall.
	 */
	static void waitForCalls(List<String> calls, int n) throws InterruptedException {
		for (int i = 0; i < 50 && calls.size() < n; i++) Thread.sleep(100);
	}
}
