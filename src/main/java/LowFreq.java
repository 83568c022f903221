/*
 * Shows a frequency-band diagram above a grid of buttons and plays the chosen MIDI note for one
 * second, running as an applet or, through main, in a window. The arrays hz, note and onmei are
 * parallel, and num indexes all three. A click stores its column in num, then playSound starts the
 * note on channel 0 and offTimer stops it later. The btn1 paint override stores the button size in
 * w1 and h1 before paint1 draws with them. initMidi, called from init, must fill midichs before
 * any click reaches playSound.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.sound.midi.Instrument;
import javax.sound.midi.MidiChannel;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Soundbank;
import javax.sound.midi.Synthesizer;
import javax.swing.BorderFactory;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.border.Border;

public class LowFreq extends JApplet {
	static String version = "[Ver 1.0]"; //バージョン
	static int appletMode = 1; //実行モード 1:applet, 0:Application
	LowFreq pf = this; // 自身への参照

	/**
	 * Example: index 4 is 262 Hz, note 60, "C4".
	 */
	int hz[]={28,65,98,131,262,4186,10548,11175,12543}; 	//振動数のリスト (Hz)
	int note[]={21,36,43,48,60,108,124,125,127}; 	//振動数に対応したnote#
	String onmei[]={"A0(ラ)","C2(ド)","G2(ソ)","C3(ド)","C4(ド)","C8(ド)","E8(ミ)","F8(ﾌｧ)","G8(ソ)"};
	int num=0; //対応番号
	Color col0=new Color(0xFFFFcc); 		//部品パネル用背景色
	Color col1[]={new Color(0xFFFFFF),new Color(0xFFEEEE),new Color(0xFFDDDD)}; 		//ボタンパネル背景色

	JPanel p1 = new JPanel(); //部品パネル
	JButton btn1; 		//部品ボタン（周波数帯の表示）
	int w1,h1; //btn1のサイズ
	String str1[]={"低周波音　(～100Hz)","通常の音　(100Hz～10kHz)","高周波音　(10kHz～)"};

	JPanel p2 = new JPanel(); //部品パネル
	JButton btnHz[]=new JButton[10];	//ボタンパネル
	JButton btnNote[]=new JButton[10];	//ボタンパネル
	JButton btnOnmei[]=new JButton[10];	//ボタンパネル

    Synthesizer synthe=null;	//MIDIの演奏装置
    Instrument instrs[]=null;	//楽器の配列
    Soundbank sb=null;			//サウンドバンク
    MidiChannel midichs[]=null;	//MIDIチャネルの配列
    int lastnote;	//最後に鳴らした音符
    /**
     * The delay of 0 is a placeholder: playSound sets the real delay and makes the timer one-shot
     * before each restart. It fires on the event thread and turns off lastnote on channel 0.
     */
    Timer offTimer=new Timer(0,new ActionListener(){	//音を消すタイマー
		public void actionPerformed (ActionEvent e){ midichs[0].noteOff(lastnote,0); }
	});

	//アプリケーションを実体として実行（mainクラスの定義）
	public static void main (String args[]) {
		appletMode = 0; //アプリモード
		JFrame mainFrame = new JFrame("LowFreq  : " + "低周波音" + " " + version);
		// This constructor calls init itself, because no applet host runs it in application mode.
		LowFreq panelForWin = new LowFreq("Win");
		mainFrame.getContentPane().add(panelForWin);
		mainFrame.setSize(750, 200);
		mainFrame.setVisible(true);
		mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}//main()

	/**
	 * Left empty because the applet host calls init.
	 */
	public LowFreq(){ //アプレットの起動時のコンストラクタ 初期処理
	}//LowFreq()

	public LowFreq(String arg){ //アプリから起動された時の処理
		init();
	}//LowFreq(String )

