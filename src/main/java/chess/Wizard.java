/*
 * Builds a form holding Chinese and English help texts for the menus and game pages, plus a back
 * command whose label follows ChessCanvas.language. Pressing that command calls
 * owner.app.showGame().
 */
package chess;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * 游戏指导界面
 * 
 *
 */
public class Wizard extends Form {
	/**
	 * Set before the listener is registered; the back handler calls owner.app.showGame(), so this
	 * must not be null when the command fires.
	 */
	ChessCanvas owner = null;
	String[] copyrightTexts;
	String[] productInfoTexts;
	/**
	 * Each remaining Chinese array is paired with an English variant declared right after it.
	 */
	String[] helpPageTexts;
	String[] helpPageEnglishTexts;
	String[] networkHelpTexts;
	String[] networkHelpEnglishTexts;
	String[] gameModeTexts;
	String[] gameModeEnglishTexts;
	/**
	 * mainMenuTexts and its English variant both hold six entries: a usage line, then one line per
	 * menu item.
	 */
	String[] mainMenuTexts;
	String[] mainMenuEnglishTexts;
	/**
	 * The Chinese play help has two entries while the English one folds both into a single string,
	 * so their indexes do not line up.
	 */
	String[] playHelpTexts;
	String[] playHelpEnglishTexts;
	String[] settingsTexts;
	String[] settingsEnglishTexts;
	String[] boardHelpTexts;
	String[] boardHelpEnglishTexts;
	String[] stepHelpTexts;
	String[] stepHelpEnglishTexts;
	Command backCommand = new Command("返回", Command.CANCEL, 0);

	public Wizard(ChessCanvas o) {
		// The form starts with an empty title, and the constructor adds no text items to it.
		super("");
		mainMenuTexts = new String[] {"按方向上下键可以选择菜单，按中心键就可以确认选择。",
		"开始游戏——可以与手机对弈、观摩棋局 ",
		"联机对战——可以与他人对弈 ",
		"帮助——象棋的规则和操作说明 ", "关于——版权信息 ", "退出——退出游戏程序 "};

		// Both game mode arrays hold three entries, the settings arrays five and the network help
		// arrays two; the board, page and step help arrays hold one each.
		gameModeTexts = new String[] {"按方向上下键可以选择菜单，按中心键就可以确认选择，按右功能键可以返回。",
		"弈棋——与手机对弈一盘 ", "观摩——观看以往战局 "};

		settingsTexts = new String[] {"按方向上下键选择选项，按方向左右键可以更改当前配置。左功能键就可以确认选择。 ",
		"先后顺序——可以选择自己下子的顺序 ",
		"执子——可以选择自己执子的颜色 ", "游戏难度——可以选择对手的难度，联机时无效","摆放棋局——点击后可以让子 "};

		boardHelpTexts = new String[] {"方向键移动指针，按中心键可拿掉当前指针所指棋子，按左功能键以当前状态开局。"};

		playHelpTexts = new String[] {"按中心键和数字5键可以提起/放下棋子，方向键和数字2、4、6、8键可以移动指针或提起的棋子，按右功能键暂停游戏。暂停页面下按右功能键可退出游戏。",
		"单机游戏下：按数字1键悔棋，数字3键撤销悔棋。数字9键可保存本局棋谱以供观摩。"};

		networkHelpTexts = new String[] {"按方向上下键选择菜单，按中心键确认选择，按右功能键可以返回。",
		"创建游戏时，由你设定游戏配置；加入他人游戏时，游戏配置由对方决定。 "};

		helpPageTexts = new String[] {"本页提供帮助信息。按方向上键翻回上一页，按方向下键翻到下一页，按右功能键返回。"};

		stepHelpTexts = new String[] {"按方向下键浏览下一步，按方向上键返回上一步，按右功能键返回。"};

		copyrightTexts = new String[] {"本页提供版权信息。"};

		productInfoTexts = new String[] {"This page show Product information."};

		// English
		stepHelpEnglishTexts = new String[] {"Press  Down key to next step, "
				+ "Up key to previous step, and Right key back to menu."};
		mainMenuEnglishTexts = new String[] {
				"Switch menu by pressing Up/Down key, press Center key to confirm.",
				"Start game -- Play against AI, review chess game",
				"Blue Tooth play - play against others ",
				"Help--Chinese chess rules and operation information ",
				"About -- Copyright information ", "Exit - Exit game " };
		gameModeEnglishTexts = new String[] {
				"Switch menu by pressing Up/Down key, press Center key to confirm, press Right key back to menu.",
				"Play -- play against cell phone",
				"Review -- View previous chess games" };
		settingsEnglishTexts = new String[] {
				"Press Up/Down key to switch menu, Left / Right key to change current chess layout. Press Left key to confirm.",
				"Precedence -- Select your order to set piece",
				"Holding piece -- Select your piece color ",
				"Game difficulty  -- Select level of AI, invalid for joint play ",
				"Game set-up -- Give up piece after clicking"};
		boardHelpEnglishTexts = new String[] {
				"Press Direction key to move pointer, press Center key to take off the piece with pointer against, press Left key to start a game from the current game settings. " };
		playHelpEnglishTexts = new String[] {
				"Press Center key and Number 5 key to take up / put down piece, "
						+ "press Direction key and Number 2/4/6/8 key to move pointer or the taken up piece."
						+ " Press Right key to pause game."
						+ "When paused, press Right key to exit. In Single player mode, press Number 1 key to retract a chess move, press Number 3 key to cancel a chess move retraction, and you can press Number 9 key to save the replay anytime." };
		networkHelpEnglishTexts = new String[] {
				"Press Up/Down key to switch menu, press Center key to confirm.",
				"When you create a game, you can set up it; when join a game, the layout is set up by creator.  " };
		helpPageEnglishTexts = new String[] { "This page provides Help information. "
						+ "Press Up key to previous page, Down key to next page, and Right key back to menu.  " };
		this.owner = o;

		// 按当前语言创建返回命令
		if (ChessCanvas.language == 1) {
			backCommand = new Command("返回", Command.CANCEL, 0);
		} else if (ChessCanvas.language == 2) {
			backCommand = new Command("Back", Command.CANCEL, 0);
		}
		addCommand(backCommand);
		setCommandListener(new CommandListener() {
			public final void commandAction(Command c, Displayable d) {
				// backCommand is read when the command fires, and because it is reassigned before
				// addCommand, the identity test matches the command actually on the form.
				if (c == backCommand) {
					System.out.println("commandAction");
					owner.app.showGame();
				}
			}
		});
	}

}
