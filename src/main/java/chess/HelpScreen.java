/*
 * Shows the game's help text as pages over a cover image. There are three wrapped sections: brief,
 * rules and controls, plus an about page. loadTexts picks English or Chinese source text by
 * ChessCanvas.language, wraps each section to 200 pixels through getLines (wrapText or
 * wrapChinese) and resets paging. attach binds the owning canvas and restarts on the first page.
 * onKeyReleased moves blockIndex and cycles currentLines brief → rules → controls → brief or back,
 * keeping blockCount and section in step, and update draws the slice those fields select. The line
 * arrays start null, so loadTexts must run before attach or update.
 */
package chess;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * State 1 pages through the wrapped help sections eight lines at a time; state 2 shows the fixed
 * about lines; both redraw the whole screen on each update.
 */
public final class HelpScreen extends Screen {
    /**
     * Number of pages in the section now shown: the ceiling of its line count over linesPerPage.
     */
    int blockCount;
    String[] titlesEn;
    String[] titlesZh;
    /**
     * Zero-based page within the current section; update draws lines starting at blockIndex *
     * linesPerPage.
     */
    int blockIndex;
    /**
     * Stays 0 until attach or loadTexts sets it to 8, so update draws no text lines before then.
     */
    int linesPerPage;

    String[] briefLines;
    String[] rulesLines;
    String[] controlsLines;
    /**
     * Holds one of briefLines, rulesLines or controlsLines once paging is set up. onKeyReleased
     * finds the section by comparing this reference with ==, so it must hold one of those array
     * objects and never a copy.
     */
    String[] currentLines;
    /**
     * Scratch result of the latest getLines call. Its elements are copied into a String array, so
     * clearing it later leaves the returned arrays intact.
     */
    Vector wrappedLines;
    /**
     * 1 selects the paged help sections and 2 the about lines in both onKeyReleased and update;
     * the constructor starts in 1.
     */
    int state;
    String[] aboutLines;
    String[] aboutLinesZh;

    /**
     * Page number shown at the bottom. It is counted apart from blockIndex and wraps between 0 and
     * maxPage in both directions, whatever section is open.
     */
    int pageIndex;
    int maxPage;
    ImageSprite coverImage;
    /**
     * Index into titlesEn and titlesZh; always changed together with currentLines, taking 0 for
     * brief, 1 for rules and 2 for controls.
     */
    int section;

    String briefZh;
    String rulesZh;
    String controlsZh;
    String briefEn;
    String rulesEn;
    String controlsEn;