//======================================================================================//

	Border border1, border2; //枠線の種類

	public void init(){//アプレットの初期化
		initMidi();
		Container cp = getContentPane();
		cp.setLayout(new BorderLayout());
		border1 = BorderFactory.createLineBorder(Color.GREEN,1);
		border2 = BorderFactory.createLineBorder(Color.ORANGE,2);
	// ボタン1（周波数帯の表示）
		btn1 = new JButton("　"){
			public void paint (Graphics gz){
				// The size is read on every paint, so paint1 scales to the current button size.
				super.paint(gz);
				w1=getWidth(); //btn1のサイズ
				h1=getHeight(); //btn1のサイズ
				paint1(gz);
			}//paint() 追加描画部

		};// 無名クラス
	// 上部パネル（１段目　周波数帯の表示）
		p1.setLayout(new GridLayout(1,1));//ボタンの初期レイアウト
		p1.add(btn1);
		cp.add(p1,"North");
		p1.setBorder(border2);
	// 下部パネル（２段目　ボタンエリア）
		p2.setLayout(new GridLayout(3,10));//デフォルトのボタンレイアウト
		btnHz[0] = new JButton("Hz");
		btnHz[0].setBackground(col0);
		p2.add(btnHz[0]);
		for (int i=1;i<10;i++){
			btnHz[i] = new JButton(""+hz[i-1]);
			// (i-1)/3 maps columns 1-3 to col1[0], 4-6 to col1[1] and 7-9 to col1[2], matching the
			// three bands drawn by paint1.
			btnHz[i].setBackground(col1[(i-1)/3]);
			p2.add(btnHz[i]);
		}
		btnNote[0] = new JButton("note#");
		btnNote[0].setBackground(col0);
		p2.add(btnNote[0]);
		for (int i=1;i<10;i++){
			btnNote[i] = new JButton(""+note[i-1]);
			btnNote[i].setBackground(col1[(i-1)/3]);
			p2.add(btnNote[i]);
		}
		btnOnmei[0] = new JButton("音　名");
		btnOnmei[0].setBackground(col0);
		p2.add(btnOnmei[0]);
		for (int i=1;i<10;i++){
			btnOnmei[i] = new JButton(""+onmei[i-1]);
			btnOnmei[i].setBackground(col1[(i-1)/3]);
			p2.add(btnOnmei[i]);
		}
		cp.add(p2);
		p2.setBorder(border2);
		ActionListener lis1 = new ActionListener(){
			public void actionPerformed (ActionEvent e){
				JButton btnTEMP=(JButton)e.getSource(); //クリックされたボタン
				// Any of the three buttons in a column gives the same num. Listeners are added
				// only to columns 1-9, so the loop always finds a match.
				for (int i=1;i<10;i++){
					if (btnTEMP==btnHz[i] || btnTEMP==btnNote[i]  || btnTEMP==btnOnmei[i] ){
						num=i-1;
						break;
					}
				}
				playSound();
				repaint();
			} //actionPerformed()
		}; //lis1
		// イベントリスナーの設定
		for (int i=1;i<10;i++){
			btnHz[i].addActionListener(lis1);
			btnNote[i].addActionListener(lis1);
			btnOnmei[i].addActionListener(lis1);
		}
		repaint();
	}// init()
//======================================================================================================

    //MIDIの準備
    public void initMidi() {
		//MIDIの準備
		try {
			synthe = MidiSystem.getSynthesizer();
			if(synthe==null) { //MIDIの演奏装置が取得できなければリターン
				System.err.println("getSynthesizer() failed");
				return;
			}
			synthe.open();	//演奏装置を開く
		} catch(Exception e){ e.printStackTrace(); if(synthe==null) return; }	//取得できなければリターン
		midichs = synthe.getChannels();	//MIDIチャネルの配列
		sb = synthe.getDefaultSoundbank();
		if(sb!=null){
			System.err.println("sb.getDescription: "+sb.getDescription());
			System.err.println("sb.getName: "+sb.getName());
			System.err.println("sb.getVendor: "+sb.getVendor());
			System.err.println("sb.getVersion: "+sb.getVersion());
			instrs = sb.getInstruments();	//楽器の配列
			System.err.println("+++sb.getInstruments()+++");
			System.err.println("sb: "+sb);
        } else {
			// Fallback used when the synthesizer has no default soundbank.
			instrs = synthe.getAvailableInstruments();	//楽器の配列
			System.err.println("+++synthe.getAvailableInstruments()+++");
        }
		if(instrs.length==0){System.err.println("instrs.length = 0");}
		else { //Timbre[0]を使う
			// Only the first instrument is loaded.
			if(!synthe.loadInstrument(instrs[0])) { //楽器を用意
				System.err.println("loadInstrument() failed");
				return;
			}
		}
    }// initMidi()

	// アプレット内の描画
	public void paint (Graphics g) {
		super.paint(g);
	}//paint()

	//btn1の追加描画: btn1のpaintから呼び出す
	public void paint1 (Graphics g){
		//コントロール色を背景色
		g.setColor(col0);
		g.fillRect(0,0,w1,h1);
		for (int i=0;i<3;i++) {
			// Boxes start at tenths 1, 4 and 7 of the width. With w1=700, x1 is 70, 280 and 490,
			// and each box is 700*3/10-5=205 wide, leaving a 5 px gap.
			int x1=w1*(3*i+1)/10;
			//外枠＋内背景色
			g.setColor(Color.GREEN);
			g.drawRect(x1,h1/10,w1*3/10-5,h1*8/10);
			g.setColor(col1[i]);
			// The fill is inset one pixel on each side so the green outline stays visible.
			g.fillRect(x1+1,h1/10+1,w1*3/10-7,h1*8/10-2);
			g.setColor(Color.BLUE);
			g.drawString(str1[i],x1+w1/50,h1*8/10);
		}

	}//paint1()

    //音を鳴らす
    public void playSound() {
    	int tone = note[num];
		// Velocity 64 is the middle of MIDI's 0-127 range.
		int velocity=64;
		long duration=1000;
		// Before the first click, lastnote is still 0, its field default, so noteOff is sent for
		// note 0.
		midichs[0].noteOff(lastnote,0);	//前の音を消す
		midichs[0].noteOn(tone,velocity);
		lastnote=tone;
		// The tone is silenced by offTimer after duration, so the calling thread is not blocked.
		offTimer.setInitialDelay((int)duration);	//音の長さ
		offTimer.setRepeats(false);
		// restart drops any pending stop, so a quick second click gets its full second, and the
		// earlier note was already stopped above.
		offTimer.restart();
    }

}//LowFreq