    /**
     * Stores the source texts and loads the cover image but wraps nothing, so the line arrays stay
     * null until loadTexts runs. The maxPage of 15 set here is replaced by loadTexts.
     */
    public HelpScreen() {
        this.state = 1;
        this.wrappedLines = null;
        this.currentLines = null;
        this.controlsLines = null;
        this.rulesLines = null;
        this.briefLines = null;
        this.linesPerPage = 0;
        this.blockIndex = 0;
        this.blockCount = 0;
        this.titlesEn = new String[]{"Game brief", "Game rules", "Controls", "Copyright"};
        this.titlesZh = new String[]{"游戏描述", "游戏规则", "操作说明", "版权说明"};
        this.aboutLines = null;
        this.aboutLinesZh = null;
        this.section = 0;
        this.briefEn = "    Chinese chess has a history more than 2,000 years. Both players, with their own understanding on chess game and control of piece functions, move pieces and organize force on chess board -- a given battlefield, to carry out a symbolic military battle.";
        this.rulesEn = "    Chinese chess is consisted of one board and 32 pieces. There are 9 vertical and 10 lateral lines intersected on board, each intersection point is a place to set piece. A margin in the middle of board separates the two sides called as \"River Border\", two sides belong to Red and Black two parties. Two blocks with crossed diagonal lines are on the upper and lower ends of board called as \"Nine-Palace\", symbolizing the headquarters of two parties. \n \n     Pieces are divided into two groups being red and black, 7 kinds of pieces in each group, the name and numbers are as follows: \n \n     Red pieces: 1 King; 2 for each Rook, Horse, Cannon, Elephant and Mandarins; and 5 Pawns.   \n \n      Black pieces: 1 King; 2 for each Rook, Horse, Cannon, Elephant and Mandarins; and 5 Pawns. \n \n     The first set-up position of each kind of pieces is fixed position. Both players can take away some pieces of his own as a concession before starting a game, King  can not be taken away. \n \n      During game play, two players move pieces in turn. Moving one step means each one can move one of his own pieces from an intersection point to another vacant one, or take a piece of the other player and occupy the intersection point. Each player moving one step is regards as one round.  \n \n      Each piece has its own moving rule： \n \n     King can move forward, backward or laterally by only one check for each step, i.e. move to next intersection point on the straight line, but forbidden to move outside of  \"Palace\". When two kings is on the same straight line, there should be other pieces between to separate them, in case the two are face to face directly, the latter one of moving piece is regarded as losing the game.  \n \n      Mandarins are only permitted to move forward or backward along the diagonal line within \"Palace\". \n \n     Elephant can not cross over \"River\" in the middle of board, moving direction shall be on 45 degree angle with the check line on board, can move forward or backward by two intersection points each time, it is called as \"Elephant moving by square's diagonal points\". It can not move in the direction when there is any piece on the first intersection point in its moving direction.   \n \n      The Horse moves one point orthogonally followed by one point outward-diagonally. It may not leap over occupied points,it is called as \"Horse moving by rectangular diagonal points\". It can not move in the direction if there is any piece at the first check on the straight line in its moving direction, it is called as \"Sprain Horse leg\".   \n \n      Rook can move straightly forward, backward or laterally for each step, with no distance's limits. \n \n     Cannon can move by the same way as Rook. \n \n      Pawn can only move forward by one check for one step before crossing over \"River\", no retreat; after crossing over River, it can move forward or laterally by one check for each step, but no retreat. \n \n      If there is a piece of the opposing player on the point one's own piece can move to, the one can take the piece and occupy the position, it is called as taking piece. \n \n     Only the Cannon must jump over any one piece of the opposing player and take the piece, it is called as \"Cannon taking separated piece\".  \n \n     One player can win the game if taking King of the opposing player.  \n \n     Additionally, if one can not move all of his own pieces in his turn, it also regarded as losing the game.  ";
        this.controlsEn = "    Press Center key and Number 5 key to take up / put down piece, press Direction key and Number 2/4/6/8 key to move pointer or the taken up piece. Press Right key to pause game. When paused, press Right key to exit. In Single player mode, press Number 1 key to retract a chess move, press Number 3 key to cancel a chess move retraction, press \"*\" key to display Help information from menu or game interface, and you can press Number 9 key to save the replay anytime.";
        this.briefZh = "中国象棋具有两千年悠久历史。下棋双方需根据自己对棋局的理解和对各种棋子作用的掌握，调动车马，组织兵力，在棋盘这块特定的战场上进行着象征性的军事战斗。";
        this.rulesZh = "中国象棋由一个棋盘和三十二枚棋子组成。棋盘由九道竖线和十道横线交叉组成，交叉点即为棋子摆放的位置。棋盘中部阻隔两侧竖线的空白地带为“河界”，河界两侧分属红黑两方。棋盘上下两端划有斜线的地方称为“九宫”，象征着双方的中军大营。棋子分为红、黑两组，每组分为七种棋子，其名称和数目如下： \n\n红棋子：帅一个，车、马、炮、相、仕各两个，兵五个。\n\n黑棋子：将一个，车、马、炮、象、士各两个，卒五个。\n\n每种棋子的起始摆放位置均为固定位置。双方可在开局前从棋盘上取走己方一些棋子作为让步，将（帅）不可取走。\n\n对局时，双方轮流走棋。走棋时，将己方一个棋子从棋盘上的一个交叉点移动到另一个空着的交叉点，或者吃掉对方的棋子而占领交叉点，都算走一步。己方的棋子不能移动到已有己方棋子的位置上。之后轮到对方行动。双方各走一步算作一个回合。\n\n各棋子走法不同：\n\n帅（将）每一步只许走一格——即移动到竖线上的下一个交叉点；前进、后退、横向走都可以，但不能走出“九宫”。帅和将在同一竖线上时，两者之间必须要有其他棋子，如果出现两者直接面对面的情况，最后移动棋子的一方将被判为失利。\n\n士（仕）每一步只允许沿“九宫”的斜线走一步，可进可退。\n\n相（象）不能越过棋盘中部的“河界”，移动方向与棋盘格线成45度角且每次移动两个交叉点，可进可退，俗称“相（象）走田字”。当相（象）移动方向上的第一个交叉点有任何棋子时，则不可向此方向移动。\n\n马每步在直线上前进两格，并在垂直方向上走一格，可进可退，即俗称“马走日字”。如果在直线前进方向上的第一个格的地方有棋子，则不能向该方向移动，俗称“蹩马腿”。\n\n车每一步可以直进、直退、横走，移动距离不限。\n\n炮移动时，同车一样。\n\n兵（卒）在未过“河界”前，每步只许向前移动一格，且不能后退；过“河界”后，每步可以向前移动一格，也可以横向移动一格，但不能后退。\n\n如果己方棋子能够走到的位置有对方棋子存在，就可把对方棋子吃掉而占领那个位置，称为吃子。只有炮吃子必须隔一个任意方的棋子，跳过去吃，即俗称“炮打隔子”。吃掉对方的帅（将），即算本方获胜。另外，如果本方所有棋子全都无法移动，也算失利。";
        this.controlsZh = "按中心键和数字5键可以提起/放下棋子，方向键和数字2、4、6、8键可以移动指针或提起的棋子。按右功能键暂停游戏。暂停页面下按右功能键可退出游戏。单机游戏下，按数字1键悔棋，数字3键撤销悔棋，按“*”键可以显示帮助精灵，数字9键可保存棋谱以供观摩。";
        this.coverImage = new ImageSprite("/cover.png");
        new ImageSprite("/title.png");
        new ImageSprite("/txt2.png");
        this.pageIndex = 0;
        this.maxPage = 15;
    }

    /**
     * Restarts on page one of the brief section whenever the screen is attached. It reads
     * briefLines.length, so loadTexts must already have run or the null array throws a
     * NullPointerException.
     */
    public final void attach(ChessCanvas mainCanvas) {
        owner = mainCanvas;
        this.blockIndex = 0;
        this.linesPerPage = 0;
        this.pageIndex = 0;
        this.section = 0;
        this.currentLines = this.briefLines;
        this.linesPerPage = 8;
        // Page count for the first section, rounded up, e.g. 20 wrapped lines at 8 per page give 3
        // pages and 16 give 2.
        this.blockCount = (this.briefLines.length + this.linesPerPage - 1) / this.linesPerPage;
        this.blockIndex = 0;
    }

    public final void onKeyPressed(int keyCode) {
    }

    /**
     * Acts only on key release; onKeyPressed does nothing. The branch taken depends on state, and
     * keys not listed in a branch are ignored.
     */
    public final void onKeyReleased(int keyCode) {
        switch (this.state) {
            case 1:
                // The star key hands the wizard the help texts that match the current language (1
                // Chinese, 2 English) before switching to the help view; for any other language
                // value only showHelp is called.
                if (keyCode == Canvas.KEY_STAR) {
                    if (ChessCanvas.language == 1) {
                        owner.showList(owner.app.wizard.helpPageTexts);
                    } else if (ChessCanvas.language == 2) {
                        owner.showList(owner.app.wizard.helpPageEnglishTexts);
                    }
                    owner.showHelp();
                    return;
                }
                switch (keyCode) {
                    // Key code -7 clears all four menu indices and loads the menu screen in place
                    // of this one. The menu state is reset to 0 after startLoadDefault returns.
                    case -7:
                        owner.menu.menuIndex = 0;
                        owner.menu.modeIndex = 0;
                        owner.menu.deviceIndex = 0;
                        owner.menu.selectedIndex = 0;
                        owner.screenManager.startLoadDefault(this, owner.menu);
                        owner.menu.state = 0;
                        break;
                    case -6:
                    case -5:
                    case -2:
                    case Canvas.KEY_NUM5:
                    case Canvas.KEY_NUM8:
                        // next page; after the last page of a section the next section starts
                        this.blockIndex++;
                        this.pageIndex++;
                        if (this.pageIndex > this.maxPage) {
                            this.pageIndex = 0;
                        }

                        // Passing the last page opens the next section at page 0. For example,
                        // with a 3-page brief, pressing forward on blockIndex 2 gives 3, which
                        // exceeds 2, so rules becomes current.
                        if (this.blockIndex > this.blockCount - 1) {
                            if (this.currentLines == this.briefLines) {
                                // Same ceiling as in attach written with a remainder test, e.g. 17
                                // lines give 17 / 8 + 1 = 3 pages and 16 lines give exactly 2.
                                if (this.rulesLines.length % this.linesPerPage != 0) {
                                    this.blockCount = this.rulesLines.length / this.linesPerPage + 1;
                                } else {
                                    this.blockCount = this.rulesLines.length / this.linesPerPage;
                                }

                                this.currentLines = this.rulesLines;
                                this.blockIndex = 0;
                                this.section = 1;
                            } else if (this.currentLines == this.rulesLines) {
                                if (this.controlsLines.length % this.linesPerPage != 0) {
                                    this.blockCount = this.controlsLines.length / this.linesPerPage + 1;
                                } else {
                                    this.blockCount = this.controlsLines.length / this.linesPerPage;
                                }

                                this.currentLines = this.controlsLines;
                                this.blockIndex = 0;
                                this.section = 2;
                            } else if (this.currentLines == this.controlsLines) {
                                if (this.briefLines.length % this.linesPerPage != 0) {
                                    this.blockCount = this.briefLines.length / this.linesPerPage + 1;
                                } else {
                                    this.blockCount = this.briefLines.length / this.linesPerPage;
                                }

                                this.currentLines = this.briefLines;
                                this.blockIndex = 0;
                                this.section = 0;
                            }
                        }
                        break;
                    case -1:
                    case Canvas.KEY_NUM2:
                        // previous page; before the first page the last page of the previous section is shown
                        this.blockIndex--;
                        this.pageIndex--;
                        if (this.pageIndex < 0) {
                            this.pageIndex = this.maxPage;
                        }

                        // Stepping back from page 0 opens the previous section in the cycle, brief
                        // going back to controls.
                        if (this.blockIndex < 0) {
                            if (this.currentLines == this.briefLines) {
                                if (this.controlsLines.length % this.linesPerPage != 0) {
                                    this.blockCount = this.controlsLines.length / this.linesPerPage + 1;
                                } else {
                                    this.blockCount = this.controlsLines.length / this.linesPerPage;
                                }

                                this.currentLines = this.controlsLines;
                                this.blockIndex = 0;
                                this.section = 2;
                            } else if (this.currentLines == this.controlsLines) {
                                if (this.rulesLines.length % this.linesPerPage != 0) {
                                    this.blockCount = this.rulesLines.length / this.linesPerPage + 1;
                                } else {
                                    this.blockCount = this.rulesLines.length / this.linesPerPage;
                                }

                                this.currentLines = this.rulesLines;
                                this.blockIndex = this.blockCount - 1;
                                this.section = 1;
                            } else if (this.currentLines == this.rulesLines) {
                                if (this.briefLines.length % this.linesPerPage != 0) {
                                    this.blockCount = this.briefLines.length / this.linesPerPage + 1;
                                } else {
                                    this.blockCount = this.briefLines.length / this.linesPerPage;
                                }

                                this.currentLines = this.briefLines;
                                this.blockIndex = 0;
                                this.section = 0;
                            }
                            // Whichever branch ran, this lands on the last page of the newly
                            // chosen section and overrides the 0 set in the brief and controls
                            // branches. E.g. going back from rules page 0 to a 3-page brief gives
                            // blockIndex 2.
                            this.blockIndex = this.blockCount - 1;
                        }
                        break;
                    default:
                        break;
                }
                return;
            case 2:
                if (keyCode == Canvas.KEY_STAR) {
                    if (ChessCanvas.language == 1) {
                        owner.showList(owner.app.wizard.copyrightTexts);
                    } else if (ChessCanvas.language == 2) {
                        owner.showList(owner.app.wizard.productInfoTexts);
                    }
                    owner.showHelp();
                    return;
                }
                // Key code -7 leaves the about state for the menu the same way as in state 1;
                // every other key is ignored here.
                if (keyCode == -7) {
                    owner.menu.menuIndex = 0;
                    owner.menu.modeIndex = 0;
                    owner.menu.deviceIndex = 0;
                    owner.menu.selectedIndex = 0;
                    owner.screenManager.startLoadDefault(this, owner.menu);
                    owner.menu.state = 0;
                    return;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Repaints the whole screen from current fields and changes no state, so it can be called on
     * every frame.
     */
    public final void update() {
        switch (this.state) {
            case 1:
                // The cover is drawn first so the white text that follows lands on top of it.
                owner.drawImage(0, 0, this.coverImage.getWidth(), this.coverImage.getHeight(), 0, 0, this.coverImage);
                owner.graphics.setColor(255, 255, 255);
                // getLines wraps with the same font, so the measured widths match what is drawn.
                owner.graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                if (ChessCanvas.language == 2) {
                    owner.graphics.drawString(this.titlesEn[this.section], ChessCanvas.screenHeight / 2, 5, Graphics.TOP | Graphics.HCENTER);
                    owner.graphics.drawString("Next Page", 5, ChessCanvas.screenWidth - 5, Graphics.BOTTOM | Graphics.LEFT);
                    owner.graphics.drawString("Back", ChessCanvas.screenHeight - 5, ChessCanvas.screenWidth - 5, Graphics.BOTTOM | Graphics.RIGHT);
                    // pageIndex + 1 is added as an int before the string join, so pageIndex 0 with
                    // the English maxPage of 20 shows "1 / 21".
                    owner.graphics.drawString(pageIndex + 1 + " / " + (maxPage + 1), ChessCanvas.screenHeight / 2, ChessCanvas.screenWidth - 5, Graphics.BOTTOM | Graphics.HCENTER);
                } else if (ChessCanvas.language == 1) {
                    owner.graphics.drawString(this.titlesZh[this.section], ChessCanvas.screenHeight / 2, 5, Graphics.TOP | Graphics.HCENTER);
                    owner.graphics.drawString("翻页", 5, ChessCanvas.screenWidth - 5, Graphics.BOTTOM | Graphics.LEFT);
                    owner.graphics.drawString("返回", ChessCanvas.screenHeight - 5, ChessCanvas.screenWidth - 5, Graphics.BOTTOM | Graphics.RIGHT);
                    owner.graphics.drawString(pageIndex + 1 + " / " + (maxPage + 1), ChessCanvas.screenHeight / 2, ChessCanvas.screenWidth - 5, Graphics.BOTTOM | Graphics.HCENTER);
                }

                // Draws the current page's slice 20 pixels apart from y = 25. With blockIndex 2
                // and 8 lines per page, entries 16 to 23 are drawn.
                for (int i = 0; i < this.linesPerPage; ++i) {
                    // The length test stops the last page of a section short when it has fewer
                    // than eight lines, e.g. 19 lines leave only entries 16 to 18 on page 3.
                    if (i + this.blockIndex * this.linesPerPage < this.currentLines.length && this.currentLines[i + this.blockIndex * this.linesPerPage] != null) {
                        owner.graphics.drawString(this.currentLines[i + this.blockIndex * this.linesPerPage], 6, 25 + i * 20, Graphics.TOP | Graphics.LEFT);
                    }
                }
                break;
            case 2:
                int i;
                owner.graphics.setColor(255, 255, 255);
                owner.graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                owner.drawImage(0, 0, this.coverImage.getWidth(), this.coverImage.getHeight(), 0, 0, this.coverImage);
                if (ChessCanvas.language == 2) {
                    owner.graphics.drawString("Back", ChessCanvas.screenHeight - 5, ChessCanvas.screenWidth - 5, Graphics.BOTTOM | Graphics.RIGHT);
                    // English about lines start at y = 45 and Chinese ones at y = 25; both use a
                    // 20-pixel step and are not paged.
                    for (i = 0; i < this.aboutLines.length; ++i) {
                        owner.graphics.drawString(this.aboutLines[i], 6, 45 + i * 20, Graphics.TOP | Graphics.LEFT);
                    }
                } else if (ChessCanvas.language == 1) {
                    for (i = 0; i < aboutLinesZh.length; ++i) {
                        owner.graphics.drawString(aboutLinesZh[i], 6, 25 + i * 20, Graphics.TOP | Graphics.LEFT);
                    }

                    owner.graphics.drawString("返回", ChessCanvas.screenHeight - 5, ChessCanvas.screenWidth - 5, Graphics.BOTTOM | Graphics.RIGHT);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Splits text into lines no wider than iMaxWidth for the given font, measuring one character
     * at a time rather than by words. It returns at the latest once the rest of the text fits
     * within the estimated length.
     */
    public static final Vector wrapChinese(String strContent, int iMaxWidth, Font font) throws Exception {
        int iRealMaxLen;
        int iJumpLen;
        int iPrePos;
        // 计算字体宽和长
        final Vector vtReult = new Vector();
        final int iStrLen = strContent.length();
        final StringBuffer sbThis = new StringBuffer();
        // Estimates characters per line from the width of a four-character sample. E.g. a sample
        // 48 pixels wide gives 200 * 4 / 48 = 16 characters.
        int iMaxLen = iMaxWidth * "中文示例".length() / font.stringWidth("中文示例");
        for (iRealMaxLen = iMaxLen, iJumpLen = strContent.length(), iPrePos = 0; iPrePos < iJumpLen; ) {
            // 最后一行，直接返回
            iMaxLen = iRealMaxLen;
            if (iPrePos + iMaxLen >= iStrLen) {
                // The remaining text is added unchanged, without a width check or newline
                // handling.
                vtReult.addElement(strContent.substring(iPrePos));
                return vtReult;
            }
            sbThis.setLength(0);
            // From here sbThis holds iMaxLen + 1 characters: one more than the line being built,
            // so the loop can test whether that extra character still fits.
            sbThis.append(strContent.substring(iPrePos, iPrePos + iMaxLen + 1));
            // 大于单行长度减1
            while (!(font.stringWidth(sbThis.toString()) > iMaxWidth)) {
                // Grows the line one character at a time while the text plus its next character
                // fits. It only grows from the estimate and never shrinks below it.
                iMaxLen += 1;
                if (iPrePos + iMaxLen >= iStrLen) {
                    vtReult.addElement(strContent.substring(iPrePos));
                    return vtReult;
                }
                sbThis.append(strContent.substring(iPrePos + iMaxLen, iPrePos + iMaxLen + 1));
            }
            // 寻一标点，尽可能不将标点放在行首
            if (iPrePos + iMaxLen >= iStrLen) {
                break;
            }
            // Dropping the trial character leaves iMaxLen characters; e.g. if 17 characters fit
            // and the 18th overflows, the line keeps 17.
            sbThis.setLength(iMaxLen);
            // If the character that would start the next line is one of the listed characters, the
            // line gives up its last character so that character moves down with it.
            if ("\uff0c\u3002\u201d\uff01\uff1a\uff1f\u2019".indexOf(strContent.charAt(iPrePos + iMaxLen)) != -1) {
                iMaxLen -= 1;
                sbThis.setLength(iMaxLen);
            }
            // 寻一标点，尽可能不将标点放在行尾
            if ("\u201c\u2018".indexOf(strContent.charAt(iPrePos + iMaxLen - 1)) != -1) {
                iMaxLen -= 1;
                sbThis.setLength(iMaxLen);
            }
            // 处理一行中包括回车的情况
            int iJump;
            // A newline inside the line ends it early; text before the newline is added, and a
            // newline at position 0 adds nothing.
            if ((iJump = sbThis.toString().indexOf("\n")) != -1) {
                if (iJump > 0) {
                    sbThis.setLength(iJump);
                    vtReult.addElement(sbThis.toString());
                }
                // Advances past the newline and one more character. In rulesZh newlines come in
                // pairs, so each pair is passed in one step and no blank line is added.
                iPrePos += iJump + 2;
            } else {
                vtReult.addElement(sbThis.toString());
                // Without a newline the next line starts right after the characters kept,
                // including any moved back by the checks above.
                iPrePos += iMaxLen;
            }
        }
        return vtReult;
    }

    /**
     * Word-wraps text to iMaxWidth, breaking at spaces and keeping the trailing space on each
     * line. A window with no space is taken whole without a width check.
     */
    public static final Vector wrapText(String strContent, int iMaxWidth, Font gfont) {
        final Vector vtReult = new Vector();
        int iSampleLen = Math.min(50, strContent.length());
        // Estimates line length from a sample of at most 50 characters, plus 5. E.g. a
        // 50-character sample 250 pixels wide gives 200 * 50 / 250 + 5 = 45 characters.
        int iMaxLen = iMaxWidth * iSampleLen / gfont.stringWidth(strContent.substring(0, iSampleLen)) + 5;
        int iPrePos = 0;
        int iStrLen = strContent.length();
        int iJumpLen = strContent.length();
        while (iPrePos < iJumpLen) {
            int iLineLen = iMaxLen;
            // 最后一行，直接返回
            if (iPrePos + iLineLen >= iStrLen) {
                vtReult.addElement(strContent.substring(iPrePos));
                break;
            }
            String strThis;
            // 在空格处断行
            if ((strThis = strContent.substring(iPrePos, iPrePos + iLineLen)).indexOf(' ') != -1) {
                // Scans back from the end of the window to the last space, so the line ends just
                // after it.
                for (; strThis.charAt(iLineLen - 1) != ' '; --iLineLen) {
                    ;
                }
                // 宽度超出时退到前一个空格
                for (strThis = strContent.substring(iPrePos, iPrePos + iLineLen); gfont.stringWidth(strThis) > iMaxWidth; strThis = strContent.substring(iPrePos, iPrePos + iLineLen)) {
                    // Steps past the current space and scans back to the previous one, shortening
                    // the line one word at a time until its width fits.
                    --iLineLen;
                    for (; strThis.charAt(iLineLen - 1) != ' '; --iLineLen) {
                        ;
                    }
                }
            }
            // 处理一行中包括回车的情况
            if (strThis.indexOf("\n") != -1) {
                int iJump;
                if ((iJump = strThis.indexOf("\n")) > 0) {
                    vtReult.addElement(strContent.substring(iPrePos, iPrePos + iJump));
                }
                // Skips the newline and the character after it. For the " \n \n " breaks in
                // rulesEn, the first step passes "\n " and the next window starts with "\n",
                // adding nothing and passing "\n " again, so paragraphs get no blank line between
                // them.
                iPrePos += (iJump + 2);
            } else {
                vtReult.addElement(strThis);
                iPrePos += iLineLen;
            }
        }
        return vtReult;
    }

    /**
     * Wraps content to 200 pixels in the small system font and returns the lines as an array. The
     * language parameter is 0 for word wrapping and 1 for character wrapping; loadTexts maps
     * ChessCanvas.language 2 and 1 onto these.
     */
    public final String[] getLines(String content, int language) {
        String[] textLines;
        try {
            if (language == 0) {
                this.wrappedLines = wrapText(content, 200, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            } else if (language == 1) {
                this.wrappedLines = wrapChinese(content, 200, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            }
        } catch (Exception ignored) {

        }

        // Copies the Vector into a new array, so the returned lines survive loadTexts clearing
        // wrappedLines.
        textLines = new String[this.wrappedLines.size()];
        for (int i = 0; i < this.wrappedLines.size(); ++i) {
            textLines[i] = (String) this.wrappedLines.elementAt(i);
        }

        return textLines;
    }

    /**
     * Wraps all three sections for the current language and sets the matching about lines and page
     * counter limit, then resets paging to the first brief page. For a language other than 1 or 2
     * the line arrays keep their earlier values.
     */
    public final void loadTexts() {
        if (ChessCanvas.language == 2) {
            this.briefLines = this.getLines(this.briefEn, 0);
            this.rulesLines = this.getLines(this.rulesEn, 0);
            this.controlsLines = this.getLines(this.controlsEn, 0);
            // The bottom counter then runs from 1 to 21 for English; the Chinese setting of 12
            // below gives 1 to 13.
            this.maxPage = 20;
            this.aboutLines = new String[]{"Chinese Chess",
                    "Game Version:  " + ChessCanvas.version,
                    "Sample Game Studio",
                    "All right reserved",
                    "For more information:", "www.sample-studio.example"};
        } else if (ChessCanvas.language == 1) {
            this.briefLines = this.getLines(this.briefZh, 1);
            this.rulesLines = this.getLines(this.rulesZh, 1);
            this.controlsLines = this.getLines(this.controlsZh, 1);
            this.maxPage = 12;
            aboutLinesZh = new String[]{"Chinese Chess",
                    "游戏版本：" + ChessCanvas.version,
                    "Sample Game Studio",
                    "版权所有", "更多帮助：",
                    "www.sample-studio.example"};
        }

        // Same reset as attach, leaving the brief section current with its page count recomputed
        // from the new lines.
        this.blockIndex = 0;
        this.linesPerPage = 0;
        this.pageIndex = 0;
        this.currentLines = this.briefLines;
        this.linesPerPage = 8;
        this.blockCount = (this.briefLines.length + this.linesPerPage - 1) / this.linesPerPage;
        this.blockIndex = 0;
        // Only the scratch Vector is emptied and shrunk; the wrapped arrays were already copied
        // out by getLines.
        this.wrappedLines.removeAllElements();
        this.wrappedLines.trimToSize();
    }
}
